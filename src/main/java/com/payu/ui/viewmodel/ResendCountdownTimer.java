/*
 * Counts down a caller-chosen duration in one-second steps, writing the remaining whole seconds to
 * OlwMPinViewModel.mpinStatus. When finished it sets mpinStatus to 0 and loading to false.
 */
package com.payu.ui.viewmodel;

import android.os.CountDownTimer;

public final class ResendCountdownTimer extends CountDownTimer {
    public final OlwMPinViewModel viewModel;

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        this.viewModel.mpinStatus.setValue(0);
        this.viewModel.loading.setValue(false);
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        // Truncating division, e.g. 4,999 ms left gives 4.
        long n = millisUntilFinished / 1000;
        int total = (int) n;
        this.viewModel.mpinStatus.setValue(Integer.valueOf(total));
    }

    public ResendCountdownTimer(OlwMPinViewModel olwMPinViewModel, long j) {
        // j is the total duration in milliseconds, ticking every 1,000 ms.
        super(j, 1000L);
        this.viewModel = olwMPinViewModel;
    }
}
