/*
 * Builds the JSON body for the fetch-convenience-fee call. Callers fill a Builder, then call
 * build() to copy its values into final fields, then call toRequestString. toRequestString writes
 * the scalars first and then adds the optional parts: commonDynamicAttributes from a
 * ConvFeeCompounding, variableDynamicAttributes from a list of ConvFeeCombination, and the nested
 * OfferRequest JSON. Each optional object is left out when it is null or when its own conversion
 * returns null, and isSITxn and freeTrial are sent only when non-null.
 */
package com.payu.india.Model.fetchConvenienceFee;

import android.util.Log;

import com.payu.india.Model.validateOffer.OfferRequest;
import com.payu.paymentparamhelper.BaseApiRequest;
import com.payu.paymentparamhelper.siparams.SIParamsDetails;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to create Fetch Convenience Fee Request.
 */
public class FetchConvFeeRequest extends BaseApiRequest {

    private final String payuId;
    private final String merchantKey;
    private final double amount;
    private final String source;
    private final String timeStamp;
    private final String requestId;
    private final ConvFeeCompounding commonDynamicAttributes;
    /**
     * This is a raw list. toCombinationsJson iterates it as ConvFeeCombination, so any other
     * element type throws ClassCastException when the request string is built.
     */
    private final List variableDynamicAttributes;
    private final OfferRequest validateOfferRequest;
    private final boolean isPricingCFEnable;
    private final int si;
    private final Boolean freeTrial;
    private final String percentageAdditionalCharges;
    private final String additionalCharges;
    private final Boolean extraFlag;
    private final String extraValue;
    private final Boolean isSITxn;
    private final SIParamsDetails siDetails;

    /**
     * Returns null instead of a partial object if any put fails, and toRequestString then omits
     * commonDynamicAttributes entirely. The action value is always the literal capture.
     */
    private JSONObject toCompoundingJson(ConvFeeCompounding convFeeCompounding) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("mode", convFeeCompounding.getMode());
            jsonObject.put("action", "capture");
            jsonObject.put("disableConvFeeCompounding", convFeeCompounding.getDisableCompounding());
            jsonObject.put("compoundingPercentage", convFeeCompounding.getCompoundingPercentage());
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Each element becomes an object with combinationKey and ibiboCode, in list order. One failed
     * put returns null for the whole array, so a partial list is never sent. An empty list gives
     * an empty array, which is still sent.
     */
    private JSONArray toCombinationsJson(List<ConvFeeCombination> combinations) {
        JSONArray jsonArray = new JSONArray();
        for (ConvFeeCombination c : combinations) {

            JSONObject j = new JSONObject();
            try {
                j.put("combinationKey", c.getCombinationKey());
                j.put("ibiboCode", c.getIbiboCode());
                jsonArray.put(j);
            } catch (JSONException e) {
                return null;
            }
        }

        return jsonArray;
    }

    public FetchConvFeeRequest(Builder builder) {
        this.payuId = builder.payuId;
        this.merchantKey = builder.merchantKey;
        this.amount = builder.amount;
        this.source = builder.source;
        this.timeStamp = builder.timeStamp;
        this.requestId = builder.requestId;
        this.commonDynamicAttributes = builder.commonDynamicAttributes;
        this.variableDynamicAttributes = builder.variableDynamicAttributes;
        this.validateOfferRequest = builder.validateOfferRequest;
        this.isPricingCFEnable = builder.isPricingCFEnable;
        this.si = builder.si;
        this.percentageAdditionalCharges = builder.percentageAdditionalCharges;
        this.additionalCharges = builder.additionalCharges;
        this.freeTrial = builder.freeTrial;
        this.extraFlag = builder.extraFlag;
        this.extraValue = builder.extraValue;
        this.isSITxn = builder.isSITxn;
        this.siDetails = builder.siDetails;
    }

