package com.payu.ui.model.models

import com.payu.base.models.OlwPaymentOption

/**
 * Model to hold data needed to show Enter m-Pin screen
 *
 * @property bankName String
 * @property currentBalance Double
 * @property bankIcon Int?
 * @property mPinHint String
 * @property mPinLength Int
 * @property reActionText String
 * @property reActionDescText String
 * @property actionText String
 * @property topUpAmountNeeded Double
 * @property showInsufficientTag Boolean
 * @property showTopUpAmountConfirmation Boolean
 * @property showSecondaryButton Boolean
 * @property paymentOption OlwPaymentOption
 * @constructor
 */
data class EnterMPinData(
    var bankName: String,
    var currentBalance: Double,
    var bankIcon: Int? = null,
    var mPinHint: String,
    var mPinLength: Int,
    var reActionDescText: String,
    var reActionText: String,
    var actionText: String,
    var topUpAmountNeeded: Double,
    var showInsufficientTag: Boolean,
    var showTopUpAmountConfirmation: Boolean,
    var showSecondaryButton: Boolean,
    var paymentOption: OlwPaymentOption
)
