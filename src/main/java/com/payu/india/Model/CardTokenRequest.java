/*
 * Builds the JSON body for a card token request. The Builder takes category and payment code up
 * front, plus an optional card number, token, token type and VPA. build copies these values into
 * the request, and toJson writes each field under a key of the same name.
 */
package com.payu.india.Model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTokenRequest {

    private String cardHash;

    private String cardToken;

    private String category;

    private String vpa;

    private String cardNumber;

    private String paymentCode;

    private String cardMask;

    private int cardTokenType;

    /**
     * Android's JSONObject drops any key whose value is null, so string fields that were never set
     * are left out. A JSONException is logged, and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject request = new JSONObject();
        try {
            request.put("cardHash", cardHash);
            request.put("cardMask", cardMask);
            request.put("paymentCode", paymentCode);
            request.put("category", category);
            request.put("vpa", vpa);
            request.put("cardNumber", cardNumber);
            request.put("cardToken", cardToken);
            // cardTokenType is an int that defaults to 0, so it is sent only alongside a token. If
            // no token is set, any type given through setCardTokenType is ignored.
            if (cardToken != null) {
                request.put("cardTokenType", cardTokenType);
            }
        } catch (JSONException e) {
            Log.d(getClass().getSimpleName(), "JSONException " + e.getMessage());
        }
        return request;
    }

    private CardTokenRequest(Builder builder) {
        this.cardHash = builder.cardHash;
        this.cardMask = builder.cardMask;
        this.paymentCode = builder.paymentCode;
        this.category = builder.category;
        this.vpa = builder.vpa;
        this.cardNumber = builder.cardNumber;
        this.cardToken = builder.cardToken;
        this.cardTokenType = builder.cardTokenType;
    }

    public static class Builder {

        private String cardHash;

        private String cardToken;

        private final String category;

        private String vpa;

        private String cardNumber;

        private final String paymentCode;

        private String cardMask;

        private int cardTokenType;

        /**
         * category and paymentCode are the only values fixed at construction, and they may still
         * be null. Every other value is optional and comes through the setters.
         */
        public Builder(String category, String paymentCode) {
            this.category = category;
            this.paymentCode = paymentCode;

        }

        public CardTokenRequest build() {
            return new CardTokenRequest(this);
        }

        public CardTokenRequest.Builder setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
            return this;
        }

        public CardTokenRequest.Builder setCardToken(String cardToken) {
            this.cardToken = cardToken;
            return this;
        }

        public CardTokenRequest.Builder setCardTokenType(int cardTokenType) {
            this.cardTokenType = cardTokenType;
            return this;
        }

        public CardTokenRequest.Builder setVpa(String vpa) {
            this.vpa = vpa;
            return this;
        }

    }

}
