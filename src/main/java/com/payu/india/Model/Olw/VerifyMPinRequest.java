/*
 * Builds the body of a verify-MPIN request from a wrapped QuickPayRequest, a device id and an
 * MPIN. EncryptionHelper.encryptMpin encrypts the MPIN, and the encrypted MPIN and the key
 * returned with it are sent in place of the plain value.
 */
package com.payu.india.Model.Olw;

import android.util.Log;

import com.payu.paymentparamhelper.BaseApiRequest;
import com.payu.paymentparamhelper.EncryptedData;
import com.payu.paymentparamhelper.EncryptionHelper;

import org.json.JSONObject;

public class VerifyMPinRequest extends BaseApiRequest {

    private final String mpin;

    private final String deviceId;

    private final QuickPayRequest quickPayRequest;

    /**
     * Converts the VerifyMPinRequest object to a JSON string.
     *
     * @return A JSON string representing the VerifyMPinRequest object.
     */
    public String toJson() {
        // Plain fields are written before encryption, so if encryptMpin fails, the output has
        // clientTxnId, requestDateTime, customerMobile and deviceId but no mpin or key. A null
        // QuickPayRequest stops at the first put and yields {}.
        JSONObject jsonObject = new JSONObject();
        try {
            // Add the QuickPayRequest properties to the JSON object
            jsonObject.put("clientTxnId", quickPayRequest.getClientTxnId());
            jsonObject.put("requestDateTime", quickPayRequest.getRequestDateTime());
            jsonObject.put("customerMobile", quickPayRequest.getCustomerMobile());
            // Add other parameters to the JSON object
            jsonObject.put("deviceId", deviceId);

            // Only the encrypted form of the MPIN reaches the JSON; the plain value stays in the
            // field.
            EncryptedData encrypted = EncryptionHelper.encryptMpin(mpin);
            jsonObject.put("mpin", encrypted.getEncryptedMpin());
            jsonObject.put("key", encrypted.getKey());
        } catch (Exception e) {
            Log.d("VerifyMPinRequest", "Exception " + e.getMessage());
        }
        return jsonObject.toString();
    }

    private VerifyMPinRequest(Builder builder) {
        mpin = builder.mpin;
        deviceId = builder.deviceId;
        quickPayRequest = builder.quickPayRequest;
    }

    public static class Builder {

        private String mpin;

        private String deviceId;

        private QuickPayRequest quickPayRequest;

        /**
         * Nothing is validated here, so set the QuickPayRequest and the MPIN before calling
         * toJson.
         */
        public VerifyMPinRequest build() {
            return new VerifyMPinRequest(this);
        }

        public VerifyMPinRequest.Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public VerifyMPinRequest.Builder setMpin(String mpin) {
            this.mpin = mpin;
            return this;
        }

        public VerifyMPinRequest.Builder setQuickPayRequest(QuickPayRequest quickPayRequest) {
            this.quickPayRequest = quickPayRequest;
            return this;
        }
    }

}
