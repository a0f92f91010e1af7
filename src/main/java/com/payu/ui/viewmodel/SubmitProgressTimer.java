/*
 * Drives a 0-to-100 progress value over 30 seconds, publishing it through
 * CheckoutViewModel.savedCardVisibleLive on each 300 ms tick and forcing it to 100 at the end.
 */
package com.payu.ui.viewmodel;

import android.os.CountDownTimer;
import android.util.Log;

public final class SubmitProgressTimer extends CountDownTimer {
    public final CheckoutViewModel viewModel;

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        String str;
        // 100 is set explicitly because the last tick can land short of it, e.g. 300 ms left gives
        // n = 1 and progress 99.
        this.viewModel.savedCardVisibleLive.setValue(100);
        str = this.viewModel.TAG;
        Log.d(str, "showSubmitProgress 100");
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        String str;
        // Progress counts 300 ms steps already elapsed. At 30,000 ms left, n = 100 and progress is
        // 0. At 15,000 ms, n = 50 and progress is 50.
        long n = millisUntilFinished / 300;
        int total = 100 - ((int) n);
        this.viewModel.savedCardVisibleLive.setValue(total);
        str = this.viewModel.TAG;
        Log.d(str, "showSubmitProgress " + total);
    }

    public SubmitProgressTimer(CheckoutViewModel checkoutViewModel) {
        // 30,000 ms at 300 ms intervals gives about 100 ticks, one per progress point.
        super(30000L, 300L);
        this.viewModel = checkoutViewModel;
    }
}
