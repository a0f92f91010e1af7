/*
 * Receives payment callbacks from JavaScript in a web view and turns them into one final report to
 * the merchant. onSuccess and onFailure set the outcome and report at once through
 * finishTransaction, while onPayuSuccess and onPayuFailure store the PayU response in lastResponse
 * and start a timer that reports only when the merchant response timeout elapses. onCancel ends
 * the activity as cancelled instead. WebView calls interface methods on a background thread, so
 * every report and cancellation is posted to the UI thread with runOnUiThread.
 */
package com.payu.upisdk.upi;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.upisdk.UpiSdkState;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.callbacks.WebViewListener;
import com.payu.upisdk.util.Logger;
import com.payu.upisdk.util.UpiUtils;

/** JavaScript interface that receives the payment results from the web view. */
public final class UpiPaymentBridge {

    public WebViewListener webViewListener;

    /**
     * Read by PaymentResultNotifier when its post runs; onSuccess and onPayuSuccess set it true,
     * onPayuFailure sets it false only when an activity exists, and onFailure leaves it unchanged.
     */
    public Boolean isSuccess = false;
    /**
     * responseMessage is set by onSuccess and onFailure, lastResponse by the two onPayu calls;
     * both go together to the merchant callback.
     */
    public String responseMessage, lastResponse;
    public final Activity activity;
    public final PayUAnalytics analytics;
    public final UpiConfig config;
    public CountDownTimer timer;
    /**
     * Gate for pendingAction: while true a stored step runs immediately, while false it stays in
     * pendingAction.
     */
    public Boolean actionReady = true;
    public PendingAction pendingAction;

    @JavascriptInterface
    public void onSuccess() {
        // Reports success with an empty message, which logAnalytics skips because it ignores empty
        // values.
        onSuccess("");
    }

    @JavascriptInterface
    public void onFailure(String message) {
        Logger.logVerbose(ClassNameAppender.appendClassName(UpiPaymentBridge.class, new StringBuilder("Class Name: "), " | onFailure: ").append(message).toString());
        responseMessage = message;
        logAnalytics("trnx_status_onFailure", message);
        finishTransaction();
    }

    @JavascriptInterface
    public void onCancel() {
        Logger.logVerbose(ClassNameAppender.appendClassName(UpiPaymentBridge.class, new StringBuilder("Class Name: "), " | onCancel ").toString());
        onCancel("");
    }

    @JavascriptInterface
    public void onPayuSuccess(String response) {
        isSuccess = true;
        logAnalytics("trnx_status_onPayuSuccess", response);
        lastResponse = response;
        Logger.logVerbose(ClassNameAppender.appendClassName(UpiPaymentBridge.class, new StringBuilder("Class Name: "), " | onPayUSuccess ").append(response).toString());
        // Nothing is reported here; the timer reports when the merchant response timeout runs out,
        // unless onSuccess or onFailure reaches finishTransaction first and cancels it.
        startResponseTimer();
    }

    @JavascriptInterface
    public void onPayuFailure(String response) {
        Logger.logVerbose(ClassNameAppender.appendClassName(UpiPaymentBridge.class, new StringBuilder("Class Name: "), " | onPayuFailure: ").append(response).toString());
        // Without an activity the response is not stored and isSuccess keeps its previous value,
        // but the timer is still started.
        if (activity != null) {
            logAnalytics("trnx_status_onPayuFailure", response);
            isSuccess = false;
            lastResponse = response;
        }
        startResponseTimer();
    }

    public UpiPaymentBridge(Activity activity, PayUAnalytics analytics,  UpiConfig config) {
        this.activity = activity;
        this.analytics = analytics;
        this.config =  config;
    }

    public UpiPaymentBridge(FragmentActivity activity, PayUAnalytics analytics, UpiConfig config, WebViewListener webViewListener) {
        this.activity = activity;
        this.analytics = analytics;
        this.config = config;
        this.webViewListener = webViewListener;
    }

    @JavascriptInterface
    public void onSuccess(String result) {
        Logger.logVerbose(ClassNameAppender.appendClassName(UpiPaymentBridge.class, new StringBuilder("Class Name: "), "onSuccess ").append(result).toString());
        isSuccess = true;
        responseMessage = result;
        logAnalytics("trnx_status_onSuccess", result);
        finishTransaction();
    }

    @JavascriptInterface
    public void onCancel(String result) {
        Logger.logVerbose(ClassNameAppender.appendClassName(UpiPaymentBridge.class, new StringBuilder("Class Name: "), " | onCancel: ").append(result).toString());
        // When the activity is missing, finishing or destroyed, the cancel is logged only and
        // nothing else happens.
        if (activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed()) {

            logAnalytics("trnx_status_cancel_transaction", result);
            activity.runOnUiThread(new CancelTransactionTask(this, result));
        }
    }

    /**
     * Each call creates and starts a new timer and stores it in the timer field, replacing any
     * earlier reference.
     */
    public final void startResponseTimer() {
        if (UpiSdkState.SINGLETON.upiConfig != null) {
            // The timeout comes from the shared UpiSdkState config, not from this bridge's own
            // config field.
            this.timer =  new ResponseTimeoutTimer(this,  UpiSdkState.SINGLETON.upiConfig.getMerchantResponseTimeout());
            timer.start();
        } else {
            // With no shared config no timer runs and no payment result is delivered; instead the
            // merchant callback gets error 1022, either now or when the pending step is run later.
            pendingAction = this::notifyConfigMissing;
            if (actionReady) {
                pendingAction.run();
                pendingAction = null;
            }
        }
    }

    private void notifyConfigMissing() {
        PayUUPICallback callback = UpiSdkState.SINGLETON.payUCallback;
        if (callback != null) {
            callback.onUpiErrorReceived(
                    1022,
                    "UpiConfig must not be null! "
                            + UpiPaymentBridge.class.getSimpleName());
        }
    }

    public final void logAnalytics(String key, String val) {
        // Any exception while building or sending the payload, for example from a null activity or
        // config, is logged and swallowed, so the calling callback carries on.
        try {
            // Null and empty values are not logged; only the value, not the key, is lowercased.
            if (!TextUtils.isEmpty(val)) {
                analytics.log(
                        UpiUtils.buildAnalyticsPayload(
                                activity.getApplicationContext(), key, val.toLowerCase(), config.getMerchantKey(),
                                config.getTransactionID()));
            }
        } catch (Exception exception) {
            Logger.logVerbose(ClassNameAppender.appendClassName(UpiPaymentBridge.class, new StringBuilder("Class Name: "), " | Exception")
                    .append(exception.getMessage()).toString());
        }
    }

    /** Cancels the response timer and reports the result on the UI thread. */
    public final void finishTransaction() {
        // Cancelling first stops the timer from later calling finishTransaction and reporting the
        // same transaction a second time.
        if (timer != null) {
            timer.cancel();
        }
        if (activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed()) {
            logAnalytics(
                    "trxn_status_upi_sdk",
                    "onMerchantUrlFinished_isSuccessTransaction: " + isSuccess);
            // The notifier reads the outcome fields when it runs on the UI thread, so a callback
            // arriving before then still changes what is reported.
            activity.runOnUiThread(new PaymentResultNotifier(UpiPaymentBridge.this));
        }
    }
}
