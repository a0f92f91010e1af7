/*
 * Picks the next step from the payment amount. An amount below lowBalanceThreshold goes to MPIN
 * entry, and any other amount goes to the load-balance confirmation with false.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.OlwPaymentOption
import com.payu.ui.SdkUiInitializer

class LowAmountOlwHandler(
    private val lowBalanceThreshold: Double,
    private val viewModel: OlwMPinViewModel,
    private val paymentOption: OlwPaymentOption
) : () -> Unit {

    override fun invoke() {
        // A missing or non-numeric amount counts as 0.0, so it takes the MPIN path whenever the
        // threshold is positive. An amount equal to the threshold goes to confirmation.
        val totalAmount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull() ?: 0.0
        if (totalAmount < lowBalanceThreshold) {
            viewModel.showEnterMpin(paymentOption)
        } else {
            viewModel.showLoadBalanceConfirmation(paymentOption, false)
        }
    }
}
