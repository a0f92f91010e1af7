/*
 * Collects two ids through a Builder, copies them into final fields when build() runs, and turns
 * them into a JSON object string for the request body. A built request cannot change afterwards,
 * and later setter calls on the same Builder only affect requests built after them.
 */
package com.payu.india.Model;

import android.util.Log;
import com.payu.paymentparamhelper.BaseApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device details request: the gateway id and the advertising id of the device.
 */
public class DeviceIdRequest extends BaseApiRequest {

    private final String gaId;
    private final String payuId;

    private DeviceIdRequest(Builder builder) {
        this.gaId = builder.gaId;
        this.payuId = builder.payuId;
    }

    public String getGaId() {
        return gaId;
    }

    public String getPayuId() {
        return payuId;
    }

    /**
     * The JSON body; keys whose value is null are left out.
     */
    public String toRequestString() {
        JSONObject jsonObject = new JSONObject();
        // With both ids null the body is the empty object "{}"; a failed put is only logged, so
        // the string returned then holds just the keys added before it.
        try {
            if (gaId != null) jsonObject.put("gaId", gaId);
            if (payuId != null) jsonObject.put("payuId", payuId);
        } catch (JSONException e) {
            Log.d("DeviceIdRequest", "JSONException " + e.getMessage());
        }
        return jsonObject.toString();
    }

    public static class Builder {
        private String gaId;
        private String payuId;

        public Builder() {
        }

        public Builder setGaId(String gaId) {
            this.gaId = gaId;
            return this;
        }

        public Builder setPayuId(String payuId) {
            this.payuId = payuId;
            return this;
        }

        public DeviceIdRequest build() {
            return new DeviceIdRequest(this);
        }
    }
}
