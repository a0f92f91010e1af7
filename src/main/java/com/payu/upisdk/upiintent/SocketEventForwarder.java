/*
 * Passes each socket callback to the same-named method on the held fragment, with arguments
 * unchanged and in the same order. This lets the fragment receive socket events without
 * implementing the listener interface itself.
 */
package com.payu.upisdk.upiintent;

import com.payu.socketverification.interfaces.PayUSocketEventListener;

/**
 * Forwards {@link PayUSocketEventListener} callbacks to {@link PaymentResponseUpiSdkFragment}.
 */
public final class SocketEventForwarder implements PayUSocketEventListener {

    public final PaymentResponseUpiSdkFragment fragment;

    public SocketEventForwarder(PaymentResponseUpiSdkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void errorReceived(int errorCode, String errorMessage) {
        fragment.errorReceived(errorCode, errorMessage);
    }

    @Override
    public final void getSocketResult(String event, String result, String payload, boolean success) {
        fragment.getSocketResult(event, result, payload, success);
    }

    @Override
    public final void onSocketCreated() {
        fragment.onSocketCreated();
    }

    @Override
    public final void transactionCancelled() {
        fragment.transactionCancelled();
    }
}
