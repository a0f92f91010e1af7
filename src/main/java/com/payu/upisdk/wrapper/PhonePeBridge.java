package com.payu.upisdk.wrapper;

import com.payu.upisdk.PaymentOption;

/**
 * Bridge to the optional PhonePe module ({@code com.payu.phonepe.PhonePeWrapper}).
 */
public final class PhonePeBridge extends ModuleBridge {

    public PhonePeBridge() {
        super("com.payu.phonepe.PhonePeWrapper", PaymentOption.PHONEPE);
    }
}
