package com.payu.india.Model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The merchant's switches from the payment options answer (ads, quick pay, device fingerprint, offers,
 * pricing modes, checkout timer) and its SI free-trial amounts and buffer amount.
 */
public class MerchantParamInfo {

    private boolean adsEnabled;
    private boolean quickPayEnabled;
    private boolean deviceFpEnabled;
    private boolean offerEnabled;
    private ArrayList<String> pricingLiveModes;
    private boolean checkoutTimerEnabled;
    private int checkoutTimerDuration;
    private HashMap<String, String> freeTrialAmounts;
    private double bufferAmount;

    public MerchantParamInfo() {
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    public boolean isQuickPayEnabled() {
        return quickPayEnabled;
    }

    public void setQuickPayEnabled(boolean quickPayEnabled) {
        this.quickPayEnabled = quickPayEnabled;
    }

    public boolean isDeviceFpEnabled() {
        return deviceFpEnabled;
    }

    public void setDeviceFpEnabled(boolean deviceFpEnabled) {
        this.deviceFpEnabled = deviceFpEnabled;
    }

    public boolean isOfferEnabled() {
        return offerEnabled;
    }

    public void setOfferEnabled(boolean offerEnabled) {
        this.offerEnabled = offerEnabled;
    }

    public ArrayList<String> getPricingLiveModes() {
        return pricingLiveModes;
    }

    public void setPricingLiveModes(ArrayList<String> pricingLiveModes) {
        this.pricingLiveModes = pricingLiveModes;
    }

    public boolean isCheckoutTimerEnabled() {
        return checkoutTimerEnabled;
    }

    public void setCheckoutTimerEnabled(boolean checkoutTimerEnabled) {
        this.checkoutTimerEnabled = checkoutTimerEnabled;
    }

    public int getCheckoutTimerDuration() {
        return checkoutTimerDuration;
    }

    public void setCheckoutTimerDuration(int checkoutTimerDuration) {
        this.checkoutTimerDuration = checkoutTimerDuration;
    }

    public HashMap<String, String> getFreeTrialAmounts() {
        return freeTrialAmounts;
    }

    public void setFreeTrialAmounts(HashMap<String, String> freeTrialAmounts) {
        this.freeTrialAmounts = freeTrialAmounts;
    }

    public double getBufferAmount() {
        return bufferAmount;
    }

    public void setBufferAmount(double bufferAmount) {
        this.bufferAmount = bufferAmount;
    }

}
