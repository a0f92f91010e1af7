/*
 * Holds a mode and bankCode fixed at construction, plus two mutable compounding settings.
 * FetchConvFeeRequest.toCompoundingJson reads the mode, the disable flag and the percentage from
 * it.
 */
package com.payu.india.Model.fetchConvenienceFee;

public class ConvFeeCompounding {
    private final String mode;
    /**
     * This is null until set, and a null percentage is dropped from the JSON because
     * JSONObject.put removes a key given null.
     */
    private String compoundingPercentage;
    private boolean disableCompounding;
    private final String bankCode;

    public ConvFeeCompounding(String mode, String bankCode) {
        this.mode = mode;
        this.bankCode = bankCode;
    }

    public String getCompoundingPercentage() {
        return compoundingPercentage;
    }

    public String getMode() {
        return mode;
    }

    public boolean getDisableCompounding() {
        return disableCompounding;
    }

    public void setCompoundingPercentage(String compoundingPercentage) {
        this.compoundingPercentage = compoundingPercentage;
    }

    public void setDisableCompounding(boolean disableCompounding) {
        this.disableCompounding = disableCompounding;
    }
}
