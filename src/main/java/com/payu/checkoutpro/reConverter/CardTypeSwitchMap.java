/*
 * Builds, once when the class loads, a table that turns each CardType ordinal into a small case
 * number for switch statements.
 */
package com.payu.checkoutpro.reConverter;

import com.payu.base.models.CardType;

/** Ordinal lookup table used by switches over {@link CardType}. */
public abstract class CardTypeSwitchMap {
    public static final int[] $SwitchMap$com$payu$base$models$CardType;

    static {
        // The table is sized from values(), so every constant has a slot, and any type other than
        // CC and DC keeps 0 and matches no case.
        int[] cardTypeMap = new int[CardType.values().length];
        cardTypeMap[CardType.CC.ordinal()] = 1;
        cardTypeMap[CardType.DC.ordinal()] = 2;
        $SwitchMap$com$payu$base$models$CardType = cardTypeMap;
    }
}
