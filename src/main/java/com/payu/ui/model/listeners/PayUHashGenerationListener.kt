/*
 * Receives the generated hashes as a map, completing a generateHash request.
 */
package com.payu.ui.model.listeners

interface PayUHashGenerationListener {

    /**
     * A listener interface to notify of the hash generation status in real time.
     */
    fun onHashGenerated(hashMap: HashMap<String, String>)
}
