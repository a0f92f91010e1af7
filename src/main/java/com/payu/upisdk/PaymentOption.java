/*
 * Lists the supported UPI payment options, each fixed at declaration with four strings: a payment
 * name, the fully qualified name of a wrapper class, that class's package, and an analytics key.
 * Each string is exposed both as a public final field and through a getter.
 */
package com.payu.upisdk;

/**
 * The supported UPI payment options.
 */
public enum PaymentOption {
    /**
     * UPI_INTENT through UPI_COLLECT_GENERIC, and TEZ_OMNI, all name UpiWrapper in this package,
     * while TEZ, TEZ_TPV, PHONEPE and SAMSUNGPAY name wrapper classes in other packages.
     */
    UPI_INTENT("INTENT", "com.payu.upisdk.UpiWrapper", "com.payu.upisdk", "GENERIC_INTENT"),
    UPI_INTENT_TPV("INTTPV", "com.payu.upisdk.UpiWrapper", "com.payu.upisdk", "GENERIC_INTENT_TPV"),
    UPI_COLLECT("upi", "com.payu.upisdk.UpiWrapper", "com.payu.upisdk", "UPI_COLLECT"),
    UPI_COLLECT_TPV("UPITPV", "com.payu.upisdk.UpiWrapper","com.payu.upisdk", "UPI_COLLECT_TPV"),
    UPI_COLLECT_GENERIC("COLLECT_GENERIC", "com.payu.upisdk.UpiWrapper","com.payu.upisdk", "UPI_COLLECT_GENERIC"),
    TEZ("Tez", "com.payu.gpay.GPayWrapper", "com.payu.gpay", "TEZ"),
    TEZ_TPV("TEZTPV", "com.payu.gpay.GPayWrapper", "com.payu.gpay", "TEZ_TPV"),
    PHONEPE("PPINTENT", "com.payu.phonepe.PhonePeWrapper", "com.payu.phonepe", "PHONEPE"),
    SAMSUNGPAY("SAMPAY", "com.payu.samsungpay.SamsungWrapper", "com.payu.samsungpay", "SAMSUNGPAY"),
    TEZ_OMNI("tezomni", "com.payu.upisdk.UpiWrapper", "com.payu.upisdk", "TEZ_OMNI");


    public final String paymentName, packageName, analyticsKey, className;

    /**
     * Parameters arrive as name, class, package, key, an order that differs from the field
     * declaration, so a new constant must list its class name second and its package third.
     */
    PaymentOption(String payName, String className, String packageName, String analyticsKey) {
        this.paymentName = payName;
        this.packageName = packageName;
        this.analyticsKey = analyticsKey;
        this.className = className;
    }

    public String getAnalyticsKey() {
        return analyticsKey;
    }

    public String getClassName() {
        return className;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPaymentName() {
        return paymentName;
    }
}
