/*
 * Callback through which a hash generator returns its results as string pairs.
 */
package com.payu.otpassist.listeners

interface PayUHashGenerationListener {
    fun onHashGenerated(hashes: HashMap<String, String>)
}
