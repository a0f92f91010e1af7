/*
 * One-shot countdown that abandons a transaction left on the bank page too long; its per-second
 * ticks do nothing. On finish, unless the view model is confirming a payment, it sends a cancel
 * request for the transaction when the network is up, or reports a no-internet error otherwise. It
 * then reports a bank timeout error and cancels the view model's timers. It reads the view model's
 * state and the global config holder.
 */
package com.payu.otpassist.viewmodel;

import android.os.CountDownTimer;

import com.payu.otpassist.OtpAssistHolder;
import com.payu.otpassist.network.PayUNetworkData;
import com.payu.otpassist.network.PayUNetworkHandler;
import com.payu.otpassist.utils.OtpAssistUtils;

import org.jetbrains.annotations.NotNull;

public final class BankTimeoutTimer extends CountDownTimer {

    @NotNull
    public final OtpAssistViewModel viewModel;

    public BankTimeoutTimer(@NotNull OtpAssistViewModel viewModel, final long bankTimeOut) {
        // Ticks once a second, but onTick is empty, so only the total bankTimeOut in milliseconds
        // matters.
        super(bankTimeOut, 1000);
        this.viewModel = viewModel;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        //do nothing
    }

    @Override
    public void onFinish() {
        // While a payment is being confirmed, a late timeout does nothing at all.
        if (!viewModel.isConfirmingPayment) {
            if (OtpAssistUtils.isNetworkConnected(viewModel.application)) {
                // Any missing piece skips the cancel request, yet the timeout error below is still
                // reported.
                if (viewModel.transactionId != null && OtpAssistHolder.config != null && OtpAssistHolder.config.getPaymentUrl() != null) {
                    PayUNetworkHandler payUNetworkHandler = new PayUNetworkHandler();
                    PayUNetworkData payUNetworkData = new PayUNetworkData();
                    // Cancel URL is the folder of the configured payment URL (.../_payment) followed
                    // by payuAuth, the transaction id as mihpayid, and status=6.
                    String paymentUrl = OtpAssistHolder.config.getPaymentUrl();
                    // For a/b/_payment and id 42 this gives
                    // a/b/payuAuth?enableRetry=1&mihpayid=42&status=6; with no slash, lastIndexOf
                    // returns -1 and the prefix is empty.
                    payUNetworkData.setUrl(new StringBuilder().append(paymentUrl, 0, paymentUrl.lastIndexOf('/') + 1).append("payuAuth?enableRetry=1&mihpayid=").append(viewModel.transactionId).append("&status=6").toString());
                    payUNetworkData.setType("cancelTransaction");
                    // The request is logged before it is handed to the network handler.
                    viewModel.logApiRequest(payUNetworkData.getUrl(), payUNetworkData.getRequest(), payUNetworkData.getRequestType());
                    payUNetworkHandler.executeApi(payUNetworkData, viewModel);
                }
            } else {
                viewModel.cancelAllTimers();
                viewModel.reportError("1001", "No Internet", "cancelTransaction");
            }
            // Runs after either branch, so when offline the 1001 error is followed by this 1006
            // error.
            viewModel.reportError("1006", "Bank page timed out, please verify with your server.", "showWaitOtpTimerTransactionValidity");
            viewModel.cancelAllTimers();
        }
    }
}
