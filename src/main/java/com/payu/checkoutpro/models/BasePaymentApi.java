/*
 * Abstract base that hands the payment parameters up to PayuConfigHolder for payment API classes.
 */
package com.payu.checkoutpro.models;

import com.payu.paymentparamhelper.PaymentParams;

public abstract class BasePaymentApi extends PayuConfigHolder {
    public BasePaymentApi(PaymentParams paymentParams) {
        super(paymentParams);
    }
}
