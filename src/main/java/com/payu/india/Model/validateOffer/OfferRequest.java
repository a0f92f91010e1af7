/*
 * Builds the validate-offer request body from a Builder, whose constructor takes the amount while
 * everything else is optional. toJsonString and toJsonObject assemble the same object; one returns
 * text and the other returns the JSONObject that FetchConvFeeRequest embeds. When skuJson is set,
 * both start from the SKU wrapper made by buildSkuDetails. They then add the amount, offer keys,
 * payment and user details, the auto-apply flag and the merchant key.
 */
package com.payu.india.Model.validateOffer;

import com.payu.india.Model.CardTokenRequest;
import com.payu.india.Model.UserDetailsRequest;
import com.payu.india.Payu.PayuHttp;
import com.payu.paymentparamhelper.BaseApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to create Validate Offer Request.
 */
public class OfferRequest extends BaseApiRequest {

    private JSONArray offerKeys;
    private String skuJson;
    private String amount;
    private CardTokenRequest paymentDetail;
    private UserDetailsRequest userDetail;
    private String merchantKey;
    private boolean autoApply;

    public static class Builder  {
        private JSONArray offerKeys;
        private String skuJson;
        /**
         * The only final builder field, taken by the constructor, so every request carries an
         * amount value even if it is null.
         */
        private final String amount;
        private CardTokenRequest paymentDetail;
        private UserDetailsRequest userDetail;
        private String merchantKey;
        private boolean autoApply;

        public Builder(String amount) {
            this.amount = amount;
        }

        public OfferRequest build() {
            return new OfferRequest(this);
        }

        public Builder setAutoApply(boolean autoApply) {
            this.autoApply = autoApply;
            return this;
        }

        public Builder setMerchantKey(String merchantKey) {
            this.merchantKey = merchantKey;
            return this;
        }

        public Builder setOfferKeys(JSONArray offerKeys) {
            this.offerKeys = offerKeys;
            return this;
        }
        public Builder setPaymentDetail(CardTokenRequest paymentDetail) {
            this.paymentDetail = paymentDetail;
            return this;
        }

        public Builder setSkuJson(String skuJson) {
            this.skuJson = skuJson;
            return this;
        }

        public Builder setUserDetail(UserDetailsRequest userDetail) {
            this.userDetail = userDetail;
            return this;
        }
    }

    // Renames the SKU keys and wraps the "sku_details" array as skusDetail.skus;
    // returns an empty object if the JSON cannot be parsed.
    private JSONObject buildSkuDetails(String skuJson) {
        // The renaming runs on the raw text before parsing. The top-level sku_details key itself
        // is not renamed, and it must hold an array, or getJSONArray throws and the empty object
        // is returned.
        skuJson = PayuHttp.replaceQuotedValue(skuJson, "sku_id", "skuId");
        skuJson = PayuHttp.replaceQuotedValue(skuJson, "amount_per_sku", "skuAmount");
        skuJson = PayuHttp.replaceQuotedValue(skuJson, "offer_key", "offerKeys");
        skuJson = PayuHttp.replaceQuotedValue(skuJson, "offer_auto_apply", "autoApply");

        JSONObject result = new JSONObject();
        try {

            JSONArray skus = (new JSONObject(skuJson)).getJSONArray("sku_details");
            JSONObject skusDetail = new JSONObject();
            skusDetail.put("skus", skus);
            JSONObject discountDetails = new JSONObject();
            discountDetails.put("skusDetail", skusDetail);
            // For input with a sku_details array, result becomes {"skusDetail":{"skus":[...]}},
            // and the callers add their other keys to it.
            result = discountDetails;
        } catch (JSONException e) {

        }

        return result;
    }

    public String toJsonString() {
        try {
            JSONObject jsonObject = new JSONObject();

            // If the SKU JSON cannot be parsed, the request is still built, just without
            // skusDetail.
            if (skuJson != null) {
                jsonObject = buildSkuDetails(skuJson);
            }

            jsonObject.put("amount", amount);

            // An empty array is treated like null and the key is left out.
            if (offerKeys != null && offerKeys.length() > 0) {
                jsonObject.put("offerKeys", offerKeys);
            }

            // paymentDetail and userDetail must both be set on the Builder before this call,
            // because toJson is called on them without a null check.
            jsonObject.put("paymentDetail", paymentDetail.toJson());
            jsonObject.put("userDetail", userDetail.toJson());
            jsonObject.put("autoApply", autoApply);
            jsonObject.put("merchantKey", merchantKey);

            return jsonObject.toString();

        } catch (JSONException e) {
            // Returns null rather than a partial string if any put fails.
            return null;
        }
    }

    /**
     * Follows the same steps as toJsonString, so a key added to one must also be added to the
     * other to keep both outputs equal.
     */
    public JSONObject toJsonObject() {
        try {
            JSONObject jsonObject = new JSONObject();

            if (skuJson != null) {
                jsonObject = buildSkuDetails(skuJson);
            }

            jsonObject.put("amount", amount);
            if (offerKeys != null && offerKeys.length() > 0) {
                jsonObject.put("offerKeys", offerKeys);
            }

            jsonObject.put("paymentDetail", paymentDetail.toJson());
            jsonObject.put("userDetail", userDetail.toJson());
            jsonObject.put("autoApply", autoApply);
            jsonObject.put("merchantKey", merchantKey);

            return jsonObject;

        } catch (JSONException e) {
            return null;
        }
    }


    private OfferRequest(Builder builder) {
        amount = builder.amount;
        offerKeys = builder.offerKeys;
        paymentDetail = builder.paymentDetail;
        userDetail = builder.userDetail;
        autoApply = builder.autoApply;
        skuJson = builder.skuJson;
        merchantKey = builder.merchantKey;
    }
}
