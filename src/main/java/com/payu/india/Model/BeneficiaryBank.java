/*
 * Plain holder for one bank entry, filled field by field through its setters.
 */
package com.payu.india.Model;


/**
 * A bank the merchant's beneficiaries may pay from: its IFSC prefix, name, code and icon base URL.
 */
public class BeneficiaryBank {

    private String ifscCode;
    private String bankName;
    private String bankCode;
    private String imageBaseUrl;

    /**
     * Leaves every field null until a setter fills it.
     */
    public BeneficiaryBank() {
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getImageBaseUrl() {
        return imageBaseUrl;
    }

    public void setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
    }

}
