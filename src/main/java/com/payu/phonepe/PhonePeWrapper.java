/*
 * Adapts PhonePe for callers that supply a java.lang.reflect.InvocationHandler instead of a
 * PayUPhonePeCallback. It wraps the handler in a dynamic proxy implementing
 * PayUPhonePeCallbackProxy and passes PhonePe an anonymous callback that forwards each method,
 * with the same name and arguments, to that proxy. Every callback from the payment flow therefore
 * reaches the handler's invoke with the matching Method and argument array. All calls use the
 * shared PhonePe singleton.
 */
package com.payu.phonepe;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.payu.phonepe.callbacks.PayUPhonePeCallback;
import com.payu.phonepe.callbacks.PayUPhonePeCallbackProxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class PhonePeWrapper {

    private PayUPhonePeCallback callback;
    private PayUPhonePeCallbackProxy delegate;
    private PhonePe phonePe;

    public PhonePeWrapper(InvocationHandler handler) {
        super();
        // The callback reads delegate on every call rather than capturing it, so it works even
        // though delegate is assigned after it, as long as no callback fires inside the
        // constructor.
        this.callback = new PayUPhonePeCallback() {
            @Override
            public void onBackApprove() {
                delegate.onBackApprove();
            }

            @Override
            public void onBackDismiss() {
                delegate.onBackDismiss();
            }

            @Override
            public void onPaymentOptionFailure(String response, String developerMessage) {
                // Each overload maps to the proxy method with the same parameter list, so the
                // handler can tell overloads apart by the Method it is given.
                delegate.onPaymentOptionFailure(response, developerMessage);
            }

            @Override
            public void onPaymentOptionInitialisationFailure(int errorCode, String errorMessage) {
                delegate.onPaymentOptionInitialisationFailure(errorCode, errorMessage);
            }

            @Override
            public void onPaymentOptionInitialisationSuccess(boolean isReadyToPay) {
                delegate.onPaymentOptionInitialisationSuccess(isReadyToPay);
            }

            @Override
            public void onPaymentOptionSuccess(String response) {
                delegate.onPaymentOptionSuccess(response);
            }

            @Override
            public void onPaymentTerminate() {
                delegate.onPaymentTerminate();
            }

            @Override
            public void onPaymentOptionFailure(String response) {
                delegate.onPaymentOptionFailure(response);
            }

            @Override
            public void onPaymentOptionSuccess(String response, String responseCode) {
                delegate.onPaymentOptionSuccess(response, responseCode);
            }
        };
        // The proxy implements only PayUPhonePeCallbackProxy, and every call on it, including
        // Object methods such as toString, goes to the handler.
        delegate = (PayUPhonePeCallbackProxy) Proxy.newProxyInstance(PayUPhonePeCallbackProxy.class.getClassLoader(), new Class[]{PayUPhonePeCallbackProxy.class}, handler);
        phonePe = PhonePe.getInstance();
    }

    /**
     * The Context is cast to Activity, so passing a non-Activity context throws
     * ClassCastException.
     */
    public void checkForPaymentAvailability(Context activity, String role, String mobileNumber, String authorizationKey) {
        phonePe.checkForPaymentAvailability((Activity) activity, callback, role, mobileNumber, authorizationKey);
    }

    /**
     * isCacheEnabled is auto-unboxed, so a null Boolean throws NullPointerException before the
     * payment starts.
     */
    public void makePayment(Activity activity, String postData, Boolean isCacheEnabled, View parentView) {
        phonePe.makePayment(callback, activity, postData, isCacheEnabled, parentView);
    }

    public void makePayment(Activity activity, String postData, Boolean isCacheEnabled) {
        phonePe.makePayment(callback, activity, postData, isCacheEnabled, null);
    }
}
