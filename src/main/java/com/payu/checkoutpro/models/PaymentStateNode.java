/*
 * Abstract node linked to a parent that supplies a PaymentState.
 */
package com.payu.checkoutpro.models;

import com.payu.base.models.PaymentState;

public abstract class PaymentStateNode {
    public PaymentStateNode parent;

    public abstract PaymentState getPaymentState();
}
