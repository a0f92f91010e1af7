/*
 * Creates at class load a PaymentType-ordinal table that gives CARD, EMI, WALLET and
 * CLOSED_LOOP_WALLET the case numbers 1 to 4 in that order.
 */
package com.payu.checkoutpro.utils;

import com.payu.base.models.PaymentType;

/** Ordinal lookup table used by switches over {@link PaymentType}. */
public abstract class CheckoutPaymentTypeSwitchMap {
    public static final int[] $SwitchMap$com$payu$base$models$PaymentType;

    static {
        // Every other payment type keeps 0 and matches no case.
        int[] paymentTypeMap = new int[PaymentType.values().length];
        paymentTypeMap[PaymentType.CARD.ordinal()] = 1;
        paymentTypeMap[PaymentType.EMI.ordinal()] = 2;
        paymentTypeMap[PaymentType.WALLET.ordinal()] = 3;
        paymentTypeMap[PaymentType.CLOSED_LOOP_WALLET.ordinal()] = 4;
        $SwitchMap$com$payu$base$models$PaymentType = paymentTypeMap;
    }
}
