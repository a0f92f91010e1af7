/*
 * Holds, in the single enum constant SINGLETON, the state PhonePePaymentHandler shares across
 * calls and screens: the payment callback, the view used for the progress dialog, and the check
 * and payment URLs.
 */
package com.payu.phonepe;

import android.view.View;

import com.payu.phonepe.callbacks.PayUPhonePeCallback;

/**
 * class to hold reference object
 */

public enum PhonePeSession {
    SINGLETON;

    private PayUPhonePeCallback callback;

    private String paymentUrl;

    /**
     * checkUrl starts as a non-null string, while paymentUrl stays null until setPaymentUrl runs.
     */
    private String checkUrl = "";

    private View view;

    public void setCheckUrl(String checkUrl) {
        this.checkUrl = checkUrl;
    }

    public PayUPhonePeCallback getCallback() {
        return callback;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setCallback(PayUPhonePeCallback callback) {
        this.callback = callback;
    }
}
