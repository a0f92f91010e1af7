/*
 * No-op implementation of PaymentCallback. Every method, including the deprecated one-argument
 * variants, has an empty body, so a subclass can override only the events it cares about and
 * ignore the rest.
 */
package com.payu.phonepe.callbacks;

public class PayUPhonePeCallback implements PaymentCallback {

    @Override
    public void onPaymentOptionSuccess(String payuResponse, String merchantResponse) {

    }


    @Deprecated
    @Override
    public void onPaymentOptionSuccess(String payuResponse) {

    }

    @Override
    public void onPaymentOptionFailure(String payuResponse, String merchantResponse) {

    }

    @Deprecated
    @Override
    public void onPaymentOptionFailure(String payuResponse) {

    }

    @Override
    public void onPaymentOptionInitialisationSuccess(boolean isConsentFlow) {

    }

    @Override
    public void onPaymentOptionInitialisationFailure(int errorCode, String ErrorMessage) {

    }

    @Override
    public void onBackApprove() {

    }

    @Override
    public void onBackDismiss() {

    }

    @Override
    public void onPaymentTerminate() {

    }
}
