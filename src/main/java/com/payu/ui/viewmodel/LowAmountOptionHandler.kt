/*
 * Does the same amount-versus-threshold choice on the checkout view model. Below
 * lowBalanceThreshold it shows MPIN entry, and otherwise it shows the load-balance confirmation
 * with false.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.OlwPaymentOption
import com.payu.ui.SdkUiInitializer

class LowAmountOptionHandler(
    private val lowBalanceThreshold: Double,
    private val viewModel: CheckoutViewModel,
    private val paymentOption: OlwPaymentOption,
) : () -> Unit {
    override fun invoke() {
        // A null or unparsable amount becomes 0.0. For example, with a threshold of 100.0, an
        // absent amount shows MPIN entry, while 100.0 shows confirmation.
        val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull() ?: 0.0

        if (amount < lowBalanceThreshold) {
            viewModel.showEnterMpin(paymentOption)
        } else {
            viewModel.showLoadBalanceConfirmation(paymentOption, false)
        }
    }
}
