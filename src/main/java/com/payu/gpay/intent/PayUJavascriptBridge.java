/*
 * Exposes two JavaScript methods that each post one runnable to the UI thread, where the analytics
 * event, the merchant callback and finish happen. Because those runnables run one after another
 * and the first calls finish, any later call sees the activity finishing and does nothing, so each
 * activity reports at most one outcome.
 */
package com.payu.gpay.intent;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.payu.gpay.utils.GPayConfig;
import com.payu.gpay.utils.GPayUtils;
import com.payu.payuanalytics.analytics.model.PayUAnalytics;

/**
 * The collect page's bridge "PayU": the gateway's outcome goes to the merchant callback and the
 * activity finishes. Calls arrive off the UI thread.
 */
public class PayUJavascriptBridge {

    private final Activity activity;
    private final PayUAnalytics analytics;

    public PayUJavascriptBridge(Activity activity, PayUAnalytics analytics) {
        this.activity = activity;
        this.analytics = analytics;
    }

    private void finish(final boolean success, final String result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Also drops a call that arrives after the activity was closed by other means.
                if (activity.isFinishing() || activity.isDestroyed()) return;
                // No merchant key or transaction id is known here, so both go into the event as
                // null.
                analytics.log(GPayUtils.getLogMessage(activity.getApplicationContext(), "trxn_status_gpay_sdk", success ? "success_transaction" : "failure_transaction", null, null, "info"));
                if (GPayConfig.SINGLETON.getPayUGPayCallback() != null) {
                    if (success) GPayConfig.SINGLETON.getPayUGPayCallback().onPaymentSuccess(result, null);
                    else GPayConfig.SINGLETON.getPayUGPayCallback().onPaymentFailure(result, null);
                }
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void onPayuSuccess(String result) {
        finish(true, result);
    }

    @JavascriptInterface
    public void onPayuFailure(String result) {
        finish(false, result);
    }
}
