/*
 * Maps each PaymentType ordinal to the case number used by makePayment's switch, 1 for NB through
 * 11 for OPEN_LOOP_WALLET; the table is filled once in the static initializer.
 */
package com.payu.checkoutpro.models;

import com.payu.base.models.PaymentType;

public abstract class PaymentTypeMap {
    public static final int[] $SwitchMap$com$payu$base$models$PaymentType;

    static {
        // Sized to every enum constant; types not listed keep 0, which matches no case and reaches
        // the default builder.
        int[] switchMap = new int[PaymentType.values().length];
        switchMap[PaymentType.NB.ordinal()] = 1;
        switchMap[PaymentType.UPI_INTENT.ordinal()] = 2;
        switchMap[PaymentType.NEFTRTGS.ordinal()] = 3;
        switchMap[PaymentType.WALLET.ordinal()] = 4;
        switchMap[PaymentType.CARD.ordinal()] = 5;
        switchMap[PaymentType.UPI.ordinal()] = 6;
        switchMap[PaymentType.EMI.ordinal()] = 7;
        switchMap[PaymentType.SODEXO.ordinal()] = 8;
        switchMap[PaymentType.CLOSED_LOOP_WALLET.ordinal()] = 9;
        switchMap[PaymentType.BNPL.ordinal()] = 10;
        switchMap[PaymentType.OPEN_LOOP_WALLET.ordinal()] = 11;
        $SwitchMap$com$payu$base$models$PaymentType = switchMap;
    }
}
