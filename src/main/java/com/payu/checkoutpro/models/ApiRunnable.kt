package com.payu.checkoutpro.models

/**
 * A piece of API-layer work that RalreRelApiLayer.postOnMainThread runs on the main thread.
 */
fun interface ApiRunnable {
    fun execute()
}
