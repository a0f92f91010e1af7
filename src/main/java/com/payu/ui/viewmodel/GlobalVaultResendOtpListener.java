/*
 * Reacts to the result of a resend-OTP request on the shared CheckoutViewModel. On success it
 * zeroes the countdown, cancels any running resend timer and stores a freshly started 30-second
 * GlobalVaultResendTimer. On error it posts one of two user-facing strings to resendOtpError.
 */
package com.payu.ui.viewmodel;

import android.os.CountDownTimer;
import android.util.Log;

import com.payu.base.listeners.OnGVQuickPayListener;
import com.payu.base.models.ErrorResponse;
import com.payu.ui.StringResourceIds;

public final class GlobalVaultResendOtpListener implements OnGVQuickPayListener {
    public final CheckoutViewModel viewModel;

    public GlobalVaultResendOtpListener(CheckoutViewModel checkoutViewModel) {
        this.viewModel = checkoutViewModel;
    }

    @Override
    public final void onSuccess(Object result) {
        String str;
        str = this.viewModel.TAG;
        Log.d(str, "GV_RESEND_OTP_SUCCESS");
        CheckoutViewModel checkoutViewModel = this.viewModel;
        // Zeroing first clears the old countdown. A cancelled CountDownTimer never calls onFinish,
        // so nothing else would reset it.
        checkoutViewModel.resendTimerSeconds.setValue(0);
        // Cancelling the previous timer keeps two timers from writing resendTimerSeconds at the
        // same time.
        CountDownTimer countDownTimer = checkoutViewModel.resendOtpTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        Log.d(checkoutViewModel.TAG, "showGlobalVaultResendOTPTimer");
        // CountDownTimer.start() returns the timer itself, so the field holds the running instance
        // for later cancellation.
        checkoutViewModel.resendOtpTimer = new GlobalVaultResendTimer(checkoutViewModel).start();
    }

    @Override
    public final void onError(ErrorResponse errorResponse) {
        String errorMessage = errorResponse.getErrorMessage();
        // A missing message is treated as a generic fetch failure whatever the error code is.
        if (errorMessage == null) {
            CheckoutViewModel checkoutViewModel = this.viewModel;
            checkoutViewModel.resendOtpError.postValue(checkoutViewModel.appContext.getResources().getString(StringResourceIds.payu_couldnt_fetch_details));
            return;
        }
        Integer errorCode = errorResponse.getErrorCode();
        // Only code 103 selects the resend-exceeded string. A null or any other code falls back to
        // the generic string.
        if (errorCode != null && errorCode.intValue() == 103) {
            CheckoutViewModel checkoutViewModel = this.viewModel;
            checkoutViewModel.resendOtpError.postValue(checkoutViewModel.appContext.getResources().getString(StringResourceIds.payu_resend_otp_exceed));
        } else {
            CheckoutViewModel checkoutViewModel2 = this.viewModel;
            checkoutViewModel2.resendOtpError.postValue(checkoutViewModel2.appContext.getResources().getString(StringResourceIds.payu_couldnt_fetch_details));
        }
    }
}
