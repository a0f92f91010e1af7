package com.payu.india.Model;


/**
 * What EMI, BNPL and the other product options share: bank name and short title, the amount range,
 * the eligibility verdict with its reason, and the additional charge.
 */
public class PaymentProductDetails {

    private String bankName;
    private String shortTitle;
    private String minimumAmount;
    private String maximumAmount;
    private boolean eligible;
    private String reason;
    private String additionalCharge;
    /**
     * The flow the option takes (a PaymentState name, e.g. Default, INTENT, CardTenureEligibility),
     * which the checkout filters the options by; the payment options parser sets it by the kind of option.
     */
    private String paymentState;

    public PaymentProductDetails() {
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getMinimumAmount() {
        return minimumAmount;
    }

    public void setMinimumAmount(String minimumAmount) {
        this.minimumAmount = minimumAmount;
    }

    public String getMaximumAmount() {
        return maximumAmount;
    }

    public void setMaximumAmount(String maximumAmount) {
        this.maximumAmount = maximumAmount;
    }

    public boolean isEligible() {
        return eligible;
    }

    public void setEligible(boolean eligible) {
        this.eligible = eligible;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getPaymentState() {
        return paymentState;
    }

    public void setPaymentState(String paymentState) {
        this.paymentState = paymentState;
    }

    public String getAdditionalCharge() {
        return additionalCharge;
    }

    public void setAdditionalCharge(String additionalCharge) {
        this.additionalCharge = additionalCharge;
    }

}
