/*
 * A mutable holder for one saved payment option: a no-argument constructor and a getter and setter
 * per field, with no checks or conversion, so whatever code fills it decides every value.
 */
package com.payu.india.Model.QuickPay;


/**
 * A saved payment option of the quick pay answer; paymentType is the group it came in (cc, dc, nb, ...).
 */
public class QuickPaySavedOption {

    /**
     * The text fields stay null until set, and none is trimmed or validated here.
     */
    private String pgId;
    private String pgTitle;
    private String pgDetails;
    private String ibiboCode;
    private String userCredentials;
    /**
     * These three flags are primitives and read false until their setters are called, so an unset
     * flag can't be told apart from one set to false.
     */
    private boolean pgDisplay;
    private boolean pgUP;
    private boolean tokenTxn;
    /**
     * Kept as plain text; no number format is enforced.
     */
    private String phoneNumber;
    private String paymentType;

    public QuickPaySavedOption() {
    }

    public String getPgId() {
        return pgId;
    }

    public void setPgId(String pgId) {
        this.pgId = pgId;
    }

    public String getPgTitle() {
        return pgTitle;
    }

    public void setPgTitle(String pgTitle) {
        this.pgTitle = pgTitle;
    }

    public String getPgDetails() {
        return pgDetails;
    }

    public void setPgDetails(String pgDetails) {
        this.pgDetails = pgDetails;
    }

    public String getIbiboCode() {
        return ibiboCode;
    }

    public void setIbiboCode(String ibiboCode) {
        this.ibiboCode = ibiboCode;
    }

    public String getUserCredentials() {
        return userCredentials;
    }

    public void setUserCredentials(String userCredentials) {
        this.userCredentials = userCredentials;
    }

    public boolean isPgDisplay() {
        return pgDisplay;
    }

    public void setPgDisplay(boolean pgDisplay) {
        this.pgDisplay = pgDisplay;
    }

    public boolean isPgUP() {
        return pgUP;
    }

    public void setPgUP(boolean pgUP) {
        this.pgUP = pgUP;
    }

    public boolean isTokenTxn() {
        return tokenTxn;
    }

    public void setTokenTxn(boolean tokenTxn) {
        this.tokenTxn = tokenTxn;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

}
