/*
 * Bridges OTP parser callbacks to CheckoutViewModel. A received OTP is placed in otpText as an
 * Editable. A user denial zeroes the resend countdown and cancels any running resend timer.
 */
package com.payu.ui.viewmodel;

import android.os.CountDownTimer;
import android.text.Editable;
import android.util.Log;

import com.payu.otpparser.OtpCallback;

public final class OtpReceiver implements OtpCallback {
    public final CheckoutViewModel viewModel;

    public OtpReceiver(CheckoutViewModel checkoutViewModel) {
        this.viewModel = checkoutViewModel;
    }

    @Override // com.payu.otpparser.OtpCallback
    public final void onOtpReceived(String otpValue) {
        String str;
        str = this.viewModel.TAG;
        Log.d(str, "SmsListener onOtpReceived" + otpValue);
        // Editable.Factory wraps the plain string so it can be bound to an editable text field.
        this.viewModel.otpText.setValue(Editable.Factory.getInstance().newEditable(otpValue));
    }

    @Override // com.payu.otpparser.OtpCallback
    public final void onUserDenied() {
        String str;
        str = this.viewModel.TAG;
        Log.d(str, "SmsListener onUserDenied");
        // Zeroing before cancel matters because a cancelled CountDownTimer never calls onFinish,
        // which would otherwise reset the display.
        this.viewModel.resendTimerSeconds.setValue(0);
        CountDownTimer countDownTimer = this.viewModel.resendOtpTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
