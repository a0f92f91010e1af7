/*
 * Drives the wait for a UPI payment result. startPolling shows a cancelable progress dialog and
 * starts long polling with the socket details from the payment response. pollingVerify and
 * progressDialog are shared with VerifyResponseHandler and PollingDialogCancelListener, which
 * clear or dismiss them when a result arrives or the user cancels. Without socket details no
 * polling starts, and the handler is told the payment was cancelled.
 */
package com.payu.upisdk.upiintent;

import android.app.Activity;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.polling.PollingVerify;
import com.payu.socketverification.util.PayUSocketInfo;
import com.payu.socketverification.widgets.PayUProgressDialog;
import com.payu.upisdk.UpiSdkState;
import com.payu.upisdk.bean.UpiConfig;

/**
 * Controller for managing verification polling and progress dialog.
 *
 * <p>Starts long polling to verify transaction status.
 * Shows/dismisses progress dialog and delivers results via callbacks.
 */

public final class PollingController {

    /**
     * Null before startPolling runs and again after the response handler or the cancel listener
     * clears it.
     */
    public PollingVerify pollingVerify;
    public final Activity activity;
    public final UpiPaymentResponse paymentResponse;
    public final UpiConfig upiConfig;
    public final PayUAnalytics analytics;
    public final UpiPaymentHandler eventHost;
    public PayUProgressDialog progressDialog;
    public final com.payu.upisdk.upiintent.LifecycleEventSink lifecycleSink;

    public PollingController(Activity activity,
                             UpiPaymentResponse paymentResponse,
                             UpiConfig upiConfig,
                             PayUAnalytics analytics,
                             UpiPaymentHandler eventHost,
                             com.payu.upisdk.upiintent.LifecycleEventSink lifecycleSink) {
        this.activity = activity;
        this.paymentResponse = paymentResponse;
        this.upiConfig = upiConfig;
        this.analytics = analytics;
        this.eventHost = eventHost;
        this.lifecycleSink = lifecycleSink;
    }

    /**
     * Dismisses only a dialog that is showing while the activity is alive; otherwise the reference
     * is kept and nothing changes.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }
    }

    public void startPolling() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // The dialog is built once and reused on later calls; it is given the container view
            // held in UpiSdkState.
            if (progressDialog == null) {
                progressDialog = new PayUProgressDialog(activity, UpiSdkState.SINGLETON.containerView);
            }
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new PollingDialogCancelListener(this));
            // The dialog is shown as a window only when UpiSdkState holds no container view.
            if (UpiSdkState.SINGLETON.containerView == null) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    progressDialog.setPayUDialogSettings(activity);
                    progressDialog.show();
                }
            }
        }
        // This part runs whether or not the activity check above passed.
        if (paymentResponse != null && paymentResponse.socketResponse != null) {
            PayUSocketInfo info = new PayUSocketInfo();
            info.setReferenceId(paymentResponse.referenceId);
            info.setPushServiceUrl(paymentResponse.socketResponse.getPushServiceUrl());
            String upiServicePollInterval = paymentResponse.socketResponse.getUpiServicePollInterval();
            if (upiServicePollInterval != null &&
                    !upiServicePollInterval.isEmpty()) {
                // Both values must be decimal integer strings, or NumberFormatException is thrown
                // out of this method. Empty or missing values are left unset on the info.
                info.setUpiServicePollInterval(Long.parseLong(upiServicePollInterval));
            }
            String sdkUpiPushExpiry = paymentResponse.socketResponse.getSdkUpiPushExpiry();
            if (sdkUpiPushExpiry != null &&
                    !sdkUpiPushExpiry.isEmpty()) {
                info.setSdkUpiPushExpiry(Long.parseLong(sdkUpiPushExpiry));
            }
            
            com.payu.socketverification.interfaces.IVerifyResponse callback = new com.payu.upisdk.upiintent.VerifyResponseHandler(this);
            pollingVerify = new PollingVerify();
            // Polling results go to VerifyResponseHandler, which reads and clears this
            // controller's fields.
            pollingVerify.startLongPolling(activity, info, callback, analytics, upiConfig.getMerchantKey(), upiConfig.getTransactionID());
        } else {
            // Payment response or socket response is null
            if (lifecycleSink != null) {
                lifecycleSink.trackEvent("payment_handler_null", "paymentResponse or socketParams is null for polling");
            }
            if (eventHost != null) {
                // Missing socket details are reported to the handler as a cancellation.
                eventHost.sendTransactionStatus("cancel", "Customer cancelled on PSP App");
            }
        }
    }
}
