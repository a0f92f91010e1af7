/*
 * Gives six PaymentOption values a case number from 1 to 6, stored at each value's ordinal, so
 * code can switch on a payment option through a plain int array. For example, the slot at TEZ's
 * ordinal holds 2, and unlisted options keep the default 0.
 */
package com.payu.upisdk.upiintent;

import com.payu.upisdk.PaymentOption;

/**
 * Maps PaymentOption ordinals to switch case indices.
 */

public abstract class PaymentOptionSwitchMap {

    public static final int[] $SwitchMap$com$payu$upisdk$PaymentOption = new int[PaymentOption.values().length];

    static {
        // Each store has its own try, so a constant missing from the PaymentOption loaded at run
        // time only leaves its slot at 0.
        try {
            $SwitchMap$com$payu$upisdk$PaymentOption[PaymentOption.PHONEPE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$payu$upisdk$PaymentOption[PaymentOption.TEZ.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$payu$upisdk$PaymentOption[PaymentOption.SAMSUNGPAY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$payu$upisdk$PaymentOption[PaymentOption.UPI_INTENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$payu$upisdk$PaymentOption[PaymentOption.TEZ_OMNI.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$payu$upisdk$PaymentOption[PaymentOption.UPI_COLLECT_GENERIC.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
