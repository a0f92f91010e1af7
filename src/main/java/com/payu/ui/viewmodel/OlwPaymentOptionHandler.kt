/*
 * Chooses the next step after wallet details for an account are fetched. A successful fetch
 * compares the payment amount with the wallet balance. It then asks an unregistered user to check
 * the number, sends a user without an MPIN to set one or to top up, and sends a registered user to
 * enter the MPIN or to top up. Failed fetches show a retry snackbar, or the not-registered message
 * when the customer is unregistered.
 */
package com.payu.ui.viewmodel

import android.content.Context
import com.payu.base.models.MPinAction
import com.payu.base.models.OlwPaymentOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.models.SnackBarModel
import com.payu.ui.model.utils.AnalyticsUtils
import org.json.JSONObject

class OlwPaymentOptionHandler(
    private val viewModel: OlwMPinViewModel,
    private val context: Context
) : (OlwPaymentOption?) -> Unit {
    override fun invoke(paymentOption: OlwPaymentOption?) {
        // Set first, whatever the outcome below.
        viewModel.errorMessage.value = true
        // The bank name and payment type come from the view model's current option, so messages
        // name the same bank the user chose.
        paymentOption?.bankName = viewModel.paymentOption?.bankName ?: ""
        paymentOption?.paymentType = viewModel.paymentOption?.paymentType
        // Only a fetchedStatus of 1 leads into the balance and MPIN checks; any other value falls
        // through to the error branches.
        if (paymentOption != null && paymentOption.fetchedStatus == 1) {
            // Values that do not parse count as 0.0. Example: amount "500" and balance "200.5"
            // make isInsufficientBalance true.
            val amount =
                SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull() ?: 0.0
            val balance = paymentOption.balance.toDoubleOrNull() ?: 0.0
            val isInsufficientBalance = amount > balance
            // The checks run in order: unregistered, then no MPIN with enough balance, then no
            // MPIN and short, then MPIN set with enough balance, and else top-up.
            if (!paymentOption.customerRegistered) {
                val bankName = paymentOption.bankName
                AnalyticsUtils.logKibanaInfoEvent(
                    viewModel.appContext.applicationContext,
                    "olw_unregistered_user",
                    JSONObject().apply {
                        put("wallet_name", bankName)
                        put("mobile", viewModel.getMobile())
                    }
                )
                // The error is set on the view model's current option, not on the fetched one; if
                // that option is null, otpEvent receives null.
                viewModel.otpEvent.value =
                    viewModel.paymentOption?.also { option ->
                        option.error =
                            viewModel.appContext.getString(
                                R.string.number_not_registered_with_bank,
                                option.bankName
                            )
                    }
            } else if (!paymentOption.isMPinSet && !isInsufficientBalance) {
                viewModel.showSetMpin(context, MPinAction.SETMPIN, paymentOption)
            } else if (!paymentOption.isMPinSet && isInsufficientBalance) {
                viewModel.showTopUpScreen(paymentOption)
            } else if (amount <= balance) {
                viewModel.showEnterMpin(paymentOption)
            } else {
                viewModel.showTopUpScreen(paymentOption)
            }
        } else if (paymentOption?.errorMessage != null) {
            viewModel.snackBarData.value =
                SnackBarModel(
                    context.getString(R.string.payu_please_try_again),
                    R.drawable.ic_hexagonal_warning_red
                )
        } else if (paymentOption != null && !paymentOption.customerRegistered) {
            // Reached when the fetch did not report status 1 but did mark the customer as
            // unregistered.
            viewModel.otpEvent.value =
                viewModel.paymentOption?.also { option ->
                    option.error =
                        viewModel.appContext.getString(
                            R.string.number_not_registered_with_bank,
                            option.bankName
                        )
                }
        } else {
            viewModel.snackBarData.value =
                SnackBarModel(
                    context.getString(R.string.payu_please_try_again),
                    R.drawable.ic_hexagonal_warning_red
                )
        }
    }
}
