/*
 * A mutable holder for how a merchant is shown and configured: display texts and logo, a retry
 * count, a list of codes, beneficiary banks and a nested MerchantParamInfo with the merchant's
 * switches. Getters return the stored objects themselves, so a caller changing a returned list
 * changes this object's list.
 */
package com.payu.india.Model;

import java.util.ArrayList;

/**
 * The merchant as the payment options answer describes it.
 */
public class MerchantInfo {

    private String logo;
    private String walletIdentifier;
    private String displayName;
    /**
     * An int, so it reads 0 when setRetryCount was never called; nothing here bounds it, so
     * negative values are kept as given.
     */
    private int retryCount;
    /**
     * Null until set, so callers reaching the switches through getMerchantParamInfo() must check
     * for null first.
     */
    private MerchantParamInfo merchantParamInfo;
    private ArrayList<String> minkasuCodes;

    /**
     * The beneficiaries' banks the checkout reads; the payment options parser reads them from the
     * merchant info's "beneficiaryBanks" array.
     */
    private ArrayList<BeneficiaryBank> beneficiaryBanks;

    public ArrayList<BeneficiaryBank> getBeneficiaryBanks() {
        return beneficiaryBanks;
    }

    public void setBeneficiaryBanks(ArrayList<BeneficiaryBank> beneficiaryBanks) {
        this.beneficiaryBanks = beneficiaryBanks;
    }

    public MerchantInfo() {
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getWalletIdentifier() {
        return walletIdentifier;
    }

    public void setWalletIdentifier(String walletIdentifier) {
        this.walletIdentifier = walletIdentifier;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public MerchantParamInfo getMerchantParamInfo() {
        return merchantParamInfo;
    }

    public void setMerchantParamInfo(MerchantParamInfo merchantParamInfo) {
        this.merchantParamInfo = merchantParamInfo;
    }

    public ArrayList<String> getMinkasuCodes() {
        return minkasuCodes;
    }

    public void setMinkasuCodes(ArrayList<String> minkasuCodes) {
        this.minkasuCodes = minkasuCodes;
    }

}
