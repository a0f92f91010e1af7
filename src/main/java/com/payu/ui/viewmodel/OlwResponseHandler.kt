/*
 * Handles the response to an OLW mPIN request for OlwMPinViewModel, routing by responseCode. Each
 * call first clears the fee flag and the entered mPIN. It then completes payment state on success,
 * reopens the mPIN flow for token or mPIN problems, or shows a status sheet for blocked or limit
 * codes. Any other code writes the server message, or a fallback, into enteredMpin.
 */
package com.payu.ui.viewmodel

import android.app.Activity
import com.payu.base.models.MPinAction
import com.payu.base.models.OlwAPIResponse
import com.payu.base.models.OlwPaymentOption
import com.payu.base.models.PaymentOption
import com.payu.ui.R
import com.payu.ui.model.utils.ErrorConstants
import com.payu.ui.model.utils.SdkUiConstants

internal class OlwResponseHandler(
    private val viewModel: OlwMPinViewModel,
    private val mPin: String,
    private val activity: Activity,
    private val olwOption: OlwPaymentOption
) : ((OlwAPIResponse?) -> Unit) {

    override fun invoke(data: OlwAPIResponse?) {
        viewModel.feeLive.value = false
        viewModel.enteredMpin.value = ""
        // A null response reaches the else branch.
        when (data?.responseCode) {
            SdkUiConstants.CP_OLW_API_SUCCESS_CODE -> {
                viewModel.errorMessage.value = true
                (viewModel.paymentOption as? OlwPaymentOption)?.apply {
                    this.mPin = this@OlwResponseHandler.mPin
                    token = data.token
                }.also {
                    viewModel.updatePaymentState(viewModel.paymentOption ?: PaymentOption())
                }
            }
            ErrorConstants.CP_INVALID_TOKEN,
            ErrorConstants.CP_TOKEN_EXPIRED_CODE -> {
                (viewModel.paymentOption as? OlwPaymentOption)?.apply {
                    this.mPin = this@OlwResponseHandler.mPin
                    token = data.token
                }?.let { mOption ->
                    viewModel.showSetMpin(activity, MPinAction.TOKENEXPIRED, mOption)
                }
            }
            // These codes reopen the flow with the option given at construction rather than the
            // view model's.
            ErrorConstants.CP_MPIN_EXPIRED_CODE,
            ErrorConstants.CP_DEVICE_VERIFICATION_FAILED_CODE ->
                viewModel.showSetMpin(activity, MPinAction.SETMPIN, olwOption)
            ErrorConstants.CP_USER_BLOCKED_CODE,
            ErrorConstants.CP_MPIN_LIMIT_REACHED_CODE,
            ErrorConstants.CP_OTP_LIMIT_REACHED_CODE ->
                OlwMPinViewModel.showStatusSheet(viewModel, olwOption, data.responseMessage
                    ?: viewModel.application.getString(R.string.payu_please_try_again),
                    viewModel.application.getString(R.string.closing_this_tab_please_wait))
            else ->
                viewModel.enteredMpin.value =
                    data?.responseMessage ?: activity.getString(R.string.payu_please_try_again)
        }
    }
}
