/*
 * Adds mutable PIN, token, OTP, top-up and error state to SodexoCardOption; the defaults mark the
 * customer registered with no PIN set.
 */
package com.payu.base.models

data class OlwPaymentOption(
    var isMPinSet: Boolean = false,
    var customerRegistered: Boolean = true,
    var topUpAmount: Double? = null,
    var mPin: String? = null,
    var token: String? = null,
    var otp: String? = null,
    var errorMessage: String? = null
) : SodexoCardOption()
