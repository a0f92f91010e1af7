/*
 * Builds the body of a set-MPIN request. Transaction id, timestamp and mobile come from a wrapped
 * QuickPayRequest. EncryptionHelper encrypts the OTP and the new MPIN in one call, and the
 * encrypted values are sent together with the key returned by that call. The QuickPayRequest must
 * be set before toJson runs.
 */
package com.payu.india.Model.Olw;

import android.util.Log;

import com.payu.paymentparamhelper.BaseApiRequest;
import com.payu.paymentparamhelper.EncryptedData;
import com.payu.paymentparamhelper.EncryptionHelper;

import org.json.JSONObject;

public class SetMPinRequest extends BaseApiRequest {

    private final String mpin;

    private final String action;

    private final String otp;

    private final String deviceId;

    private final QuickPayRequest quickPayRequest;

    /**
     * Keys are added in order, and any exception is logged and stops the filling early. This
     * includes a null QuickPayRequest or a failed encryption. With no QuickPayRequest the result
     * is {}; if encryption fails, only clientTxnId, requestDateTime and action are present.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Add the QuickPayRequest properties to the JSON object
            jsonObject.put("clientTxnId", quickPayRequest.getClientTxnId());
            jsonObject.put("requestDateTime", quickPayRequest.getRequestDateTime());
            jsonObject.put("action", action);
            // Encrypt the OTP and the new MPIN with the public key
            EncryptedData encrypted = EncryptionHelper.encryptOtpAndMpin(otp, mpin, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjPcMyfn0akKLoSWWMsTRh3V1OC97X+pbQms7KOs1RHdKXts2McAJpIdd8TIZbpZiSU6yo3CnRA+Kml+iOGmhmCKmEIs64cR4dG7M1rOIR8rnM1QymVrWRG7h/u17HNDfS29VwUacLE5Ag0rO9Z6AwjnsYUD+t7dd6t7Ll7c3QEn/3+MZNzHEbkoN2tg8iGIM5HoL0241IfO/cz7yfLGrmDWxEQZZGiwG1YcC5/BI87MkvmEgW/6lBydoc0XnHAbFm2w1ZO17qEvDEr8VkZYUjzwRjBDbdvstSTMgGM/RCbyvfMbZ0BVLpX8AT3JGB6e3/ABE8xbbBtFGcE5BgDLrrwIDAQAB");
            // The OTP, the MPIN and the key all come from the same EncryptedData result. The key
            // sent is the one returned with these encrypted values.
            String encryptOtp = encrypted.getEncryptedOtp();
            String encryptMpin = encrypted.getEncryptedMpin();
            String key = encrypted.getKey();
            // Add other parameters to the JSON object
            jsonObject.put("otp", encryptOtp);
            jsonObject.put("newMpin", encryptMpin);
            jsonObject.put("key", key);
            // customerMobile is taken from the wrapped QuickPayRequest, because this class has no
            // mobile field of its own.
            jsonObject.put("customerMobile", quickPayRequest.getCustomerMobile());
            jsonObject.put("deviceId", deviceId);
        } catch (Exception e) {
            Log.d("SetMPinRequest", "Exception " + e.getMessage());
        }
        return jsonObject.toString();
    }

    private SetMPinRequest(Builder builder) {
        mpin = builder.mpin;
        action = builder.action;
        otp = builder.otp;
        deviceId = builder.deviceId;
        quickPayRequest = builder.quickPayRequest;
    }

    public static class Builder {

        private String mpin;

        private String action;

        private String otp;

        private String deviceId;

        private QuickPayRequest quickPayRequest;

        /**
         * Nothing is required at build time, so missing values only show up when toJson runs.
         */
        public SetMPinRequest build() {
            return new SetMPinRequest(this);
        }

        public SetMPinRequest.Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public SetMPinRequest.Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public SetMPinRequest.Builder setMpin(String mpin) {
            this.mpin = mpin;
            return this;
        }

        public SetMPinRequest.Builder setOtp(String otp) {
            this.otp = otp;
            return this;
        }

        public SetMPinRequest.Builder setQuickPayRequest(QuickPayRequest quickPayRequest) {
            this.quickPayRequest = quickPayRequest;
            return this;
        }
    }
    
}
