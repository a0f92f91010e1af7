/*
 * Asks for a payment option to be validated, reporting through the given result listener.
 */
package com.payu.ui.model.listeners

import com.payu.base.models.PaymentOption

interface BottomSheetValidateApiListener {
    fun validate(paymentOption: PaymentOption?, validateResultListener: BottomSheetValidateResultListener)
}
