package com.payu.gpay.callbacks;

import android.app.AlertDialog;

/**
 * Results of the Google Pay module: the merchant check, the payment outcome, errors (1 merchant
 * not enabled, 2 bad input, 3 Google Pay side) and the back-press dialog.
 */
public interface PayUGPayCallback {

    void onPaymentInitialisationSuccess();

    void onPaymentInitialisationFailure(int errorCode, String errorMessage);

    void onGpayErrorReceived(int errorCode, String errorMessage);

    void onPaymentSuccess(String payuResponse, String merchantResponse);

    void onPaymentFailure(String payuResponse, String merchantResponse);

    /**
     * Back was pressed during the payment: the merchant may change the confirm dialog before it
     * shows.
     */
    void onBackButton(AlertDialog.Builder builder);

    void onBackApprove();

    void onBackDismiss();

    void onPaymentTerminate();
}
