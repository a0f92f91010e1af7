/*
 * Maps provider indices 1 to 3 to fixed provider name strings; any other index reaches throw null
 * and raises NullPointerException.
 */
package com.payu.paymentparamhelper;

public abstract class EmiProviderNames {

    public static String emiProviderName(int originalValue) {
        if (originalValue == 1) return ZEST;
        if (originalValue == 2) return HDFCCL;
        if (originalValue == 3) return ICICIC;
        throw null;
    }

    private static final String ZEST = "ZEST";
    private static final String HDFCCL = "HDFCCL";
    private static final String ICICIC = "ICICIC";
}
