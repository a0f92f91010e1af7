/*
 * Callbacks a bank-list adapter uses to report selection, deselection, EMI choice and fee data
 * fetches to its host, and to reach host focus, liveness and snackbars. Offer validation replies
 * through a ValidateOfferResultListener, not a return value.
 */
package com.payu.ui.model.listeners

import android.view.View
import com.payu.base.models.PaymentOption

interface OnBankAdapterListener {
    fun emiSelected(paymentOption: PaymentOption, isEnachSeleceted: Boolean)
    fun itemSelected(paymentOption: PaymentOption, isAutoSelected : Boolean = false, enabled:Boolean)
    fun itemUnSelected(isInvalidate : Boolean)
    fun fetchCf(paymentOption: PaymentOption?)
    fun validateOffer(paymentOption: PaymentOption, paymentOptionValidateResultListener: ValidateOfferResultListener)

    fun getCurrentFocus():View?
    fun clearFocus(clearFocusLambda: (() -> Unit)?)
    fun isActivityAlive():Boolean
    fun removeOffer()
    fun showSnackBar(message:String?, stringRes:Int?, index:Int? = null)
}
