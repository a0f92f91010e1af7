/*
 * Base class for host callbacks: the three payment outcomes must be implemented, while initiation,
 * hash generation and the fallback decision have defaults (no-op, no-op, true).
 */
package com.payu.otpassist.listeners

import com.payu.otpassist.models.PayUAcsRequest

abstract class PayUOtpAssistCallback {

    abstract fun onPaymentFailure(paymentId: String?, paymentResponse: String?);

    abstract fun onPaymentSuccess(paymentId: String?, paymentResponse: String?);

    abstract fun onError(errorMessage: String?, errorCode: String?);

    open fun onPaymentInitiate(paymentId: String?) {}

    open fun shouldHandleFallback(acsRequest: PayUAcsRequest) = true

    open fun generateHash(hashSequence: HashMap<String, String?>, listener: PayUHashGenerationListener) {}
}
