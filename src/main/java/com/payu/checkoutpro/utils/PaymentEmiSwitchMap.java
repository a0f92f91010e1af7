/*
 * Prepares two ordinal tables at class load. One gives eight payment types the case numbers 1 to
 * 8, with L1_OPTION first. The other gives the EMI types CC, DC and CARD_LESS the cases 1 to 3.
 */
package com.payu.checkoutpro.utils;

import com.payu.base.models.EmiType;
import com.payu.base.models.PaymentType;

/** Ordinal lookup tables used by switches over {@link PaymentType} and {@link EmiType}. */
public abstract class PaymentEmiSwitchMap {
    public static final int[] $SwitchMap$com$payu$base$models$PaymentType;
    public static final int[] $SwitchMap$com$payu$base$models$EmiType;

    static {
        // The numbering differs from the other PaymentType tables: CARD is 2 here but 1 in
        // EnumSwitchMaps, so numbers from different tables are not interchangeable.
        int[] paymentTypeMap = new int[PaymentType.values().length];
        paymentTypeMap[PaymentType.L1_OPTION.ordinal()] = 1;
        paymentTypeMap[PaymentType.CARD.ordinal()] = 2;
        paymentTypeMap[PaymentType.UPI.ordinal()] = 3;
        paymentTypeMap[PaymentType.NB.ordinal()] = 4;
        paymentTypeMap[PaymentType.WALLET.ordinal()] = 5;
        paymentTypeMap[PaymentType.EMI.ordinal()] = 6;
        paymentTypeMap[PaymentType.NEFTRTGS.ordinal()] = 7;
        paymentTypeMap[PaymentType.BNPL.ordinal()] = 8;
        $SwitchMap$com$payu$base$models$PaymentType = paymentTypeMap;
        // Any EMI type beyond these three stays 0 and matches no case.
        int[] emiTypeMap = new int[EmiType.values().length];
        emiTypeMap[EmiType.CC.ordinal()] = 1;
        emiTypeMap[EmiType.DC.ordinal()] = 2;
        emiTypeMap[EmiType.CARD_LESS.ordinal()] = 3;
        $SwitchMap$com$payu$base$models$EmiType = emiTypeMap;
    }
}
