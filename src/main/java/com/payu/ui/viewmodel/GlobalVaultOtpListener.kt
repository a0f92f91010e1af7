/*
 * Handles the reply to a send-OTP request: an error posts its message, or a stock "couldn't fetch
 * details" string, to globalVaultErrorData. On success the response is stored on the view model.
 * Then either the given callback runs, or, without one, the OTP-sent state is shown and the resend
 * timer restarts from zero.
 */
package com.payu.ui.viewmodel

import android.util.Log
import com.payu.base.listeners.OnGVQuickPayListener
import com.payu.base.models.ErrorResponse
import com.payu.ui.R

class GlobalVaultOtpListener(
    private val viewModel: CheckoutViewModel,
    private val callback: (() -> Unit)?,
) : OnGVQuickPayListener {

    override fun onError(response: ErrorResponse) {
        Log.d(viewModel.TAG, "GV_SEND_OTP_ERROR")
        // postValue delivers the message on the main thread, whatever thread the error arrives on.
        if (response.errorMessage != null) viewModel.globalVaultErrorData.postValue(response.errorMessage as String)
        else viewModel.globalVaultErrorData.postValue(
            viewModel.applicationContext.getString(
                R.string.payu_couldnt_fetch_details,
            ),
        )
    }

    override fun onSuccess(result: Any?) {
        Log.d(viewModel.TAG, "GV_SEND_OTP_SUCCESS")
        viewModel.globalVaultOtpResponse = result as String?
        callback?.let { it1 -> it1() }
        // Without a callback, the old timer is cancelled before a new one starts, so only one
        // resend countdown runs.
        if (callback == null) {
            viewModel.globalVaultOtpSentData.value = true
            viewModel.globalVaultTimerData.value = 0
            viewModel.resendOtpTimer?.cancel()
            Log.d(viewModel.TAG, "showGlobalVaultResendOTPTimer")
            viewModel.resendOtpTimer = GlobalVaultResendTimer(viewModel).start()
        }
    }
}
