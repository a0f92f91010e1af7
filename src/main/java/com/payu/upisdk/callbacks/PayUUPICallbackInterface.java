/*
 * Declares the UPI callbacks as an interface, so that a caller can receive them through a proxy
 * whose InvocationHandler gets each call by method name and arguments.
 */
package com.payu.upisdk.callbacks;

import android.app.AlertDialog;

import com.payu.upisdk.upi.IValidityCheck;

/**
 * The callbacks that {@link com.payu.upisdk.UpiWrapper} hands to its caller's InvocationHandler.
 */
public interface PayUUPICallbackInterface {
    /**
     * Takes the option's payment name as a String, where PayUUPICallback also has an overload
     * taking a PaymentOption.
     */
    void isPaymentOptionAvailable(boolean isAvailable, String paymentType);

    void onPaymentSuccess(String payuResult, String merchantResponse);

    void onPaymentFailure(String payuResult, String merchantResponse);

    void onPaymentTerminate();

    void onUpiErrorReceived(int errorCode, String errorMessage);

    void onBackButton(AlertDialog.Builder builder);

    void onBackApprove();

    void onBackDismiss();

    void onVpaEntered(String vpa, IValidityCheck iValidityCheck);
}
