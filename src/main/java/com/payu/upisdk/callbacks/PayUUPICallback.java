package com.payu.upisdk.callbacks;

import android.app.AlertDialog;

import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.upi.IValidityCheck;

/**
 * Results of the UPI SDK. Every method does nothing here; a merchant overrides the ones it needs.
 */
public abstract class PayUUPICallback {

    /**
     * Answer of checkForPaymentAvailability for one option.
     */
    public void isPaymentOptionAvailable(boolean isAvailable, PaymentOption paymentOption) {
    }

    /**
     * The same answer with the option's payment name, as the wrapper hands it on.
     */
    public void isPaymentOptionAvailable(boolean isAvailable, String paymentType) {
    }

    public void onPaymentSuccess(String payuResult, String merchantResponse) {
    }

    public void onPaymentFailure(String payuResult, String merchantResponse) {
    }

    /**
     * The payment screen went away without a result.
     */
    public void onPaymentTerminate() {
    }

    public void onUpiErrorReceived(int errorCode, String errorMessage) {
    }

    /**
     * Back was pressed during the payment: the merchant may change the confirm dialog before it
     * shows.
     */
    public void onBackButton(AlertDialog.Builder builder) {
    }

    /**
     * The user confirmed the cancel.
     */
    public void onBackApprove() {
    }

    /**
     * The user kept the payment going.
     */
    public void onBackDismiss() {
    }

    public void onVpaEntered(String vpa, IValidityCheck iValidityCheck) {
    }

    /**
     * The server's answer to a command (e.g. validateVPA) with the command's name.
     */
    public void onCommandResponse(String response, String command) {
    }
}
