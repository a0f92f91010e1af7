package com.payu.upisdk.wrapper;

import com.payu.upisdk.PaymentOption;

/**
 * Bridge to the optional Google Pay module ({@code com.payu.gpay.GPayWrapper}).
 */
public final class TezBridge extends ModuleBridge {

    public TezBridge() {
        super("com.payu.gpay.GPayWrapper", PaymentOption.TEZ);
    }
}
