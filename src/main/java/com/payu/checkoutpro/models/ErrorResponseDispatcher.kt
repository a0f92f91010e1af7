/*
 * Builds a fallback quick-options result when a quick-pay request fails and dispatches it through
 * ApiResponseDispatcher. The error message and code come from the failed response's postData, and
 * the option list is the default set of payment modes. The callback fires here only if the list
 * response has already been stored.
 */
package com.payu.checkoutpro.models

import com.payu.base.models.ErrorResponse
import com.payu.base.models.PayUApiResponse
import com.payu.base.models.PaymentMode
import com.payu.base.models.QuickOptionsModel
import com.payu.checkoutpro.reConverter.ModeMetadataUtils
import com.payu.checkoutpro.utils.ApiResponseDispatcher
import com.payu.checkoutpro.utils.PaymentModeBuilder
import com.payu.india.Model.PayuResponse
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class ErrorResponseDispatcher(private val eligibility: QuickPayTask, private val payuResponse: PayuResponse) :
    Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        val quickOptionsModel = QuickOptionsModel()
        // If postData is null, both the message and the code stay null.
        quickOptionsModel.errorResponse = ErrorResponse().apply {
            this.errorMessage = payuResponse.postData?.getResult()
            this.errorCode = payuResponse.postData?.getCode()
        }
        val paymentModesArray = ArrayList<PaymentMode>()
        ModeMetadataUtils.populatePaymentModes(paymentModesArray)
        quickOptionsModel.quickOptionsList = paymentModesArray
        // kept as the quick options, which the balance answers (Sodexo, closed-loop wallet) update
        PaymentModeBuilder.quickOptionsList = paymentModesArray

        // The cast is unchecked, so a callback of another function type fails only when it is
        // invoked.
        @Suppress("UNCHECKED_CAST")
        PayUApiResponse(eligibility.callback as (QuickOptionsModel?) -> Unit, false, quickOptionsModel)
            .also {
                ApiResponseDispatcher.latestResponse = it
                val listener = it.listener
                ApiResponseDispatcher.responseCallback = listener
                // Deliver both results only once the list response has already arrived
                if (ApiResponseDispatcher.listResponse != null) {
                    listener?.invoke(it.response)
                    ApiResponseDispatcher.listCallback?.invoke(ApiResponseDispatcher.listResponse?.response as ArrayList<*>?)
                    // Clearing both shared callbacks after delivery stops the same pair from being
                    // fired a second time.
                    ApiResponseDispatcher.responseCallback = null
                    ApiResponseDispatcher.listCallback = null
                }
            }
    }

}
