/*
 * Enforces a session time limit. Each second it stores the remaining seconds in InternalConfig and
 * posts a "Time out in" label to CheckoutViewModel.loadingTextLive. When it runs out, it builds an
 * ErrorResponse with code 408 and passes it to the view model's onError.
 */
package com.payu.ui.viewmodel;

import android.os.CountDownTimer;

import com.payu.base.models.ErrorResponse;
import com.payu.base.models.InternalConfig;

public final class SessionTimeoutTimer extends CountDownTimer {
    public final CheckoutViewModel viewModel;

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        ErrorResponse errorResponse = new ErrorResponse();
        errorResponse.setErrorCode(408);
        errorResponse.setErrorMessage("Session Timeout. Please retry.");
        // Timeout reuses the view model's normal error handling rather than a separate path.
        this.viewModel.onError(errorResponse);
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        // Truncating division, e.g. 59,400 ms left gives 59 seconds.
        long totalSeconds = millisUntilFinished / 1000;
        InternalConfig.INSTANCE.setTimerTime((int) totalSeconds);
        // postValue allows posting from any thread, and formatTime turns the truncated seconds
        // into the label text.
        this.viewModel.loadingTextLive.postValue("Time out in " + CheckoutViewModel.formatTime(totalSeconds, this.viewModel));
    }

    public SessionTimeoutTimer(long j, CheckoutViewModel checkoutViewModel) {
        super(j, 1000L);
        this.viewModel = checkoutViewModel;
    }
}
