package com.payu.paymentparamhelper.siparams.enums;

/**
 * Sent in toJson and parceled using the constant name.
 */
public enum BillingLimit {
    /**
     * On billing limit.
     */
    ON,
    /**
     * Before billing limit.
     */
    BEFORE,
    /**
     * After billing limit.
     */
    AFTER;
}
