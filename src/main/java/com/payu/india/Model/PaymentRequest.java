/*
 * Gathers the inputs for an EMI calculation call through a Builder and turns them into one JSON
 * string with toRequestString. Each Builder setter stores one value and returns the builder for
 * chaining; build copies the current values into a new request whose fields are final.
 * toRequestString always sends the amount, the additional charges, autoApply and the pricing flag.
 * Every other field is sent only when it is non-null, so unset builder fields simply drop out of
 * the body.
 */
package com.payu.india.Model;

import android.util.Log;
import com.payu.india.Model.validateOffer.OfferRequest;
import com.payu.paymentparamhelper.BaseApiRequest;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The EMI calculation request: amount, charges, banks and EMI codes, offers and pricing switches.
 */
public class PaymentRequest extends BaseApiRequest {

    /**
     * Amounts are whole numbers held as long. Nothing here divides or scales them, so they reach
     * the JSON exactly as the caller set them.
     */
    private final long txnAmount;
    private final long additionalCharges;
    /**
     * Already JSON, so it is placed in the body as is rather than rebuilt from a list.
     */
    private final JSONArray offerKeys;
    private final ArrayList<String> bankCodes;
    private final ArrayList<String> emiCodes;
    /**
     * Expected to hold JSON object text. toRequestString parses it and leaves the key out when the
     * text does not parse.
     */
    private final String skuDetails;
    private final boolean autoApply;
    private final String payUAdditionalCharges;
    private final String percentageAdditionalCharges;
    private final String transactionId;
    private final String cardBin;
    private final OfferRequest offerRequest;
    private final String platform;
    private final boolean pricingEnabled;
    private final String merchantKey;
    /**
     * Boxed so that three states exist: null leaves disableConvFeeCompounding out of the body,
     * while true or false is sent as given. The primitive booleans above have no unset state and
     * are always sent.
     */
    private final Boolean disableConvFeeCompounding;
    private final String compoundingPercentage;

    /**
     * Copies only references from the builder. The lists, the JSONArray and the OfferRequest are
     * shared with it, so changing them after build also changes what this request sends.
     */
    private PaymentRequest(Builder builder) {
        this.txnAmount = builder.txnAmount;
        this.additionalCharges = builder.additionalCharges;
        this.offerKeys = builder.offerKeys;
        this.bankCodes = builder.bankCodes;
        this.emiCodes = builder.emiCodes;
        this.skuDetails = builder.skuDetails;
        this.autoApply = builder.autoApply;
        this.payUAdditionalCharges = builder.payUAdditionalCharges;
        this.percentageAdditionalCharges = builder.percentageAdditionalCharges;
        this.transactionId = builder.transactionId;
        this.cardBin = builder.cardBin;
        this.offerRequest = builder.offerRequest;
        this.platform = builder.platform;
        this.pricingEnabled = builder.pricingEnabled;
        this.merchantKey = builder.merchantKey;
        this.disableConvFeeCompounding = builder.disableConvFeeCompounding;
        this.compoundingPercentage = builder.compoundingPercentage;
    }

    public long getTxnAmount() {
        return txnAmount;
    }

    public long getAdditionalCharges() {
        return additionalCharges;
    }

    public JSONArray getOfferKeys() {
        return offerKeys;
    }

    public ArrayList<String> getBankCodes() {
        return bankCodes;
    }

    public ArrayList<String> getEmiCodes() {
        return emiCodes;
    }

    public String getSkuDetails() {
        return skuDetails;
    }

    public boolean isAutoApply() {
        return autoApply;
    }

    public String getPayUAdditionalCharges() {
        return payUAdditionalCharges;
    }

