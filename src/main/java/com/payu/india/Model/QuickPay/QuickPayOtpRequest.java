package com.payu.india.Model.QuickPay;

import android.util.Log;
import com.payu.paymentparamhelper.BaseApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in OTP request (send and resend): the mobile number the OTP goes to.
 */
public class QuickPayOtpRequest extends BaseApiRequest {

    private final String mobileNumber;

    private QuickPayOtpRequest(Builder builder) {
        this.mobileNumber = builder.mobileNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    /**
     * The JSON body; keys whose value is null are left out.
     */
    public String toRequestString() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (mobileNumber != null) jsonObject.put("mobileNumber", mobileNumber);
        } catch (JSONException e) {
            Log.d("QuickPayOtpRequest", "JSONException " + e.getMessage());
        }
        return jsonObject.toString();
    }

    public static class Builder {
        private String mobileNumber;

        public Builder() {
        }

        public Builder setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
            return this;
        }

        public QuickPayOtpRequest build() {
            return new QuickPayOtpRequest(this);
        }
    }
}
