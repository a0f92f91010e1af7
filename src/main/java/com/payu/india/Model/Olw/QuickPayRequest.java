/*
 * Carries a client transaction id, a request timestamp and a customer mobile number, all set
 * through an optional Builder. toJson serializes the three fields to a JSON string. The getters
 * let SetMPinRequest and VerifyMPinRequest copy the same values into their own request bodies.
 */
package com.payu.india.Model.Olw;

import android.util.Log;

import com.payu.paymentparamhelper.BaseApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickPayRequest extends BaseApiRequest {

    private final String clientTxnId;
    private final String requestDateTime;
    private final String customerMobile;

    public String getClientTxnId() {
        return clientTxnId;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    /**
     * Returns a string rather than a JSONObject. Null fields are left out by JSONObject, and if a
     * JSONException occurs it is logged and the keys added so far are still returned.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientTxnId", clientTxnId);
            jsonObject.put("requestDateTime", requestDateTime);
            jsonObject.put("customerMobile", customerMobile);
        } catch (JSONException e) {
            Log.d("QuickPayRequest", "Exception " + e.getMessage());
        }
        return jsonObject.toString();
    }

    public String getRequestDateTime() {
        return requestDateTime;
    }

    private QuickPayRequest(Builder builder) {
        clientTxnId = builder.clientTxnId;
        requestDateTime = builder.requestDateTime;
        customerMobile = builder.customerMobile;
    }

    public static class Builder {

        private String clientTxnId;

        private String requestDateTime;

        private String customerMobile;

        /**
         * No field is checked, so a request built with no setters serializes to {}.
         */
        public QuickPayRequest build() {
            return new QuickPayRequest(this);
        }

        public QuickPayRequest.Builder setClientTxnId(String clientTxnId) {
            this.clientTxnId = clientTxnId;
            return this;
        }

        public QuickPayRequest.Builder setCustomerMobile(String customerMobile) {
            this.customerMobile = customerMobile;
            return this;
        }

        public QuickPayRequest.Builder setRequestDateTime(String requestDateTime) {
            this.requestDateTime = requestDateTime;
            return this;
        }
    }
}
