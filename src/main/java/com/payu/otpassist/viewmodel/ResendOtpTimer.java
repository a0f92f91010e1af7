/*
 * Fifteen-second countdown with no per-second work. At the end it restores the resend label and,
 * while resend attempts remain, enables submission.
 */
package com.payu.otpassist.viewmodel;

import android.os.CountDownTimer;
import android.util.Log;

import com.payu.otpassist.StringIds;

import org.jetbrains.annotations.NotNull;

public final class ResendOtpTimer extends CountDownTimer {

    @NotNull
    public final OtpAssistViewModel viewModel;

    public ResendOtpTimer(@NotNull OtpAssistViewModel viewModel) {
        super(15_000, 1000);
        this.viewModel = viewModel;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // do nothing
    }

    @Override
    public void onFinish() {
        Log.v("okhttp", "Enable it");
        // A resendCount of zero or less leaves submitEnabled as it was; only the label is reset.
        if (viewModel.resendCount > 0) {
            viewModel.submitEnabled.setValue(true);
        }

        viewModel.resendText.setValue(viewModel.application.getString(StringIds.payu_otp_resend_otp));
    }
}
