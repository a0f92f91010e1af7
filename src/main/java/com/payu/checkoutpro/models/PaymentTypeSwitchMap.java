/*
 * Gives the ordinals of WALLET, UPI, EMI and BNPL the values 1 to 4; any other PaymentType keeps
 * the array default of 0.
 */
package com.payu.checkoutpro.models;

import com.payu.base.models.PaymentType;

// Switch table for PaymentType, indexed by ordinal.
public abstract class PaymentTypeSwitchMap {
    public static final int[] $SwitchMap$com$payu$base$models$PaymentType;

    static {
        // Sized from values(), so every ordinal is a valid index.
        int[] iArr = new int[PaymentType.values().length];
        iArr[PaymentType.WALLET.ordinal()] = 1;
        iArr[PaymentType.UPI.ordinal()] = 2;
        iArr[PaymentType.EMI.ordinal()] = 3;
        iArr[PaymentType.BNPL.ordinal()] = 4;
        $SwitchMap$com$payu$base$models$PaymentType = iArr;
    }
}
