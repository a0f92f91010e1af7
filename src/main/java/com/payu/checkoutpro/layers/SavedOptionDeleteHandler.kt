/*
 * Takes the received value as a string, with null becoming empty, and wraps it in a
 * DeleteSavedOptionRequest together with the layer's params, the saved payment option and the
 * listener. It then submits that request through the API layer.
 */
package com.payu.checkoutpro.layers

import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.models.PaymentOption
import com.payu.checkoutpro.models.DeleteSavedOptionRequest

internal class SavedOptionDeleteHandler(
    private val apiLayer: RalreRelApiLayer,
    private val paymentOption: PaymentOption,
    private val listener: OnDeleteSavedOptionListener
) : ((Any?) -> Unit) {

    override fun invoke(params: Any?) {
        val requestParams = params as String?
        val request = DeleteSavedOptionRequest(
            apiLayer.payuBizparams,
            apiLayer.payUPaymentParams,
            requestParams ?: "",
            paymentOption,
            listener
        )
        apiLayer.submitRequest(request)
    }
}
