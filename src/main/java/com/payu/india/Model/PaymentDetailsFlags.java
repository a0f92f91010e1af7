/*
 * Collects boolean options for a payment details request and turns them into a JSON object holding
 * only the options that are on. The Builder holds the flags, build copies them into final fields,
 * and toJson maps each flag to its request key. Keys do not match field names: most gain a get
 * prefix, and customerEligibility becomes checkCustomerEligibility.
 */
package com.payu.india.Model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDetailsFlags {

    private final boolean additionalCharges;
    private final boolean taxSpecification;
    private final boolean checkDownStatus;
    private final boolean offerDetails;
    private final boolean extendedPaymentDetails;
    private final boolean customerEligibility;
    private final boolean merchantDetails;
    private final boolean paymentDetailsWithExtraFields;
    private final boolean sdkDetails;

    /**
     * Each flag is written only when it is true, and always with the value true. A flag that is
     * off is absent rather than false, and with every flag off the result is {}. For example,
     * setAdditionalCharges(true) and setSdkDetails(true) give
     * {"getAdditionalCharges":true,"getSdkDetails":true}.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (additionalCharges)
                jsonObject.put("getAdditionalCharges", additionalCharges);

            if (taxSpecification)
                jsonObject.put("getTaxSpecification", taxSpecification);

            if (checkDownStatus)
                jsonObject.put("checkDownStatus", checkDownStatus);

            if (offerDetails)
                jsonObject.put("getOfferDetails", offerDetails);

            if (extendedPaymentDetails)
                jsonObject.put("getExtendedPaymentDetails", extendedPaymentDetails);

            if (customerEligibility)
                jsonObject.put("checkCustomerEligibility", customerEligibility);

            if (merchantDetails)
                jsonObject.put("getMerchantDetails", merchantDetails);

            if (paymentDetailsWithExtraFields)
                jsonObject.put("getPaymentDetailsWithExtraFields", paymentDetailsWithExtraFields);

            if (sdkDetails) {
                jsonObject.put("getSdkDetails", sdkDetails);
            }

        } catch (JSONException e) {
            Log.d(getClass().getSimpleName(), "JSONException " + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Copies the flags once into final fields, so a built object keeps the same options.
     */
    private PaymentDetailsFlags(Builder builder) {
        this.additionalCharges = builder.additionalCharges;
        this.taxSpecification = builder.taxSpecification;
        this.checkDownStatus = builder.checkDownStatus;
        this.offerDetails = builder.offerDetails;
        this.extendedPaymentDetails = builder.extendedPaymentDetails;
        this.customerEligibility = builder.customerEligibility;
        this.merchantDetails = builder.merchantDetails;
        this.paymentDetailsWithExtraFields = builder.paymentDetailsWithExtraFields;
        this.sdkDetails = builder.sdkDetails;

    }

    /**
     * Every flag starts false, so only the options a caller turns on reach the request.
     */
    public static class Builder {
        private boolean additionalCharges;
        private boolean taxSpecification;
        private boolean checkDownStatus;
        private boolean offerDetails;
        private boolean extendedPaymentDetails;
        private boolean customerEligibility;
        private boolean merchantDetails;
        private boolean paymentDetailsWithExtraFields;
        private boolean sdkDetails;

        public PaymentDetailsFlags build() {
            return new PaymentDetailsFlags(this);
        }

        /**
         * Takes a boxed Boolean, so passing null throws a NullPointerException when it is unboxed
         * into the primitive field.
         */
        public PaymentDetailsFlags.Builder setCustomerEligibility(Boolean customerEligibility) {
            this.customerEligibility = customerEligibility;
            return this;
        }

        public PaymentDetailsFlags.Builder setCheckDownStatus(boolean checkDownStatus) {
            this.checkDownStatus = checkDownStatus;
            return this;
        }

        public PaymentDetailsFlags.Builder setAdditionalCharges(boolean additionalCharges) {
            this.additionalCharges = additionalCharges;
            return this;
        }

        public PaymentDetailsFlags.Builder setExtendedPaymentDetails(boolean extendedPaymentDetails) {
            this.extendedPaymentDetails = extendedPaymentDetails;
            return this;
        }

        public PaymentDetailsFlags.Builder setMerchantDetails(boolean merchantDetails) {
            this.merchantDetails = merchantDetails;
            return this;
        }

        public PaymentDetailsFlags.Builder setPaymentDetailsWithExtraFields(boolean paymentDetailsWithExtraFields) {
            this.paymentDetailsWithExtraFields = paymentDetailsWithExtraFields;
            return this;
        }

        public PaymentDetailsFlags.Builder setSdkDetails(boolean sdkDetails) {
            this.sdkDetails = sdkDetails;
            return this;
        }

        public PaymentDetailsFlags.Builder setTaxSpecification(boolean taxSpecification) {
            this.taxSpecification = taxSpecification;
            return this;
        }

    }

}
