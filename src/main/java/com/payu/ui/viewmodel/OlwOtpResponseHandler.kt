/*
 * Acts on the response to an OTP request by its response code. Success cancels any running
 * countdown, sets loading and starts a new 60-second resend timer. The user-blocked and OTP-limit
 * codes open the status sheet with the server's message, or a retry text. Any other code, and a
 * null response, only raise the retry error.
 */
package com.payu.ui.viewmodel

import android.content.Context
import com.payu.base.models.OlwAPIResponse
import com.payu.base.models.OlwPaymentOption
import com.payu.ui.R
import com.payu.ui.model.utils.ErrorConstants
import com.payu.ui.model.utils.SdkUiConstants

class OlwOtpResponseHandler(
    private val viewModel: OlwMPinViewModel,
    private val option: OlwPaymentOption,
    private val context: Context
) : (OlwAPIResponse?) -> Unit {
    override fun invoke(response: OlwAPIResponse?) {
        // A null response gives a null code, which matches no case and falls to the else branch.
        when (response?.responseCode) {
            SdkUiConstants.CP_OLW_API_SUCCESS_CODE -> {
                viewModel.countDownTimer?.cancel()
                viewModel.loading.value = true
                viewModel.countDownTimer = ResendCountdownTimer(
                    viewModel,
                    60 * 1000L
                ).start()
            }
            ErrorConstants.CP_USER_BLOCKED_CODE, ErrorConstants.CP_OTP_LIMIT_REACHED_CODE -> {
                // The response is non-null here because its code matched, so only its message can
                // be missing.
                OlwMPinViewModel.showStatusSheet(
                    viewModel, option, response?.responseMessage
                        ?: context.getString(
                            R.string.payu_please_try_again,
                        ), context.getString(R.string.closing_this_tab_please_wait)
                )
            }
            else -> viewModel.errorEvent.value = context.getString(
                R.string.payu_please_try_again
            )
        }
    }
}
