/*
 * A plain, mutable holder for one recommended option, with a getter and setter per field and no
 * logic of its own; it keeps every value exactly as it was set, with no checks or conversion.
 */
package com.payu.india.Model.QuickPay;


/**
 * A recommended payment tile of the quick pay answer.
 */
public class RecommendedOptions {

    /**
     * The text fields stay null until set. eligibleAmount is kept as text, so a caller that needs
     * a number must parse it and handle null.
     */
    private String paymentType;
    private String ibiboCode;
    private String action;
    private String tag;
    private String userInfo;
    private String paymentInfo;
    /**
     * A primitive flag that reads false until setEligibilityCheck is called.
     */
    private boolean eligibilityCheck;
    private String eligibleAmount;
    private String title;
    /**
     * title and msg are plain text with no length or format checks.
     */
    private String msg;

    public RecommendedOptions() {
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getIbiboCode() {
        return ibiboCode;
    }

    public void setIbiboCode(String ibiboCode) {
        this.ibiboCode = ibiboCode;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public boolean isEligibilityCheck() {
        return eligibilityCheck;
    }

    public void setEligibilityCheck(boolean eligibilityCheck) {
        this.eligibilityCheck = eligibilityCheck;
    }

    public String getEligibleAmount() {
        return eligibleAmount;
    }

    public void setEligibleAmount(String eligibleAmount) {
        this.eligibleAmount = eligibleAmount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
