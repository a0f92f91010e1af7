/*
 * Fills a static table, once at class load, that turns a PaymentType ordinal into case numbers 1
 * to 6 for switch statements.
 */
package com.payu.checkoutpro.reConverter;

import com.payu.base.models.PaymentType;

/** Ordinal lookup table used by switches over {@link PaymentType}. */
public abstract class PaymentTypeSwitchMap {
    public static final int[] $SwitchMap$com$payu$base$models$PaymentType;

    static {
        // Payment types not listed, such as EMI, stay 0 and reach no case; for example,
        // WALLET.ordinal() indexes to 5.
        int[] paymentTypeMap = new int[PaymentType.values().length];
        paymentTypeMap[PaymentType.CARD.ordinal()] = 1;
        paymentTypeMap[PaymentType.NB.ordinal()] = 2;
        paymentTypeMap[PaymentType.UPI.ordinal()] = 3;
        paymentTypeMap[PaymentType.BNPL.ordinal()] = 4;
        paymentTypeMap[PaymentType.WALLET.ordinal()] = 5;
        paymentTypeMap[PaymentType.UPI_INTENT.ordinal()] = 6;
        $SwitchMap$com$payu$base$models$PaymentType = paymentTypeMap;
    }
}
