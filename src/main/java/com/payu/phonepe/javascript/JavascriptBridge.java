/*
 * Receives JavaScript calls from a WebView payment page and turns them into the merchant callback
 * and the end of the host Activity. onPayuSuccess or onPayuFailure records the gateway outcome and
 * response, logs an analytics event and arms a 100-second timeout. A later onSuccess or onFailure
 * supplies the page's result and finishes at once; otherwise the timeout finishes with whatever
 * was recorded. finishWithResult reports to PhonePeSession.SINGLETON's callback and closes the
 * Activity, while onCancel closes it with RESULT_CANCELED and no callback. JavaScript-interface
 * calls arrive off the UI thread, so Activity work is posted with runOnUiThread.
 */
package com.payu.phonepe.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.webkit.JavascriptInterface;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.phonepe.PhonePeHelper;
import com.payu.phonepe.PhonePeSession;
import com.payu.phonepe.PayULogger;
import com.payu.phonepe.StringIds;

public class JavascriptBridge {

    private PayUAnalytics analytics;
    private Activity activity;

    /**
     * Result string from the page's onSuccess or onFailure, passed as merchantResponse; it is
     * still null if the timeout finishes first.
     */
    String resultData;
    /**
     * Set by onPayuSuccess and onPayuFailure; it defaults to false, so a finish before either call
     * reports failure.
     */
    Boolean transactionSuccess = false;

    /**
     * Gateway response captured by onPayuSuccess or onPayuFailure and passed as payuResponse to
     * the callback.
     */
    private String payuResponse;

    /**
     * Countdown started by startTimeout; finishWithResult cancels it so a flow already finished by
     * the page is not reported again by the timer.
     */
    private CountDownTimer timer;

    public JavascriptBridge(Activity activity, PayUAnalytics analytics) {
        this.activity = activity;
        this.analytics = analytics;
    }

    /**
     * Waits 100000 ms and then finishes with the recorded outcome, so a page that never calls
     * onSuccess or onFailure still ends the flow. The one-second tick does no work.
     */
    void startTimeout() {
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(100000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Liveness is checked before posting and again on the UI thread, because the
                // Activity may finish in between.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                finishWithResult();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Lower-cases status and logs it as an event with no merchant key or txnid; a null or blank
     * status is skipped. Any exception is swallowed, so analytics problems do not interrupt the
     * payment flow.
     */
    void logTransactionStatus(String label, String status) {
        try {
            if (status == null || status.trim().equalsIgnoreCase(""))
                return;
            String event = PhonePeHelper.createEventLog(activity.getApplicationContext(), label, status.toLowerCase(), null, null);
            analytics.log(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //to notify the transaction Result
    void finishWithResult() {
        // Cancelling first stops a pending timeout from reporting a second time after the page has
        // already finished the flow.
        if (timer != null) timer.cancel();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        // Success or failure follows transactionSuccess from the onPayu calls, not
                        // which of onSuccess or onFailure caused the finish, so onPayuSuccess
                        // followed by onFailure still reports success.
                        if (transactionSuccess) {
                            PhonePeSession.SINGLETON.getCallback().onPaymentOptionSuccess(payuResponse, resultData);
                        } else {
                            PhonePeSession.SINGLETON.getCallback().onPaymentOptionFailure(payuResponse, resultData);

                        }
                        // finish the activity
                        activity.finish();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void onCancel() {
        PayULogger.logVerbose("Javascript onCancel ");
        onCancel("");
    }

    @JavascriptInterface
    public void onCancel(final String result) {
        PayULogger.logVerbose("Javascript onCancel " + result);
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        Intent intent = new Intent();
                        intent.putExtra(activity.getString(StringIds.payu_network_result), result);
                        activity.setResult(Activity.RESULT_CANCELED, intent);
                        activity.finish();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void onFailure(String result) {
        PayULogger.logVerbose("Javascript onFailure Result " + result);
        resultData = result;
        finishWithResult();
    }

    @JavascriptInterface
    public void onPayuFailure(String result) {
        PayULogger.logVerbose("Javascript onPayuFailure Result " + result);
        if (activity != null) {
            logTransactionStatus("trxn_status_phonepe_sdk", "failure_transaction");
            transactionSuccess = false;
            payuResponse = result;
        }
        startTimeout();
    }

    @JavascriptInterface
    public void onPayuSuccess(String result) {
        PayULogger.logVerbose("Javascript onPayuSuccess " + result);
        transactionSuccess = true;
        logTransactionStatus("trxn_status_phonepe_sdk", "success_transaction");
        payuResponse = result;
        PayULogger.logVerbose("onPayUSucess " + payuResponse);
        startTimeout();
    }

    @JavascriptInterface
    public void onSuccess() {
        PayULogger.logVerbose("Javascript onSuccess ");
        onSuccess("");
    }

    @JavascriptInterface
    public void onSuccess(String result) {
        PayULogger.logVerbose("Javascript onSuccess " + result);
        resultData = result;
        finishWithResult();
    }

}
