/*
 * Prepares the checkout screen for a fetched SI payment mode list. It stores the modes, publishes
 * the pre-auth flag, clears any selected mode and shows the amount without an offer before
 * handling the modes.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.PaymentMode
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.Utils

class SiTransactionObserver(private val viewModel: CheckoutViewModel): (ArrayList<PaymentMode>?) -> Unit {
    override fun invoke(res: ArrayList<PaymentMode>?) {
        viewModel.initCheckoutScreen()
        viewModel.paymentModes = res
        // Publishes false when the SI params or the pre-auth flag are missing.
        viewModel.walletErrorLive.value =
            SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams?.isPreAuthTxn?:false
        if (!Utils.isSiTxn()) {
            viewModel.loadGvQuickPayOptions()
        }
        viewModel.selectedPaymentMode = null
        viewModel.updateAmountDisplay(isOfferApplied = false)
        viewModel.handlePaymentModes(res)
    }
}
