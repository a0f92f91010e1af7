package com.payu.checkoutpro.utils

import android.app.Activity
import com.payu.base.listeners.BaseTransactionListener
import com.payu.checkoutpro.models.UiThreadListener
import com.payu.phonepe.PhonePe

class PhonePePaymentTask(
    private val activity: Activity,
    private val referenceId: String,
    private val flowHelper: PaymentFlowHelper,
    uiListener: UiThreadListener
) : () -> Unit {
    /**
     * The UI-thread listener is handed to the callback as its BaseTransactionListener.
     */
    private val listener: BaseTransactionListener = uiListener

    /**
     * runPaymentOnMainThread invokes this on the UI thread.
     */
    override fun invoke() {
        val callback = PhonePeCheckoutCallback(flowHelper, listener)
        PhonePe.getInstance().makePayment(callback, activity, referenceId, false, null)
    }
}
