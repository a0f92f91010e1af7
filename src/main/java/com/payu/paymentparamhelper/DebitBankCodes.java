/*
 * Maps bank indices 1 to 6 to fixed debit bank code strings, e.g. 3 returns "HDFCD"; any other
 * index, including 0 or 7, reaches throw null, which raises NullPointerException.
 */
package com.payu.paymentparamhelper;

public abstract class DebitBankCodes {

    public static String debitBankCode(int originalValue) {
        if (originalValue == 1) return BOBD;
        if (originalValue == 2) return CITID;
        if (originalValue == 3) return HDFCD;
        if (originalValue == 4) return KOTAKD;
        if (originalValue == 5) return SBID;
        if (originalValue == 6) return FEDED;
        throw null;
    }

    private static final String BOBD = "BOBD";
    private static final String CITID = "CITID";
    private static final String HDFCD = "HDFCD";
    private static final String KOTAKD = "KOTAKD";
    private static final String SBID = "SBID";
    private static final String FEDED = "FEDED";
}
