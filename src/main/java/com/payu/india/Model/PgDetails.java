package com.payu.india.Model;

import android.util.Log;
import com.payu.paymentparamhelper.BaseApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment option whose eligibility the checkout details request asks about: the option (emi, bnpl),
 * its bank or sub type, and the EMI code.
 */
public class PgDetails extends BaseApiRequest {

    private final String pg;
    private final String bankCode;
    private final String emiCode;

    private PgDetails(Builder builder) {
        this.pg = builder.pg;
        this.bankCode = builder.bankCode;
        this.emiCode = builder.emiCode;
    }

    public String getPg() {
        return pg;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getEmiCode() {
        return emiCode;
    }

    /**
     * The JSON body; keys whose value is null are left out.
     */
    public String toRequestString() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (pg != null) jsonObject.put("pg", pg);
            if (bankCode != null) jsonObject.put("bankCode", bankCode);
            if (emiCode != null) jsonObject.put("emiCode", emiCode);
        } catch (JSONException e) {
            Log.d("PgDetails", "JSONException " + e.getMessage());
        }
        return jsonObject.toString();
    }

    public JSONObject toJson() {
        try {
            return new JSONObject(toRequestString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static class Builder {
        private String pg;
        private String bankCode;
        private String emiCode;

        public Builder() {
        }

        public Builder setPg(String pg) {
            this.pg = pg;
            return this;
        }

        public Builder setBankCode(String bankCode) {
            this.bankCode = bankCode;
            return this;
        }

        public Builder setEmiCode(String emiCode) {
            this.emiCode = emiCode;
            return this;
        }

        public PgDetails build() {
            return new PgDetails(this);
        }
    }
}