    public String getPercentageAdditionalCharges() {
        return percentageAdditionalCharges;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getCardBin() {
        return cardBin;
    }

    public OfferRequest getOfferRequest() {
        return offerRequest;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean isPricingEnabled() {
        return pricingEnabled;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public Boolean getDisableConvFeeCompounding() {
        return disableConvFeeCompounding;
    }

    public String getCompoundingPercentage() {
        return compoundingPercentage;
    }

    /**
     * The JSON body; keys whose value is null are left out.
     */
    public String toRequestString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // txnAmount and additionalCharges are put even when never set, so a request built
            // without them sends 0 for both.
            jsonObject.put("txnAmount", txnAmount);
            jsonObject.put("additionalCharges", additionalCharges);
            if (offerKeys != null) jsonObject.put("offerKeys", offerKeys);
            // new JSONArray(bankCodes) takes the list's elements at this moment. An empty list
            // gives an empty array, while a null list leaves the key out.
            if (bankCodes != null) jsonObject.put("bankCodes", new JSONArray(bankCodes));
            if (emiCodes != null) jsonObject.put("emiCodes", new JSONArray(emiCodes));
            if (skuDetails != null) {
                try {
                    // The inner catch keeps bad sku text from stopping the rest. For example, if
                    // skuDetails is "abc", it fails to parse, a debug line is logged, skuDetails
                    // is missing from the body, and the remaining keys are still added.
                    jsonObject.put("skuDetails", new JSONObject(skuDetails));
                } catch (JSONException e) {
                    Log.d("PaymentRequest", "JSONException skuDetails " + e.getMessage());
                }
            }
            jsonObject.put("autoApply", autoApply);
            if (payUAdditionalCharges != null) jsonObject.put("payUAdditionalCharges", payUAdditionalCharges);
            if (percentageAdditionalCharges != null) jsonObject.put("percentageAdditionalCharges", percentageAdditionalCharges);
            if (transactionId != null) jsonObject.put("transactionId", transactionId);
            if (cardBin != null) jsonObject.put("cardBin", cardBin);
            // Sent under the key validateOfferRequest, which differs from the field name, as the
            // JSON object that OfferRequest.toJsonObject produces.
            if (offerRequest != null) jsonObject.put("validateOfferRequest", offerRequest.toJsonObject());
            if (platform != null) jsonObject.put("platform", platform);
            // Sent under isPricingCFEnable, again not the field name. It is always present and
            // false by default.
            jsonObject.put("isPricingCFEnable", pricingEnabled);
            if (merchantKey != null) jsonObject.put("merchantKey", merchantKey);
            if (disableConvFeeCompounding != null) jsonObject.put("disableConvFeeCompounding", disableConvFeeCompounding);
            if (compoundingPercentage != null) jsonObject.put("compoundingPercentage", compoundingPercentage);
        } catch (JSONException e) {
            Log.d("PaymentRequest", "JSONException " + e.getMessage());
        }
        // With only setTxnAmount(1000) before build, the result holds txnAmount 1000,
        // additionalCharges 0, autoApply false and isPricingCFEnable false, and no other keys.
        return jsonObject.toString();
    }

    /**
     * Defaults are 0 for the two amounts, false for the two booleans and null for everything else.
     * A builder can be reused: each build reads the values it holds at that moment.
     */
    public static class Builder {
        private long txnAmount;
        private long additionalCharges;
        private JSONArray offerKeys;
        private ArrayList<String> bankCodes;
        private ArrayList<String> emiCodes;
        private String skuDetails;
        private boolean autoApply;
        private String payUAdditionalCharges;
        private String percentageAdditionalCharges;
        private String transactionId;
        private String cardBin;
        private OfferRequest offerRequest;
        private String platform;
        private boolean pricingEnabled;
        private String merchantKey;
        private Boolean disableConvFeeCompounding;
        private String compoundingPercentage;

        public Builder() {
        }

        public Builder setTxnAmount(long txnAmount) {
            this.txnAmount = txnAmount;
            return this;
        }

        public Builder setAdditionalCharges(long additionalCharges) {
            this.additionalCharges = additionalCharges;
            return this;
        }

        public Builder setOfferKeys(JSONArray offerKeys) {
            this.offerKeys = offerKeys;
            return this;
        }

        public Builder setBankCodes(ArrayList<String> bankCodes) {
            this.bankCodes = bankCodes;
            return this;
        }

        public Builder setEmiCodes(ArrayList<String> emiCodes) {
            this.emiCodes = emiCodes;
            return this;
        }

        public Builder setSkuDetails(String skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setAutoApply(boolean autoApply) {
            this.autoApply = autoApply;
            return this;
        }

        public Builder setPayUAdditionalCharges(String payUAdditionalCharges) {
            this.payUAdditionalCharges = payUAdditionalCharges;
            return this;
        }

        public Builder setPercentageAdditionalCharges(String percentageAdditionalCharges) {
            this.percentageAdditionalCharges = percentageAdditionalCharges;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setCardBin(String cardBin) {
            this.cardBin = cardBin;
            return this;
        }

        public Builder setOfferRequest(OfferRequest offerRequest) {
            this.offerRequest = offerRequest;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setPricingEnabled(boolean pricingEnabled) {
            this.pricingEnabled = pricingEnabled;
            return this;
        }

        public Builder setMerchantKey(String merchantKey) {
            this.merchantKey = merchantKey;
            return this;
        }

        public Builder setDisableConvFeeCompounding(Boolean disableConvFeeCompounding) {
            this.disableConvFeeCompounding = disableConvFeeCompounding;
            return this;
        }

        public Builder setCompoundingPercentage(String compoundingPercentage) {
            this.compoundingPercentage = compoundingPercentage;
            return this;
        }

        /**
         * Each call makes a new request, so requests built earlier keep the values they were built
         * with, apart from the shared list and object references.
         */
        public PaymentRequest build() {
            return new PaymentRequest(this);
        }
    }
}
