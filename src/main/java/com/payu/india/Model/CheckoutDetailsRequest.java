package com.payu.india.Model;

import android.util.Log;
import com.payu.paymentparamhelper.BaseApiRequest;
import com.payu.paymentparamhelper.siparams.SIParamsDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The argument (var1) of the get_checkout_details command: what to return (the flags), the customer,
 * the option to check eligibility for, the amount and charges, and the SI details.
 */
public class CheckoutDetailsRequest extends BaseApiRequest {

    private final PaymentDetailsFlags paymentDetailsFlags;
    private final CustomerDetails customerDetails;
    private final String requestId;
    private final PgDetails pgDetails;
    private final PaymentChargeRequest transactionDetails;
    private final SIParamsDetails siDetails;
    private final Boolean freeTrial;
    private final boolean siTxn;

    private CheckoutDetailsRequest(Builder builder) {
        this.paymentDetailsFlags = builder.paymentDetailsFlags;
        this.customerDetails = builder.customerDetails;
        this.requestId = builder.requestId;
        this.pgDetails = builder.pgDetails;
        this.transactionDetails = builder.transactionDetails;
        this.siDetails = builder.siDetails;
        this.freeTrial = builder.freeTrial;
        this.siTxn = builder.siTxn;
    }

    public PaymentDetailsFlags getPaymentDetailsFlags() {
        return paymentDetailsFlags;
    }

    public CustomerDetails getCustomerDetails() {
        return customerDetails;
    }

    public String getRequestId() {
        return requestId;
    }

    public PgDetails getPgDetails() {
        return pgDetails;
    }

    public PaymentChargeRequest getTransactionDetails() {
        return transactionDetails;
    }

    public SIParamsDetails getSiDetails() {
        return siDetails;
    }

    public Boolean getFreeTrial() {
        return freeTrial;
    }

    public boolean isSiTxn() {
        return siTxn;
    }

    /**
     * The JSON body; keys whose value is null are left out.
     */
    public String toRequestString() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (paymentDetailsFlags != null) jsonObject.put("useCase", paymentDetailsFlags.toJson());
            if (customerDetails != null) jsonObject.put("customerDetails", customerDetails.toJson());
            if (requestId != null) jsonObject.put("requestId", requestId);
            if (pgDetails != null) jsonObject.put("pgDetails", pgDetails.toJson());
            if (transactionDetails != null) jsonObject.put("transactionDetails", transactionDetails.toJson());
            if (siDetails != null) jsonObject.put("si_details", siDetails.toJson());
            if (freeTrial != null) jsonObject.put("freeTrial", freeTrial ? 1 : 0);
            jsonObject.put("isSITxn", siTxn);
        } catch (JSONException e) {
            Log.d("CheckoutDetailsRequest", "JSONException " + e.getMessage());
        }
        return jsonObject.toString();
    }

    public static class Builder {
        private PaymentDetailsFlags paymentDetailsFlags;
        private CustomerDetails customerDetails;
        private String requestId;
        private PgDetails pgDetails;
        private PaymentChargeRequest transactionDetails;
        private SIParamsDetails siDetails;
        private Boolean freeTrial;
        private boolean siTxn;

        public Builder() {
        }

        public Builder setPaymentDetailsFlags(PaymentDetailsFlags paymentDetailsFlags) {
            this.paymentDetailsFlags = paymentDetailsFlags;
            return this;
        }

        public Builder setCustomerDetails(CustomerDetails customerDetails) {
            this.customerDetails = customerDetails;
            return this;
        }

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setPgDetails(PgDetails pgDetails) {
            this.pgDetails = pgDetails;
            return this;
        }

        public Builder setTransactionDetails(PaymentChargeRequest transactionDetails) {
            this.transactionDetails = transactionDetails;
            return this;
        }

        public Builder setSiDetails(SIParamsDetails siDetails) {
            this.siDetails = siDetails;
            return this;
        }

        public Builder setFreeTrial(Boolean freeTrial) {
            this.freeTrial = freeTrial;
            return this;
        }

        public Builder setSiTxn(boolean siTxn) {
            this.siTxn = siTxn;
            return this;
        }

        public CheckoutDetailsRequest build() {
            return new CheckoutDetailsRequest(this);
        }
    }
}
