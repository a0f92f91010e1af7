/*
 * Gathers the eight values of a saved-option consent change and writes them as one JSON body. A
 * Builder collects them, and build copies them into final fields so the request can't change after
 * it is made. toRequestString adds each key only when its value is set. No field is required or
 * checked here, so the caller has to set every field the call needs.
 */
package com.payu.india.Model;

import android.util.Log;
import com.payu.paymentparamhelper.BaseApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The consent change for a saved payment option (deleting it withdraws the consent).
 */
public class SavedOptionsRequest extends BaseApiRequest {

    /**
     * consent is plain text, not a boolean, and is sent exactly as set.
     */
    private final String consent;
    private final String ibiboCode;
    private final String paymentType;
    /**
     * pgDetails here is a single string, unlike the PgDetails request class in the same package.
     */
    private final String pgDetails;
    private final String pgId;
    private final String pgTitle;
    private final String phone;
    private final String userCredentials;

    private SavedOptionsRequest(Builder builder) {
        this.consent = builder.consent;
        this.ibiboCode = builder.ibiboCode;
        this.paymentType = builder.paymentType;
        this.pgDetails = builder.pgDetails;
        this.pgId = builder.pgId;
        this.pgTitle = builder.pgTitle;
        this.phone = builder.phone;
        this.userCredentials = builder.userCredentials;
    }

    public String getConsent() {
        return consent;
    }

    public String getIbiboCode() {
        return ibiboCode;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getPgDetails() {
        return pgDetails;
    }

    public String getPgId() {
        return pgId;
    }

    public String getPgTitle() {
        return pgTitle;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserCredentials() {
        return userCredentials;
    }

    /**
     * The JSON body; keys whose value is null are left out.
     */
    public String toRequestString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each value is checked on its own: an empty string is still sent, and only null is
            // left out.
            if (consent != null) jsonObject.put("consent", consent);
            if (ibiboCode != null) jsonObject.put("ibiboCode", ibiboCode);
            if (paymentType != null) jsonObject.put("paymentType", paymentType);
            if (pgDetails != null) jsonObject.put("pgDetails", pgDetails);
            if (pgId != null) jsonObject.put("pgId", pgId);
            if (pgTitle != null) jsonObject.put("pgTitle", pgTitle);
            if (phone != null) jsonObject.put("phone", phone);
            if (userCredentials != null) jsonObject.put("userCredentials", userCredentials);
        } catch (JSONException e) {
            Log.d("SavedOptionsRequest", "JSONException " + e.getMessage());
        }
        // Example: a request built with only consent and userCredentials gives an object holding
        // just those two keys; with nothing set it gives {}.
        return jsonObject.toString();
    }

    /**
     * Fields start as null. Setters return the builder for chaining and may be called in any
     * order, and a later call to the same setter replaces the earlier value.
     */
    public static class Builder {
        private String consent;
        private String ibiboCode;
        private String paymentType;
        private String pgDetails;
        private String pgId;
        private String pgTitle;
        private String phone;
        private String userCredentials;

        public Builder() {
        }

        public Builder setConsent(String consent) {
            this.consent = consent;
            return this;
        }

        public Builder setIbiboCode(String ibiboCode) {
            this.ibiboCode = ibiboCode;
            return this;
        }

        public Builder setPaymentType(String paymentType) {
            this.paymentType = paymentType;
            return this;
        }

        public Builder setPgDetails(String pgDetails) {
            this.pgDetails = pgDetails;
            return this;
        }

        public Builder setPgId(String pgId) {
            this.pgId = pgId;
            return this;
        }

        public Builder setPgTitle(String pgTitle) {
            this.pgTitle = pgTitle;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setUserCredentials(String userCredentials) {
            this.userCredentials = userCredentials;
            return this;
        }

        /**
         * Each call makes a new request from the builder's current values, so one builder can
         * produce several requests.
         */
        public SavedOptionsRequest build() {
            return new SavedOptionsRequest(this);
        }
    }
}
