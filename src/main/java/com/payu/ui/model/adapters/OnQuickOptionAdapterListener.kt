/*
 * Declares the callbacks a quick-option list uses: show or hide an offer view, validate an offer,
 * pay for a position, and open other options.
 */
package com.payu.ui.model.adapters

import com.payu.base.models.PaymentOption
import com.payu.ui.model.listeners.ValidateOfferResultListener

interface OnQuickOptionAdapterListener {
    fun showOfferView(show: Boolean)
    fun validate(paymentOption: PaymentOption, listener: ValidateOfferResultListener)
    fun makePayment(paymentOption: PaymentOption, position: Int)
    fun otherOptionClicked()
}
