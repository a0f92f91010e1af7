/*
 * Collects the inputs of a card BIN lookup and turns them into a JSON body. Values are gathered
 * through the nested Builder: its constructor takes the BIN, and build copies every builder field
 * into the request's final fields. toRequestString then writes each set field under its wire key.
 * It always includes the two primitive flags, and nests the SI details and the offer request as
 * JSON objects made by their own serializers.
 */
package com.payu.india.Model.binBaseDetails;

import android.util.Log;
import com.payu.india.Model.validateOffer.OfferRequest;
import com.payu.paymentparamhelper.BaseApiRequest;
import com.payu.paymentparamhelper.siparams.SIParamsDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card BIN lookup, with the amount and charges the convenience fee is priced on, the SI details and
 * the offer to validate with it.
 */
public class BinBaseDetailsRequest extends BaseApiRequest {

    private final String cardBin;
    private final String additionalCharges;
    private final String amount;
    private final String compoundingPercentage;
    /**
     * Boxed so that null can mean "not given". toRequestString leaves the key out then, while a
     * set value goes out as a JSON boolean.
     */
    private final Boolean disableConvFeeCompounding;
    /**
     * Also boxed, so null leaves the key out. A set value is sent as the integer 1 or 0 rather
     * than as a boolean.
     */
    private final Boolean freeTrial;
    /**
     * Primitive, so it is always sent as isSITxn, and it is false when the builder's setter is
     * never called.
     */
    private final boolean siTxn;
    private final String merchantKey;
    private final String percentageAdditionalCharges;
    /**
     * Sent under the key isPricingCFEnable, not under its own name. Being primitive, it is always
     * present and false by default.
     */
    private final boolean pricingLiveMode;
    private final SIParamsDetails siParamsDetails;
    private final String platform;
    private final String txnId;
    private final OfferRequest offerRequest;

    /**
     * Takes the builder's values as they are, with no checks. Object fields such as the SI details
     * and the offer request are shared references, so later changes to those objects show up in
     * this request. Later setter calls on the builder do not.
     */
    private BinBaseDetailsRequest(Builder builder) {
        this.cardBin = builder.cardBin;
        this.additionalCharges = builder.additionalCharges;
        this.amount = builder.amount;
        this.compoundingPercentage = builder.compoundingPercentage;
        this.disableConvFeeCompounding = builder.disableConvFeeCompounding;
        this.freeTrial = builder.freeTrial;
        this.siTxn = builder.siTxn;
        this.merchantKey = builder.merchantKey;
        this.percentageAdditionalCharges = builder.percentageAdditionalCharges;
        this.pricingLiveMode = builder.pricingLiveMode;
        this.siParamsDetails = builder.siParamsDetails;
        this.platform = builder.platform;
        this.txnId = builder.txnId;
        this.offerRequest = builder.offerRequest;
    }

    public String getCardBin() {
        return cardBin;
    }

    public String getAdditionalCharges() {
        return additionalCharges;
    }

    public String getAmount() {
        return amount;
    }

    public String getCompoundingPercentage() {
        return compoundingPercentage;
    }

    public Boolean getDisableConvFeeCompounding() {
        return disableConvFeeCompounding;
    }

    public Boolean getFreeTrial() {
        return freeTrial;
    }

