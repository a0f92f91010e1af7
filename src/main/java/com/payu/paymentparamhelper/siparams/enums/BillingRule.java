package com.payu.paymentparamhelper.siparams.enums;

/**
 * Sent in toJson and parceled using the constant name.
 */
public enum BillingRule {
    /**
     * Max billing rule.
     */
    MAX,
    /**
     * Exact billing rule.
     */
    EXACT;
}
