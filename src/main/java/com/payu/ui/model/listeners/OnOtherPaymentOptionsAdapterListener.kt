/*
 * Callbacks an other-payment-options adapter uses to report the chosen mode or option, refresh the
 * header amount, trigger offer validation or show an offer-unavailable snackbar.
 */
package com.payu.ui.model.listeners

import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption

interface OnOtherPaymentOptionsAdapterListener {
    fun showOfferNotAvailableSnackBar()

    fun otherOptionSelected(paymentMode: PaymentMode)
    fun updateSelectedPaymentOption(paymentOption: PaymentOption)
    fun setSelectedPaymentMode(paymentMode: PaymentMode)
    fun updateHeaderAmount(option : PaymentOption, updateOfferAmount : Boolean = false)

    fun validateOffer()
}
