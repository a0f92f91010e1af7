package com.payu.gpay;

import android.app.Activity;
import android.view.View;

import com.payu.gpay.callbacks.PayUGPayCallback;
import com.payu.gpay.utils.GPayUtils;

/**
 * Entry point of the Google Pay module. Each check and payment gets its own GPayPaymentHandler.
 * The version names of the callers' SDKs go into the logs.
 */
public class GPay {

    public static String cb_version_name;
    public static String upi_sdk_version;

    private static GPay instance;

    private GPay() {
    }

    public static synchronized GPay getInstance() {
        if (instance == null) {
            instance = new GPay();
        }
        return instance;
    }

    /**
     * Asks the gateway whether Google Pay is enabled for the merchant; the answer comes as
     * onPaymentInitialisationSuccess or onPaymentInitialisationFailure.
     */
    public void checkForPaymentAvailability(Activity activity, PayUGPayCallback callback, String hash, String merchantKey, String var1) {
        new GPayPaymentHandler().checkPaymentAvailability(activity, callback, hash, merchantKey, var1);
    }

    /**
     * Pays with the post data: in-app when Google Pay is ready, else by intent to the app, else by
     * collect request in a WebView.
     */
    public void makePayment(Activity activity, String postData, PayUGPayCallback callback, View progressView) {
        new GPayPaymentHandler().initiatePayment(activity, postData, callback, GPayUtils.parsePostData(postData).get("key"), progressView);
    }
}
