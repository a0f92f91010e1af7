/*
 * Builds the JSON body for a payment charge request. The amount is always sent. Transaction id,
 * source, pre-authorization and the two additional-charge strings are added only when set. All
 * values come through the Builder, where the amount defaults to 0.0.
 */
package com.payu.india.Model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentChargeRequest {

    private final double amount;
    private final String additionalCharges;
    private final String txnId;
    private final String source;
    private final boolean preAuthorize;

    /**
     * The text checks differ. txnId and source are skipped only when null or empty, so a value of
     * " " is still sent. Both charge strings are trimmed for the check but sent untrimmed. A NaN
     * or infinite amount makes the first put throw; the exception is logged and an empty object is
     * returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {

            // Add the amount parameter to the JSON object
            jsonObject.put("amount", amount);

            // Add the txnId parameter if it is not null or empty
            if (txnId != null && !txnId.isEmpty()) {
                jsonObject.put("txnId", txnId);
            }

            // Add the source parameter if it is not null or empty
            if (source != null && !source.isEmpty()) {
                jsonObject.put("source", source);
            }

            // Add the pre_authorize parameter if it is enabled
            if (preAuthorize) {
                // pre_authorize is sent as 1, not true. When it is false the key is left out
                // entirely rather than sent as 0.
                jsonObject.put("pre_authorize", 1);
            }

            // Add the additional_charges parameter to the JSON object
            if (additionalCharges != null && !additionalCharges.trim().isEmpty()) {
                jsonObject.put("additional_charges", additionalCharges);
            }


            // Add the percentage_additional_charges parameter to the JSON object
            if (percentageAdditionalCharges != null && !percentageAdditionalCharges.trim().isEmpty()) {
                jsonObject.put("percentage_additional_charges", percentageAdditionalCharges);
            }

        } catch (JSONException e) {
            Log.d(getClass().getSimpleName(), "JSONException " + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Declared after toJson, but set in the constructor like the other final fields.
     */
    private final String percentageAdditionalCharges;

    private PaymentChargeRequest(Builder builder) {
        this.amount = builder.amount;
        this.additionalCharges = builder.additionalCharges;
        this.percentageAdditionalCharges = builder.percentageAdditionalCharges;
        this.preAuthorize = builder.preAuthorize;
        this.source = builder.source;
        this.txnId = builder.txnId;
    }

    public static class Builder {
        /**
         * Stays 0.0 when setAmount is never called, and toJson still writes that 0.0 into the
         * JSON.
         */
        private double amount = 0.0;
        private String additionalCharges;
        private String percentageAdditionalCharges;
        private boolean preAuthorize;
        private String source;
        private String txnId;

        public PaymentChargeRequest build() {
            return new PaymentChargeRequest(this);
        }

        public PaymentChargeRequest.Builder setAdditionalCharges(String additionalCharges) {
            this.additionalCharges = additionalCharges;
            return this;
        }

        public PaymentChargeRequest.Builder setAmount(double amount) {
            this.amount = amount;
            return this;
        }

        public PaymentChargeRequest.Builder setPercentageAdditionalCharges(String percentageAdditionalCharges) {
            this.percentageAdditionalCharges = percentageAdditionalCharges;
            return this;
        }

        public PaymentChargeRequest.Builder setPreAuthorize(boolean preAuthorize) {
            this.preAuthorize = preAuthorize;
            return this;
        }

        public PaymentChargeRequest.Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public PaymentChargeRequest.Builder setTxnId(String txnId) {
            this.txnId = txnId;
            return this;
        }
    }
}
