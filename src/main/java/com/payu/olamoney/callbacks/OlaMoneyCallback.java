/*
 * Receives the outcome of payment initialisation: success, or failure with an error code and
 * message.
 */
package com.payu.olamoney.callbacks;

public interface OlaMoneyCallback {
    void onPaymentInitialisationSuccess();
    void onPaymentInitialisationFailure(int errorCode, String errorMessage);
}
