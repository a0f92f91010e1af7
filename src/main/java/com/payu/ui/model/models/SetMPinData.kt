/*
 * Holds the values for a set-mPin screen, pairing display texts and OTP and mPin input lengths
 * with an MPinAction and an OlwPaymentOption.
 */
package com.payu.ui.model.models

import com.payu.base.models.MPinAction
import com.payu.base.models.OlwPaymentOption

/**
 * Every field is a var, so holders can change it after construction; subHeader and
 * postSuccessNavigation default to null.
 */
data class SetMPinData(
    var bankName: String,
    var currentBalance: Double,
    var subHeader: String? = null,
    var mobileNumber: String,
    var otpLength: Int,
    var mPinLength: Int,
    var reActionDescText:String,
    var reActionText:String,
    var actionText:String,
    var setMPinText:String,
    var setMPinAction: MPinAction,
    var paymentOption:OlwPaymentOption,
    var postSuccessNavigation: (() ->Unit)? = null
)
