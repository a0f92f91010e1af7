/*
 * Passes the received value, cast to a nullable String, to the listener, with null becoming an
 * empty string.
 */
package com.payu.checkoutpro.layers

import com.payu.base.listeners.OnFetchGaidListener

internal class GaidResponseHandler(
    private val listener: OnFetchGaidListener
) : ((Any?) -> Unit) {

    override fun invoke(params: Any?) {
        val gaid = params as String?
        listener.onFetchGaidResponse(gaid ?: "")
    }
}
