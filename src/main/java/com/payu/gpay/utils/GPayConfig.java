package com.payu.gpay.utils;

import android.view.View;

import com.payu.gpay.PaymentFlow;
import com.payu.gpay.callbacks.PayUGPayCallback;

/**
 * State shared by the handler and the response activity: the merchant callback, the gateway
 * URLs (set by GPayUtils.initialize), the flow in progress and the merchant's progress view.
 */
public enum GPayConfig {
    SINGLETON;

    /**
     * Which Google Pay methods the merchant takes in-app.
     */
    public enum PaymentType {
        UPI_ONLY, CARDS_ONLY, CARDS_UPI_BOTH
    }

    private PayUGPayCallback payUGPayCallback;
    private String postUrl;
    private String webServiceUrl;
    private PaymentType paymentTypeForMerchant = PaymentType.UPI_ONLY;
    private PaymentFlow currentPaymentType;
    private View payUCustomDialogView;

    public PayUGPayCallback getPayUGPayCallback() {
        return payUGPayCallback;
    }

    public void setPayUGPayCallback(PayUGPayCallback payUGPayCallback) {
        this.payUGPayCallback = payUGPayCallback;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getWebServiceUrl() {
        return webServiceUrl;
    }

    public void setWebServiceUrl(String webServiceUrl) {
        this.webServiceUrl = webServiceUrl;
    }

    public PaymentType getPaymentTypeForMerchant() {
        return paymentTypeForMerchant;
    }

    public PaymentFlow getCurrentPaymentType() {
        return currentPaymentType;
    }

    public void setCurrentPaymentType(PaymentFlow currentPaymentType) {
        this.currentPaymentType = currentPaymentType;
    }

    public View getPayUCustomDialogView() {
        return payUCustomDialogView;
    }

    public void setPayUCustomDialogView(View payUCustomDialogView) {
        this.payUCustomDialogView = payUCustomDialogView;
    }
}
