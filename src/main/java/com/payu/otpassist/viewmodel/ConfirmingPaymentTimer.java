/*
 * Ten-second countdown that, if the payment is still being confirmed when it ends, replaces the
 * progress message with a longer-wait message; its ticks do nothing.
 */
package com.payu.otpassist.viewmodel;

import android.os.CountDownTimer;

import com.payu.otpassist.StringIds;

import org.jetbrains.annotations.NotNull;

public final class ConfirmingPaymentTimer extends CountDownTimer {

    @NotNull
    public final OtpAssistViewModel viewModel;

    public ConfirmingPaymentTimer(@NotNull OtpAssistViewModel viewModel) {
        super(10_000, 1000);
        this.viewModel = viewModel;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // do nothing
    }

    @Override
    public void onFinish() {
        // Checked only at finish, so a confirmation that ends within ten seconds leaves the
        // message unchanged.
        if (viewModel.isConfirmingPayment) {
            viewModel.progressMessage.setValue(viewModel.application.getString(StringIds.payu_confirming_your_payment_with_delay));
        }
    }
}
