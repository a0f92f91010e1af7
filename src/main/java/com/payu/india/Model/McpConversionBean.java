package com.payu.india.Model;

/**
 * A currency conversion offered for an international card: the lookup id to pay with and the
 * amount in the card's currency.
 */
public class McpConversionBean {

    private String lookupId;
    private String convertedAmount;
    private String convertedCurrency;

    public String getLookupId() {
        return lookupId;
    }

    public String getConvertedAmount() {
        return convertedAmount;
    }

    public String getConvertedCurrency() {
        return convertedCurrency;
    }

    public void setLookupId(String lookupId) {
        this.lookupId = lookupId;
    }

    public void setConvertedAmount(String convertedAmount) {
        this.convertedAmount = convertedAmount;
    }

    public void setConvertedCurrency(String convertedCurrency) {
        this.convertedCurrency = convertedCurrency;
    }
}
