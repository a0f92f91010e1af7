package com.payu.checkoutpro.models;

import com.payu.checkoutpro.utils.CheckoutUtils;
import com.payu.india.Model.PayuConfig;
import com.payu.paymentparamhelper.PaymentParams;

/**
 * Defines an abstract class PayuConfigHolder that holds instances of PaymentParams and PayuConfig.
 * This class is generally used as a base class for classes that need access to PaymentParams and PayuConfig instances.
 */
public abstract class PayuConfigHolder {

    public final PaymentParams paymentParams;
    public final PayuConfig payuConfig;

    /**
     * Constructor for the PayuConfigHolder class.
     *
     * @param paymentParams An instance of PaymentParams.
     */
    public PayuConfigHolder(PaymentParams paymentParams) {
        this.paymentParams = paymentParams;
        // Each holder builds its own PayuConfig once, at construction, and keeps it in a final
        // field for every request it sends.
        this.payuConfig = CheckoutUtils.createPayuConfig();
    }
}
