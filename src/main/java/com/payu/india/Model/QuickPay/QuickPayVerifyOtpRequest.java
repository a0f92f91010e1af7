/*
 * Packs the typed OTP, the mobile number and the uuid for an OTP check into a JSON body. A Builder
 * gathers the three values, build fixes them in final fields, and toRequestString writes each one
 * only when it is not null.
 */
package com.payu.india.Model.QuickPay;

import android.util.Log;
import com.payu.paymentparamhelper.BaseApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in OTP check: the OTP the user typed, the mobile number and the uuid of the OTP sent.
 */
public class QuickPayVerifyOtpRequest extends BaseApiRequest {

    private final String otp;
    private final String mobileNumber;
    private final String uuid;

    private QuickPayVerifyOtpRequest(Builder builder) {
        this.otp = builder.otp;
        this.mobileNumber = builder.mobileNumber;
        this.uuid = builder.uuid;
    }

    public String getOtp() {
        return otp;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The JSON body; keys whose value is null are left out.
     */
    public String toRequestString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The values go out as given: an empty string is not null, so it is still sent as a
            // key with an empty value.
            if (otp != null) jsonObject.put("otp", otp);
            if (mobileNumber != null) jsonObject.put("mobileNumber", mobileNumber);
            if (uuid != null) jsonObject.put("uuid", uuid);
        } catch (JSONException e) {
            Log.d("QuickPayVerifyOtpRequest", "JSONException " + e.getMessage());
        }
        // With no field set, this returns {}.
        return jsonObject.toString();
    }

    /**
     * Each setter returns the builder for chaining. Calling a setter after build doesn't change a
     * request already built, since its fields were copied.
     */
    public static class Builder {
        private String otp;
        private String mobileNumber;
        private String uuid;

        public Builder() {
        }

        public Builder setOtp(String otp) {
            this.otp = otp;
            return this;
        }

        public Builder setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public QuickPayVerifyOtpRequest build() {
            return new QuickPayVerifyOtpRequest(this);
        }
    }
}
