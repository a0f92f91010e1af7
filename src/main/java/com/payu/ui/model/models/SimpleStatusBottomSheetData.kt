/*
 * Carries a status bottom sheet's title, message, icon, background color and dismiss interval,
 * plus an optional callback that defaults to null.
 */
package com.payu.ui.model.models

import com.payu.base.models.OlwPaymentOption

data class SimpleStatusBottomSheetData(
    var title:String,
    var message:String,
    var statusIcon: Int,
    var bgColor:Int,
    var dismissInterval: Long,
    var isSetMPinSuccess: Boolean,
    var paymentOption: OlwPaymentOption,
    var postDelayAction: (() -> Unit)? = null
)
