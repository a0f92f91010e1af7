/*
 * Carries the amount, device, mobile number, request id, source and user details for a quick pay
 * lookup and serializes them to JSON. The Builder collects the values and build copies them into
 * final fields. toRequestString writes the amount every time and each text field only when it is
 * set.
 */
package com.payu.india.Model.QuickPay;

import android.util.Log;
import com.payu.paymentparamhelper.BaseApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The quick pay lookup: the saved options and recommendations for a user and amount.
 */
public class QuickPayRequest extends BaseApiRequest {

    /**
     * A primitive, so it is never absent: if setAmount is not called it stays 0.0 and is still
     * sent.
     */
    private final double amount;
    private final String deviceId;
    private final String mobileNumber;
    private final String requestId;
    private final String source;
    private final String userCredentials;
    private final String userToken;

    private QuickPayRequest(Builder builder) {
        this.amount = builder.amount;
        this.deviceId = builder.deviceId;
        this.mobileNumber = builder.mobileNumber;
        this.requestId = builder.requestId;
        this.source = builder.source;
        this.userCredentials = builder.userCredentials;
        this.userToken = builder.userToken;
    }

    public double getAmount() {
        return amount;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSource() {
        return source;
    }

    public String getUserCredentials() {
        return userCredentials;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * The JSON body; keys whose value is null are left out.
     */
    public String toRequestString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put rejects NaN and infinite doubles with a JSONException. Because amount
            // is put first, such a value sends control to the catch below and the body comes back
            // as {} with none of the keys.
            jsonObject.put("amount", amount);
            if (deviceId != null) jsonObject.put("deviceId", deviceId);
            if (mobileNumber != null) jsonObject.put("mobileNumber", mobileNumber);
            if (requestId != null) jsonObject.put("requestId", requestId);
            if (source != null) jsonObject.put("source", source);
            if (userCredentials != null) jsonObject.put("userCredentials", userCredentials);
            if (userToken != null) jsonObject.put("userToken", userToken);
        } catch (JSONException e) {
            Log.d("QuickPayRequest", "JSONException " + e.getMessage());
        }
        // Example: an amount of 250 with only mobileNumber set gives a body with just the amount
        // and mobileNumber keys.
        return jsonObject.toString();
    }

    /**
     * Fields start as null, with amount at 0.0. Each setter returns the builder for chaining, and
     * build may be called again to make further requests from the same values.
     */
    public static class Builder {
        private double amount;
        private String deviceId;
        private String mobileNumber;
        private String requestId;
        private String source;
        private String userCredentials;
        private String userToken;

        public Builder() {
        }

        public Builder setAmount(double amount) {
            this.amount = amount;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
            return this;
        }

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setUserCredentials(String userCredentials) {
            this.userCredentials = userCredentials;
            return this;
        }

        public Builder setUserToken(String userToken) {
            this.userToken = userToken;
            return this;
        }

        public QuickPayRequest build() {
            return new QuickPayRequest(this);
        }
    }
}
