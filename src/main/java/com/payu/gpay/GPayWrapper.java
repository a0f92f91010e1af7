package com.payu.gpay;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.payu.gpay.callbacks.PayUGPayCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * The Google Pay module as the UPI SDK loads it by reflection: built with an InvocationHandler
 * that receives every PayUGPayCallback call.
 */
public class GPayWrapper {

    private final PayUGPayCallback callback;

    public GPayWrapper(InvocationHandler handler) {
        callback = (PayUGPayCallback) Proxy.newProxyInstance(PayUGPayCallback.class.getClassLoader(), new Class[]{PayUGPayCallback.class}, handler);
    }

    /**
     * The context must be an Activity.
     */
    public void checkForPaymentAvailability(Context activity, String hash, String merchantKey, String var1) {
        GPay.getInstance().checkForPaymentAvailability((Activity) activity, callback, hash, merchantKey, var1);
    }

    public void makePayment(Activity activity, String postData, Boolean isCacheEnabled, View progressView) {
        GPay.getInstance().makePayment(activity, postData, callback, progressView);
    }
}
