package com.payu.gpay;

/**
 * Each constant carries the sdk_flow_type value that startMakePayment appends to the payment
 * request.
 */
public enum PaymentFlow {

    IN_APP("INAPP"),
    INTENT("INTENT"),
    CARD("GPAYCARDS");

    private String paymentType;

    /**
     * Payment flow enums
     *
     * @param paymentType : sdk flow type sent with the payment request
     */
    PaymentFlow(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Fetch the payment type.
     *
     * @return payment type.
     */
    public String getPaymentType() {
        return paymentType;
    }
}
