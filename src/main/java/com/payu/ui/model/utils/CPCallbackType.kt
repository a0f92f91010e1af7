/*
 * Pairs each checkout callback with its method name, event type and a status string.
 */
package com.payu.ui.model.utils

enum class CPCallbackType(val method: String, val eventType: String, val status: String) {
    Success("onPaymentSuccess", "Info","Success"),
    Failure("onPaymentFailure", "Error","Failure"),
    Cancel("onPaymentCancel", "Cancel","Failure"),
    Error("onError", "Error","Failure")
}
