/*
 * Counts down timeLeft milliseconds, showing the whole seconds remaining in the waiting text each
 * second. At the end it enables submission and sets the status to the submit label.
 */
package com.payu.otpassist.viewmodel;

import android.os.CountDownTimer;

import com.payu.otpassist.StringIds;

import org.jetbrains.annotations.NotNull;

public final class SubmitOtpTimer extends CountDownTimer {

    @NotNull
    public final OtpAssistViewModel viewModel;

    public SubmitOtpTimer(@NotNull OtpAssistViewModel viewModel, final long timeLeft) {
        super(timeLeft, 1000);
        this.viewModel = viewModel;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        // Integer division truncates, so 4999 ms left shows 4 and the last tick can show 0.
        viewModel.waitingText.setValue(viewModel.application.getString(StringIds.payu_tap_to_enter_otp, millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        viewModel.submitEnabled.setValue(true);

        viewModel.setStatusText(viewModel.application.getString(StringIds.payu_submit_otp));
    }
}
