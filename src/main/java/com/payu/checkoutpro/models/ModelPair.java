/*
 * Holds a NetBankingStateResolver and a UpiPaymentStateResolver, both constructed from the one
 * modes list given to the constructor.
 */
package com.payu.checkoutpro.models;

import java.util.ArrayList;

public final class ModelPair {

    public final NetBankingStateResolver primary;
    public final UpiPaymentStateResolver secondary;

    public ModelPair(ArrayList modes) {
        this.primary = new NetBankingStateResolver(modes);
        this.secondary = new UpiPaymentStateResolver(modes);
    }

}
