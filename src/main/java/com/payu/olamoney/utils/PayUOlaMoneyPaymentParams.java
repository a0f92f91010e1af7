package com.payu.olamoney.utils;

import com.payu.paymentparamhelper.PaymentParams;
import com.payu.paymentparamhelper.PostData;
import com.payu.paymentparamhelper.c;

public class PayUOlaMoneyPaymentParams {
    /**
     * Generating paymentPost data based on @PaymentParams for the OLA_MONEY payment mode
     *
     * @param paymentParams - Object of @PaymentParams
     * @return - Object of Payment Mode specific @PostData
     */
    public PostData getPaymentPostData(PaymentParams paymentParams) throws Exception {
        // This mutates the caller's params before the post data is built. Each call appends one
        // more platform entry.
        paymentParams.setSdkPlatformData(OlaMoneyHelper.appendPlatformData(paymentParams.getSdkPlatformData()));
        return new c(paymentParams, "OLA_MONEY").getPaymentPostParams();
    }
}
