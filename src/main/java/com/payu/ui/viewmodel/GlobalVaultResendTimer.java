/*
 * Counts down 30 seconds in one-second steps, mirroring the remaining whole seconds into
 * CheckoutViewModel.resendTimerSeconds and ending at 0.
 */
package com.payu.ui.viewmodel;

import android.os.CountDownTimer;
import android.util.Log;

public final class GlobalVaultResendTimer extends CountDownTimer {
    public final CheckoutViewModel viewModel;

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        String str;
        str = this.viewModel.TAG;
        Log.d(str, "showGlobalVaultResendOTPTimer finish");
        this.viewModel.resendTimerSeconds.setValue(0);
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        // Integer division truncates, e.g. 29,600 ms left gives 29.
        long totalSeconds = millisUntilFinished / 1000;
        this.viewModel.resendTimerSeconds.setValue((int) totalSeconds);
    }

    public GlobalVaultResendTimer(CheckoutViewModel checkoutViewModel) {
        // 30,000 ms total, ticking every 1,000 ms.
        super(30000L, 1000L);
        this.viewModel = checkoutViewModel;
    }
}
