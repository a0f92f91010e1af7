/*
 * Success and failure both carry the response map; a pending result comes as an ErrorResponse
 * instead.
 */
package com.payu.base.listeners

import com.payu.base.models.ErrorResponse

interface PaymentVerificationListener : BaseApiListener {
    fun onPaymentVerificationSuccess(response: HashMap<String, Any>)
    fun onPaymentVerificationFailed(response: HashMap<String, Any>)
    fun onPaymentVerificationPending(errorResponse: ErrorResponse)
}
