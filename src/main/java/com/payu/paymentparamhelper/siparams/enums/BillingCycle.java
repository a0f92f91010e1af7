package com.payu.paymentparamhelper.siparams.enums;

/**
 * The enum Billing cycle.
 */
public enum BillingCycle {
    /**
     * Daily billing cycle.
     */
    DAILY,
    /**
     * Weekly billing cycle.
     */
    WEEKLY,
    /**
     * Monthly billing cycle.
     */
    MONTHLY,
    /**
     * Yearly billing cycle.
     */
    YEARLY,
    /**
     * Once billing cycle.
     */
    ONCE,
    /**
     * Adhoc billing cycle.
     */
    ADHOC
}
