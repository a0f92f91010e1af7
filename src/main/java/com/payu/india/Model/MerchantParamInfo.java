/*
 * Holds the merchant's settings in two groups: fields with both getter and setter, filled one by
 * one, and eleven switches that have only getters and are all filled together by setSwitches from
 * a JSON config object. setSwitches must run before those getters mean anything; until then the
 * booleans read false and the lists and compoundingPercentage read null. Calling it again replaces
 * all eleven at once, so a config lacking a key turns that switch back to false or null.
 */
package com.payu.india.Model;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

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
    /**
     * Stored as given; no unit or range is enforced here, and it reads 0 while unset.
     */
    private int checkoutTimerDuration;
    /**
     * Null until setFreeTrialAmounts runs; the map is stored as passed, not copied.
     */
    private HashMap<String, String> freeTrialAmounts;
    /**
     * A double, so it reads 0.0 while unset; as binary floating point it may not hold a decimal
     * amount such as 0.1 exactly.
     */
    private double bufferAmount;

    /**
     * Switches the checkout reads (3DS, OPGSP, insurance, pricing, compounding, quick pay sheet); the
     * payment options parser fills them from the answer's config under these names (absent: off).
     */
    private boolean opgspMerchant;
    private boolean enableInternal3DSS;
    private boolean internationalOn3DSS;
    private boolean enable3dsSDK;
    private boolean quickPayBottomSheetEnabled;
    private ArrayList<String> threeDSSupportedBankList;
    private ArrayList<String> supportedUpiSiIntentAppList;
    private boolean pricingCFCall;
    private boolean insuranceMerchant;
    private boolean disableConvFeeCompounding;
    /**
     * Kept as the raw text from the config instead of a number, so any parsing, and its failure,
     * falls to whoever reads it.
     */
    private String compoundingPercentage;

    public boolean isOpgspMerchant() {
        return opgspMerchant;
    }

    public boolean isEnableInternal3DSS() {
        return enableInternal3DSS;
    }

    public boolean isInternationalOn3DSS() {
        return internationalOn3DSS;
    }

    public boolean isEnable3dsSDK() {
        return enable3dsSDK;
    }

    public boolean isQuickPayBottomSheetEnabled() {
        return quickPayBottomSheetEnabled;
    }

    public ArrayList<String> getThreeDSSupportedBankList() {
        return threeDSSupportedBankList;
    }

    public ArrayList<String> getSupportedUpiSiIntentAppList() {
        return supportedUpiSiIntentAppList;
    }

    public boolean isPricingCFCall() {
        return pricingCFCall;
    }

    public boolean isInsuranceMerchant() {
        return insuranceMerchant;
    }

    public boolean isDisableConvFeeCompounding() {
        return disableConvFeeCompounding;
    }

    public String getCompoundingPercentage() {
        return compoundingPercentage;
    }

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


    /** Reads the switches above from the payment options answer's config, each under its own name. */
    public void setSwitches(JSONObject config) {
        // optBoolean yields false when the key is absent or its value cannot be read as a boolean,
        // so a missing switch counts as off; a null config throws NullPointerException here,
        // before any field changes.
        opgspMerchant = config.optBoolean("opgspMerchant");
        enableInternal3DSS = config.optBoolean("enableInternal3DSS");
        internationalOn3DSS = config.optBoolean("internationalOn3DSS");
        enable3dsSDK = config.optBoolean("enable3dsSDK");
        quickPayBottomSheetEnabled = config.optBoolean("quickPayBottomSheetEnabled");
        // A missing or non-array entry gives null through toList, not an empty list, so readers
        // must tell an absent list apart from an empty one.
        threeDSSupportedBankList = toList(config.optJSONArray("threeDSSupportedBankList"));
        supportedUpiSiIntentAppList = toList(config.optJSONArray("supportedUpiSiIntentAppList"));
        pricingCFCall = config.optBoolean("pricingCFCall");
        insuranceMerchant = config.optBoolean("insuranceMerchant");
        disableConvFeeCompounding = config.optBoolean("disableConvFeeCompounding");
        // The fallback null makes an absent key read as null rather than as an empty string.
        compoundingPercentage = config.optString("compoundingPercentage", null);
    }

    /**
     * Converts a JSON array to a list of strings in the same order, each element through
     * optString, so numbers become their text form; a null array returns null. Example: ["a", 5]
     * gives ["a", "5"].
     */
    private static ArrayList<String> toList(JSONArray array) {
        if (array == null) return null;
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.optString(i));
        return list;
    }
}
