/*
 * Builds the request string for fetching offers. The request can start from a raw offer JSON whose
 * key names are rewritten by PayuHttp.replaceQuotedValue and then parsed. Values from the Builder
 * are then written over that JSON: amount, user token, a userDetail block tied to a logged-in
 * phone number, and a filtered list of offer keys.
 */
package com.payu.india.Model.FetchOffer;

import android.util.Log;

import com.payu.india.Payu.PayuHttp;
import com.payu.paymentparamhelper.BaseApiRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchOfferRequest extends BaseApiRequest {

    private double amount;
    private String userToken;
    private Boolean consented;
    private List offerKeys;
    private String loggedInPhoneNumber;

    /**
     * Raw offer JSON; when set, the request is built from it after its names are
     * normalized. Set via {@link FetchOfferRequest.Builder#setRawOfferJson(String)}.
     */
    private String rawOfferJson;

    /**
     * Replaces the given names in the raw JSON string, then parses it. Any parse
     * failure falls back to an empty object.
     */
    private JSONObject normalizeOfferJson(String raw) {
        // Each substitution works on the previous one's output, so all four renames are applied
        // before parsing. If the renamed text fails to parse, an empty object comes back, and the
        // request then carries only the builder's values.
        String normalized = PayuHttp.replaceQuotedValue(raw, "sku_id", "skuId");
        normalized = PayuHttp.replaceQuotedValue(normalized, "amount_per_sku", "skuAmount");
        normalized = PayuHttp.replaceQuotedValue(normalized, "offer_key", "offerKeys");
        normalized = PayuHttp.replaceQuotedValue(normalized, "sku_details", "skusDetail");
        try {
            return new JSONObject(normalized);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * The method starts from the normalized raw JSON when there is one, then writes builder values
     * over it, so the builder's amount and userToken replace same-named keys from the raw JSON. It
     * returns null if a JSONException escapes, for example when amount is NaN or infinite, which
     * JSONObject.put rejects.
     */
    public String toRequestString() {
        try {
            JSONObject jsonObject = new JSONObject();

            if (rawOfferJson != null) {
                // Raw source JSON (string-substituted, then parsed)
                jsonObject = normalizeOfferJson(rawOfferJson);
            }

            jsonObject.put("amount", amount);

            if (userToken != null)
                jsonObject.put("userToken", userToken);


            // userDetail is built only for a non-blank phone number. A phone of "  " drops the
            // whole block, so consented is then not sent at all.
            if (loggedInPhoneNumber != null && !loggedInPhoneNumber.trim().isEmpty()) {
                JSONObject userDetail = new JSONObject();
                // A null consent is sent as false rather than left out.
                if (consented != null) {
                    userDetail.put("isConsented", consented);
                } else {
                    userDetail.put("isConsented", false);
                }

                userDetail.put("loggedInPhoneNumber", loggedInPhoneNumber);
                jsonObject.put("userDetail", userDetail);
            }

            // Null and blank keys are filtered out, so ["A", " ", null, "B"] becomes ["A","B"]. If
            // no key survives, no offerKeys entry is written, and an offerKeys value that came
            // from the raw JSON stays as it was.
            if (offerKeys != null && !offerKeys.isEmpty()) {
                JSONArray offerKeysArray = new JSONArray();

                for (int i = 0; i < offerKeys.size(); i++) {
                    // The list is a raw type, so each element must be a String; any other type
                    // fails this cast.
                    String key = (String) offerKeys.get(i);
                    if (key != null && !key.trim().isEmpty()) {
                        offerKeysArray.put(key);
                    }
                }
                if (offerKeysArray.length() > 0) {
                    jsonObject.put("offerKeys", offerKeysArray);
                }
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            Log.d(getClass().getSimpleName(), "JSONException " + e.getMessage());
        }
        return null;
    }

    private FetchOfferRequest(Builder builder) {
        this.amount = builder.amount;
        this.userToken = builder.userToken;
        this.rawOfferJson = builder.rawOfferJson;
        this.loggedInPhoneNumber = builder.loggedInPhoneNumber;
        this.consented = builder.consented;
        this.offerKeys = builder.offerKeys;
    }

    public static class Builder {
        private final double amount;
        private final String userToken;
        private String rawOfferJson;
        private String loggedInPhoneNumber;
        private Boolean consented;
        private List offerKeys;

        /**
         * amount and userToken are fixed here, and every other value is optional through the
         * setters.
         */
        public Builder(double amount, String userToken) {
            this.amount = amount;
            this.userToken = userToken;
        }

        public FetchOfferRequest build() {
            return new FetchOfferRequest(this);
        }

        public FetchOfferRequest.Builder setConsented(Boolean consented) {
            this.consented = consented;
            return this;
        }

        public FetchOfferRequest.Builder setOfferKeys(List offerKeys) {
            this.offerKeys = offerKeys;
            return this;
        }

        public Builder setLoggedInPhoneNumber(String loggedInPhoneNumber) {
            this.loggedInPhoneNumber = loggedInPhoneNumber;
            return this;
        }

        public Builder setRawOfferJson(String rawOfferJson) {
            this.rawOfferJson = rawOfferJson;
            return this;
        }
    }
}