    /**
     * All keys are put inside a single try. If a put throws, the log call runs and whatever was
     * added before it is still returned. For example, setting amount to NaN makes that put throw,
     * so the result holds only payuId and merchantKey.
     */
    public String toRequestString() {
        JSONObject temp = new JSONObject();
        try {
            temp.put("payuId", payuId);
            temp.put("merchantKey", merchantKey);
            temp.put("amount", amount);
            temp.put("source", source);
            temp.put("timeStamp", timeStamp);
            temp.put("requestId", requestId);

            JSONObject commonAttributes = commonDynamicAttributes != null ? toCompoundingJson(commonDynamicAttributes) : null;
            if (commonAttributes != null) {
                temp.put("commonDynamicAttributes", commonAttributes);
            }

            JSONArray variableAttributes = variableDynamicAttributes != null ? toCombinationsJson(variableDynamicAttributes) : null;
            if (variableAttributes != null) {
                temp.put("variableDynamicAttributes", variableAttributes);
            }

            // toJsonObject returns null when its own build fails. Putting null removes the key, so
            // validateOfferRequest is then absent.
            if (validateOfferRequest != null) {
                temp.put("validateOfferRequest", validateOfferRequest.toJsonObject());
            }

            // isPricingCFEnable and si are always sent, defaulting to false and 0. The two charge
            // strings are dropped when null, because put with a null value removes the key.
            temp.put("isPricingCFEnable", isPricingCFEnable);
            temp.put("si", si);
            temp.put("percentageAdditionalCharges", percentageAdditionalCharges);
            temp.put("additionalCharges", additionalCharges);

            if (isSITxn != null) {
                temp.put("isSITxn", isSITxn);
            }
            if (siDetails != null) {
                // This key is snake_case, unlike the camelCase keys used elsewhere in the body.
                temp.put("si_details", siDetails.toJson());
            }
            if (freeTrial != null) {
                // Sent as 1 or 0 rather than as a JSON boolean; a null value leaves the key out.
                temp.put("freeTrial", freeTrial ? 1 : 0);
            }
        } catch (JSONException e) {
            Log.d("BinBaseDetailsRequest", "Exception " + e.getMessage());
        }
        return temp.toString();
    }

    /**
     * Every setter returns this for chaining and stores its value without checks. Fields that are
     * never set keep the Java defaults: null, 0, 0.0 or false.
     */
    public static class Builder {
        private String payuId;
        private String merchantKey;
        private double amount;
        private String source;
        private String timeStamp;
        private String requestId;
        private boolean isPricingCFEnable;
        private ConvFeeCompounding commonDynamicAttributes;
        private List variableDynamicAttributes;
        private OfferRequest validateOfferRequest;
        private int si;
        private String percentageAdditionalCharges;
        private String additionalCharges;
        private Boolean freeTrial;
        private Boolean extraFlag;
        private String extraValue;
        private Boolean isSITxn;
        private SIParamsDetails siDetails;

        public Builder setPricingCfEnable(boolean pricingCfEnable) {
            isPricingCFEnable = pricingCfEnable;
            return this;
        }

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        /**
         * Maps the boolean to the integer the body carries: true gives si 1 and false gives 0.
         * Never calling this method also leaves si at 0.
         */
        public Builder setSi(boolean si) {
            if (si) {
                this.si = 1;
            } else {
                this.si = 0;
            }
            return this;
        }

        public Builder setSiDetails(SIParamsDetails siDetails) {
            this.siDetails = siDetails;
            return this;
        }

        public Builder setSiTxn(Boolean siTxn) {
            isSITxn = siTxn;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public Builder setValidateOfferRequest(OfferRequest validateOfferRequest) {
            this.validateOfferRequest = validateOfferRequest;
            return this;
        }

        public Builder setVariableDynamicAttributes(List variableDynamicAttributes) {
            this.variableDynamicAttributes = variableDynamicAttributes;
            return this;
        }

        public Builder(){}

        /**
         * Copies the current values, so the builder can keep changing without affecting a request
         * already built. Lists and objects are shared by reference, so mutating them later does
         * affect it.
         */
        public FetchConvFeeRequest build() {
            return new FetchConvFeeRequest(this);
        }

        public Builder setAdditionalCharges(String additionalCharges) {
            this.additionalCharges = additionalCharges;
            return this;
        }

        public Builder setAmount(double amount) {
            this.amount = amount;
            return this;
        }

        public Builder setCommonDynamicAttributes(ConvFeeCompounding commonDynamicAttributes) {
            this.commonDynamicAttributes = commonDynamicAttributes;
            return this;
        }

        public Builder setFreeTrial(Boolean freeTrial) {
            this.freeTrial = freeTrial;
            return this;
        }
        public Builder setMerchantKey(String merchantKey) {
            this.merchantKey = merchantKey;
            return this;
        }

        public Builder setPayuId(String payuId) {
            this.payuId = payuId;
            return this;
        }

        public Builder setPercentageAdditionalCharges(String percentageAdditionalCharges) {
            this.percentageAdditionalCharges = percentageAdditionalCharges;
            return this;
        }
    }
}
