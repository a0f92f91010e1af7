/*
 * Relays UPI payment events from the SDK to the callback stored on a UpiWrapper, writing a verbose
 * log line for each event. Every override logs and then calls upiWrapper.callback with the same
 * arguments. Most overrides also run the base PayUUPICallback method first, so its default
 * handling finishes before the wrapper's callback sees the event. The wrapper and its callback
 * must both be set before any event arrives, because each method uses them without a null check.
 */
package com.payu.upisdk;

import android.app.AlertDialog;

import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.upi.IValidityCheck;
import com.payu.upisdk.util.Logger;

/**
 * Logs each UPI callback and forwards it to the callback held by the {@link UpiWrapper}.
 */
public final class UpiCallbackForwarder extends PayUUPICallback {
    /**
     * Final and set once in the constructor, but the callback is read from it on every event, so
     * events go to whatever callback the wrapper holds when each event fires.
     */
    public final UpiWrapper upiWrapper;

    public UpiCallbackForwarder(UpiWrapper upiWrapper) {
        this.upiWrapper = upiWrapper;
    }

    @Override
    public final void isPaymentOptionAvailable(boolean isPaymentOptionAvailable, String paymentType) {
        Logger.logVerbose(
            "Class Name: " + UpiCallbackForwarder.class.getCanonicalName() +
                "isPaymentOptionAvailable upisdk/upiwrapper isAvailable " + isPaymentOptionAvailable + "  PaymentType " + paymentType);
        upiWrapper.callback.isPaymentOptionAvailable(isPaymentOptionAvailable, paymentType);
    }

    @Override
    public final void onBackApprove() {
        Logger.logVerbose("Class Name: " + UpiCallbackForwarder.class.getCanonicalName() + " | onBackApprove  upisdk/upiwrapper");
        super.onBackApprove();
        upiWrapper.callback.onBackApprove();
    }

    @Override
    public final void onBackButton(AlertDialog.Builder builder) {
        Logger.logVerbose("Class Name: " + UpiCallbackForwarder.class.getCanonicalName() + " | onBackButton  upisdk/upiwrapper");
        super.onBackButton(builder);
        upiWrapper.callback.onBackButton(builder);
    }

    @Override
    public final void onBackDismiss() {
        Logger.logVerbose("Class Name: " + UpiCallbackForwarder.class.getCanonicalName() + " | onBackDismiss  upisdk/upiwrapper");
        super.onBackDismiss();
        upiWrapper.callback.onBackDismiss();
    }

    @Override
    public final void onPaymentFailure(String payuResult, String merchantResponse) {
        // Here the base method runs before the log line, while the back-navigation events log
        // first.
        super.onPaymentFailure(payuResult, merchantResponse);
        Logger.logVerbose(
            "Class Name: " + UpiCallbackForwarder.class.getCanonicalName() +
                "onPaymentFailure  upisdk/upiwrapper payuResult " + payuResult + "  merchamtResponse  " + merchantResponse);
        upiWrapper.callback.onPaymentFailure(payuResult, merchantResponse);
    }

    @Override
    public final void onPaymentSuccess(String payuResult, String merchantResponse) {
        super.onPaymentSuccess(payuResult, merchantResponse);
        Logger.logVerbose(
            "Class Name: " + UpiCallbackForwarder.class.getCanonicalName() +
                "onPaymentSuccess  upisdk/upiwrapper payuResult " + payuResult + "  merchamtResponse  " + merchantResponse);
        upiWrapper.callback.onPaymentSuccess(payuResult, merchantResponse);
    }

    @Override
    public final void onPaymentTerminate() {
        Logger.logVerbose(
            "Class Name: " + UpiCallbackForwarder.class.getCanonicalName() + " | onPaymentTerminate  upisdk/upiwrapper");
        super.onPaymentTerminate();
        upiWrapper.callback.onPaymentTerminate();
    }

    @Override
    public final void onUpiErrorReceived(int errorCode, String errorMessage) {
        Logger.logVerbose(
            "Class Name: " + UpiCallbackForwarder.class.getCanonicalName() + " | onUpiErrorReceived upisdk/upiwrapper errorCode: " + errorCode +
                " | errorMsg: " + errorMessage);
        super.onUpiErrorReceived(errorCode, errorMessage);
        upiWrapper.callback.onUpiErrorReceived(errorCode, errorMessage);
    }

    @Override
    public final void onVpaEntered(String vpa, IValidityCheck iValidityCheck) {
        Logger.logVerbose("Class Name: " + UpiCallbackForwarder.class.getCanonicalName() + "onVpaEntered upisdk/Upiwrapper vpa " + vpa);
        upiWrapper.callback.onVpaEntered(vpa, iValidityCheck);
    }

    @Override
    public final void isPaymentOptionAvailable(boolean isAvailable, PaymentOption paymentOption) {
        Logger.logVerbose("Class Name: " + UpiCallbackForwarder.class.getCanonicalName() + " | isPaymentOptionAvailable  upisdk/upiwrapper isAvailable: " + isAvailable);
        super.isPaymentOptionAvailable(isAvailable, paymentOption);
        // The wrapper's callback receives the option as its getPaymentName() string, through the
        // same String overload used above; a null paymentOption throws NullPointerException here,
        // after the base method has already run.
        upiWrapper.callback.isPaymentOptionAvailable(isAvailable, paymentOption.getPaymentName());
    }
}
