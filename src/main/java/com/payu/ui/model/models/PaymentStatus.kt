package com.payu.ui.model.models

/**
 * Enum class to manage the payment status
 *
 */
enum class PaymentStatus {
    /**
     * Exactly three outcomes, so a when expression covering all needs no else.
     */
    SUCCESS,
    FAILED,
    CANCELLED
}