    public boolean isSiTxn() {
        return siTxn;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public String getPercentageAdditionalCharges() {
        return percentageAdditionalCharges;
    }

    public boolean isPricingLiveMode() {
        return pricingLiveMode;
    }

    public SIParamsDetails getSiParamsDetails() {
        return siParamsDetails;
    }

    public String getPlatform() {
        return platform;
    }

    public String getTxnId() {
        return txnId;
    }

    public OfferRequest getOfferRequest() {
        return offerRequest;
    }

    /**
     * The JSON body; keys whose value is null are left out.
     */
    public String toRequestString() {
        // Example: new Builder("512345").setAmount("100").build() gives an object with bin
        // "512345", amount "100", isSITxn false and isPricingCFEnable false, and no other keys.
        JSONObject jsonObject = new JSONObject();
        try {
            if (cardBin != null) jsonObject.put("bin", cardBin);
            if (additionalCharges != null) jsonObject.put("additionalCharges", additionalCharges);
            if (amount != null) jsonObject.put("amount", amount);
            if (compoundingPercentage != null) jsonObject.put("compoundingPercentage", compoundingPercentage);
            if (disableConvFeeCompounding != null) jsonObject.put("disableConvFeeCompounding", disableConvFeeCompounding);
            // True becomes 1 and false becomes 0. The null check before it keeps the unboxing from
            // throwing.
            if (freeTrial != null) jsonObject.put("freeTrial", freeTrial ? 1 : 0);
            // Written unconditionally, together with isPricingCFEnable below, because both flags
            // are primitives and have no unset state.
            jsonObject.put("isSITxn", siTxn);
            if (merchantKey != null) jsonObject.put("merchantKey", merchantKey);
            if (percentageAdditionalCharges != null) jsonObject.put("percentageAdditionalCharges", percentageAdditionalCharges);
            jsonObject.put("isPricingCFEnable", pricingLiveMode);
            // Nested under si_details as the object returned by SIParamsDetails.toJson.
            if (siParamsDetails != null) jsonObject.put("si_details", siParamsDetails.toJson());
            if (platform != null) jsonObject.put("platform", platform);
            if (txnId != null) jsonObject.put("txnId", txnId);
            // The offer to validate goes in as its own JSON object, so one body carries both the
            // BIN lookup and the offer check.
            if (offerRequest != null) jsonObject.put("validateOfferRequest", offerRequest.toJsonObject());
        } catch (JSONException e) {
            // A JSONException is only logged. The method still returns whatever keys were put
            // before the failure.
            Log.d("BinBaseDetailsRequest", "JSONException " + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * Collects values through setters that each return this builder. Setters can be called in any
     * order and repeated, and the last value wins.
     */
    public static class Builder {
        private String cardBin;
        private String additionalCharges;
        private String amount;
        private String compoundingPercentage;
        private Boolean disableConvFeeCompounding;
        private Boolean freeTrial;
        private boolean siTxn;
        private String merchantKey;
        private String percentageAdditionalCharges;
        private boolean pricingLiveMode;
        private SIParamsDetails siParamsDetails;
        private String platform;
        private String txnId;
        private OfferRequest offerRequest;

        /**
         * The BIN is the only value taken by the constructor. A null BIN is accepted and then just
         * leaves the bin key out.
         */
        public Builder(String cardBin) {
            this.cardBin = cardBin;
        }

        public Builder setAdditionalCharges(String additionalCharges) {
            this.additionalCharges = additionalCharges;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder setCompoundingPercentage(String compoundingPercentage) {
            this.compoundingPercentage = compoundingPercentage;
            return this;
        }

        public Builder setDisableConvFeeCompounding(Boolean disableConvFeeCompounding) {
            this.disableConvFeeCompounding = disableConvFeeCompounding;
            return this;
        }

        public Builder setFreeTrial(Boolean freeTrial) {
            this.freeTrial = freeTrial;
            return this;
        }

        public Builder setSiTxn(boolean siTxn) {
            this.siTxn = siTxn;
            return this;
        }

        public Builder setMerchantKey(String merchantKey) {
            this.merchantKey = merchantKey;
            return this;
        }

        public Builder setPercentageAdditionalCharges(String percentageAdditionalCharges) {
            this.percentageAdditionalCharges = percentageAdditionalCharges;
            return this;
        }

        public Builder setPricingLiveMode(boolean pricingLiveMode) {
            this.pricingLiveMode = pricingLiveMode;
            return this;
        }

        public Builder setSiParamsDetails(SIParamsDetails siParamsDetails) {
            this.siParamsDetails = siParamsDetails;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setTxnId(String txnId) {
            this.txnId = txnId;
            return this;
        }

        public Builder setOfferRequest(OfferRequest offerRequest) {
            this.offerRequest = offerRequest;
            return this;
        }

        /**
         * Each call builds a new request from the builder's current values, so one builder can
         * produce several requests.
         */
        public BinBaseDetailsRequest build() {
            return new BinBaseDetailsRequest(this);
        }
    }
}
