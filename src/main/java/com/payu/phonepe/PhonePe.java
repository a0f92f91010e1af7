/*
 * Serves as the process-wide entry point for the PhonePe flow: a lazily created singleton whose
 * methods each build a fresh PhonePePaymentHandler. No handler state carries over between calls;
 * session state lives in that handler's own code.
 */
package com.payu.phonepe;

import android.app.Activity;
import android.view.View;

import com.payu.phonepe.callbacks.PayUPhonePeCallback;

public class PhonePe {

    public static String upi_sdk_version;
    public static String cb_version_name;

    private static PhonePe instance;

    private PhonePe() {

    }

    /**
     * Creation and lookup both happen under the class lock, so concurrent first calls share one
     * instance, at the cost of locking on every call.
     */
    public static PhonePe getInstance() {
        synchronized (PhonePe.class) {
            if (instance == null) {
                instance = new PhonePe();
            }
            return instance;
        }

    }

    public void checkForPaymentAvailability(Activity activity, PayUPhonePeCallback payUPhonePeCallback, String role, String mobileNumber, String authorizationKey) {
        PhonePePaymentHandler phonePePaymentHandler = new PhonePePaymentHandler();
        phonePePaymentHandler.startPaymentOptionCheck(activity, payUPhonePeCallback, role, mobileNumber, authorizationKey);
    }

    public void makePayment(PayUPhonePeCallback payUPhonePeCallback, Activity activity, String postData, boolean isCacheEnabled, View parentView) {
        PhonePePaymentHandler phonePePaymentHandler = new PhonePePaymentHandler();
        phonePePaymentHandler.initPayment(payUPhonePeCallback, activity, postData, isCacheEnabled, parentView);
    }

    /**
     * Same as the five-argument form with a null parent view.
     */
    public void makePayment(PayUPhonePeCallback payUPhonePeCallback,
                            Activity activity,
                            String postData,
                            boolean isCacheEnabled) {
        makePayment(payUPhonePeCallback, activity, postData, isCacheEnabled, null);
    }
}
