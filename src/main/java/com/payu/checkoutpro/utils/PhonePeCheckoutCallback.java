/*
 * Routes PhonePe payment events into the checkout flow. Back approval cancels the payment through
 * the listener, and success or failure goes to PaymentFlowHelper with the stored flow handler and
 * listener. The class keeps no state beyond the two references passed in.
 */
package com.payu.checkoutpro.utils;

import com.payu.base.listeners.BaseTransactionListener;
import com.payu.phonepe.callbacks.PayUPhonePeCallback;

public final class PhonePeCheckoutCallback extends PayUPhonePeCallback {
    public final PaymentFlowHelper flowHandler;
    public final BaseTransactionListener transactionListener;

    public PhonePeCheckoutCallback(PaymentFlowHelper flowHandler, BaseTransactionListener transactionListener) {
        this.flowHandler = flowHandler;
        this.transactionListener = transactionListener;
    }

    @Override
    public void onBackApprove() {
        PaymentFlowHelper.Companion.cancelPayment(transactionListener);
    }

    @Override
    public void onPaymentOptionSuccess(String payuResponse, String merchantResponse) {
        // The arguments are forwarded in the order received, with payuResponse before
        // merchantResponse.
        PaymentFlowHelper.Companion.handlePaymentSuccess(flowHandler, payuResponse, merchantResponse, transactionListener);
    }

    @Override
    public void onPaymentOptionFailure(String payuResponse, String merchantResponse) {
        PaymentFlowHelper.Companion.handleFailureOrRetry(flowHandler, payuResponse, merchantResponse, transactionListener);
    }
}
