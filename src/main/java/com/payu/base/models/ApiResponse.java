/*
 * A plain holder filled through its setters; every getter returns null until its setter has run.
 */
package com.payu.base.models;

import java.util.ArrayList;

/** The answer of an eligibility check: status, its message, and the options that stay eligible. */
public class ApiResponse {
    /**
     * Boxed, so null means no status was set, unlike false; unboxing a null status throws.
     */
    private Boolean status;
    private String errorMessage;
    private String successMessage;
    /**
     * The setter keeps the list passed in, and the getter returns that same list.
     */
    private ArrayList<PaymentOption> paymentOptionList;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public ArrayList<PaymentOption> getPaymentOptionList() {
        return paymentOptionList;
    }

    public void setPaymentOptionList(ArrayList<PaymentOption> paymentOptionList) {
        this.paymentOptionList = paymentOptionList;
    }
}
