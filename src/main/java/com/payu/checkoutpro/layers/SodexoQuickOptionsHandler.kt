/*
 * Replaces the first SODEXO entry in the shared PaymentModeBuilder.quickOptionsList with a mode
 * built from the received response. It then dispatches a QuickOptionsModel wrapping that whole
 * list to the callback. If the list is null or empty, or has no SODEXO entry, nothing is
 * dispatched and the callback never runs.
 */
package com.payu.checkoutpro.layers

import com.payu.base.models.PayUApiResponse
import com.payu.base.models.PaymentType
import com.payu.base.models.QuickOptionsModel
import com.payu.checkoutpro.utils.ApiResponseDispatcher
import com.payu.checkoutpro.utils.PaymentModeBuilder
import com.payu.india.Model.PayuResponse

internal class SodexoQuickOptionsHandler(
    private val callback: ((QuickOptionsModel?) -> Unit)
) : ((Any?) -> Unit) {

    override fun invoke(params: Any?) {
        val response = params as PayuResponse?
        PaymentModeBuilder.quickOptionsList?.let { optionsList ->
            if (optionsList.isNotEmpty()) {
                optionsList.forEachIndexed { index, paymentMode ->
                    if (paymentMode.type == PaymentType.SODEXO) {
                        val quickOptionsList = PaymentModeBuilder.quickOptionsList
                        // set keeps the list size unchanged, and the return below ends the loop
                        // after the first match, so any later SODEXO entries are left as they
                        // were.
                        quickOptionsList?.set(index, PaymentModeBuilder.buildSodexoMode(response))

                        val quickOptionsModel = QuickOptionsModel().apply {
                            this.quickOptionsList = PaymentModeBuilder.quickOptionsList
                        }

                        ApiResponseDispatcher.dispatchResponse(
                            PayUApiResponse(callback, false, quickOptionsModel)
                        )
                        return
                    }
                }
            }
        }
    }
}
