package com.payu.india.Model.fetchConvenienceFee;

/**
 * A payment option the convenience fee is asked for: its combination key and ibibo code.
 */
public class ConvFeeCombination {

    private final String combinationKey;
    private final String ibiboCode;

    public ConvFeeCombination(String combinationKey, String ibiboCode) {
        this.combinationKey = combinationKey;
        this.ibiboCode = ibiboCode;
    }

    public String getCombinationKey() {
        return combinationKey;
    }

    public String getIbiboCode() {
        return ibiboCode;
    }
}
