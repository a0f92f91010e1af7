/*
 * Contract for payment-outcome events delivered to the merchant app. JavascriptBridge uses the
 * two-argument success and failure methods, passing the gateway response and the page's own result
 * data.
 */
package com.payu.phonepe.callbacks;

public interface PaymentCallback {

    void onPaymentOptionSuccess(String payuResponse, String merchantResponse);
    @Deprecated
    void onPaymentOptionSuccess(String payuResponse);

    void onPaymentOptionFailure(String payuResponse, String merchantResponse);

    @Deprecated
    void onPaymentOptionFailure(String payuResponse);

    void onPaymentOptionInitialisationSuccess(boolean isConsentFlow);

    void onPaymentOptionInitialisationFailure(int errorCode, String ErrorMessage);

    void onBackApprove();

    void onBackDismiss();

    void onPaymentTerminate();

}
