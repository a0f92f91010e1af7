/*
 * Holds the three values of one payment-option eligibility query and turns them into a JSON body.
 * A Builder gathers paymentMode, category and bankCode, and build copies them into final fields.
 * toRequestString writes only the ones that are set, and toJson parses that text back for callers
 * that need a JSONObject.
 */
package com.payu.india.Model;

import android.util.Log;
import com.payu.paymentparamhelper.BaseApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment option whose eligibility the checkout details request asks about: the mode (emi, bnpl),
 * its category (sub type or bank) and the bank or EMI code.
 */
public class PgDetails extends BaseApiRequest {

    /**
     * All three fields are fixed at build time, and any of them may be null, which drops its key
     * from the body.
     */
    private final String paymentMode;
    private final String category;
    private final String bankCode;

    private PgDetails(Builder builder) {
        this.paymentMode = builder.paymentMode;
        this.category = builder.category;
        this.bankCode = builder.bankCode;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getCategory() {
        return category;
    }

    public String getBankCode() {
        return bankCode;
    }

    /**
     * The JSON body; keys whose value is null are left out.
     */
    public String toRequestString() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (paymentMode != null) jsonObject.put("paymentMode", paymentMode);
            if (category != null) jsonObject.put("category", category);
            if (bankCode != null) jsonObject.put("bankCode", bankCode);
        } catch (JSONException e) {
            Log.d("PgDetails", "JSONException " + e.getMessage());
        }
        // With nothing set, the result is the empty object {}.
        return jsonObject.toString();
    }

    /**
     * Builds a new JSONObject from the request text on each call, so a caller editing the returned
     * object leaves this request untouched; if parsing fails it returns an empty object.
     */
    public JSONObject toJson() {
        try {
            return new JSONObject(toRequestString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static class Builder {
        private String paymentMode;
        private String category;
        private String bankCode;

        public Builder() {
        }

        public Builder setPaymentMode(String paymentMode) {
            this.paymentMode = paymentMode;
            return this;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setBankCode(String bankCode) {
            this.bankCode = bankCode;
            return this;
        }

        public PgDetails build() {
            return new PgDetails(this);
        }
    }
}
