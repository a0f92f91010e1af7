/*
 * Adds a bank code, a secure-webview flag, a down flag, the offers attached to the option and a
 * list of verification modes to the shared product fields inherited from PaymentProductDetails. It
 * is a plain mutable holder that does not implement Parcelable, unlike the PayuOffer objects it
 * holds.
 */
package com.payu.india.Model;

import java.util.ArrayList;

/**
 * One bank or instrument of a payment option (card, net banking, wallet, ...), keyed by its bank code.
 */
public class PaymentDetails extends PaymentProductDetails {

    private String bankCode;
    private boolean secureWebview;
    private boolean isDown;
    private ArrayList<PayuOffer> offers;
    /**
     * Stored as given by the setter, and the getter returns that same list, so changes a caller
     * makes to it show up here.
     */
    private ArrayList<String> verificationModeList;

    public PaymentDetails() {
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public boolean isSecureWebview() {
        return secureWebview;
    }

    public void setSecureWebview(boolean secureWebview) {
        this.secureWebview = secureWebview;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setIsDown(boolean isDown) {
        this.isDown = isDown;
    }

    public ArrayList<PayuOffer> getOffers() {
        return offers;
    }

    public void setOffers(ArrayList<PayuOffer> offers) {
        this.offers = offers;
    }

    public ArrayList<String> getVerificationModeList() {
        return verificationModeList;
    }

    public void setVerificationModeList(ArrayList<String> verificationModeList) {
        this.verificationModeList = verificationModeList;
    }

}
