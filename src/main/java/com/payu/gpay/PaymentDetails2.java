/*
 * Holds the gateway's answer to a Google Pay payment request as plain fields that start unset
 * (null, or false for the card flag) and are filled only through the setters, with no checks on
 * the values. The verification and in-app steps then read them back through the getters.
 * getOrderId returns the same field as getTxnId, so the order id and transaction id can never
 * differ.
 */
package com.payu.gpay;

import com.payu.socketverification.socket.SocketPaymentResponse;

/**
 * The gateway's answer to a Google Pay payment request, as GPayResponseActivity reads it.
 */
public class PaymentDetails2 {

    private String merchantName;
    private String merchantVpa;
    private String referenceId;
    /**
     * IntentFlowHandler.verifyPayment posts the payment outcome to this URL; when it is null or
     * empty, that method reports failure at once and sends nothing.
     */
    private String returnUrl;
    private String amount;
    private String txnId;
    private String vpaRegex;
    private String mcc;
    /**
     * Stays false unless the setter is called, so GPayUtils.isCardPaymentSupported answers false
     * for details whose card flag was never filled.
     */
    private boolean cardSupported;
    /**
     * Kept as one comma-separated string; GPayUtils.getCardNetworks splits it, trims and
     * upper-cases each part and drops empty ones, so " visa,,rupay " gives [VISA, RUPAY].
     */
    private String allowedCardNetworks;
    private SocketPaymentResponse socketPaymentResponse;

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantVpa() {
        return merchantVpa;
    }

    public void setMerchantVpa(String merchantVpa) {
        this.merchantVpa = merchantVpa;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * handleSuccessStatus logs this id, falling back to the post data's txnid only when no details
     * object exists.
     */
    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    /**
     * The order id shown in the Google Pay sheet is the merchant's transaction id.
     */
    public String getOrderId() {
        return txnId;
    }

    public String getVpaRegex() {
        return vpaRegex;
    }

    public void setVpaRegex(String vpaRegex) {
        this.vpaRegex = vpaRegex;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public boolean isCardSupported() {
        return cardSupported;
    }

    public void setCardSupported(boolean cardSupported) {
        this.cardSupported = cardSupported;
    }

    public String getAllowedCardNetworks() {
        return allowedCardNetworks;
    }

    public void setAllowedCardNetworks(String allowedCardNetworks) {
        this.allowedCardNetworks = allowedCardNetworks;
    }

    public SocketPaymentResponse getSocketPaymentResponse() {
        return socketPaymentResponse;
    }

    public void setSocketPaymentResponse(SocketPaymentResponse socketPaymentResponse) {
        this.socketPaymentResponse = socketPaymentResponse;
    }
}
