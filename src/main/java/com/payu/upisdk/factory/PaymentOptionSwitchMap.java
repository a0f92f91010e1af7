/*
 * Builds a lookup table from each PaymentOption ordinal to a small case number: PHONEPE maps to 1,
 * SAMSUNGPAY to 2, TEZ to 3, and every other constant keeps the default 0.
 */
package com.payu.upisdk.factory;

import com.payu.upisdk.PaymentOption;

public abstract class PaymentOptionSwitchMap {

    // Maps PaymentOption ordinals to switch case indices
    public static final int[] $SwitchMap$com$payu$upisdk$PaymentOption = new int[PaymentOption.values().length];

    static {
        // Each entry is set in its own try block, so if a constant is absent from PaymentOption at
        // run time the NoSuchFieldError is ignored, that slot stays 0, and the remaining entries
        // are still filled.
        try {
            $SwitchMap$com$payu$upisdk$PaymentOption[PaymentOption.PHONEPE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$payu$upisdk$PaymentOption[PaymentOption.SAMSUNGPAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$payu$upisdk$PaymentOption[PaymentOption.TEZ.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
