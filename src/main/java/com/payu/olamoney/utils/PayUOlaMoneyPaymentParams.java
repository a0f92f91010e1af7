package com.payu.olamoney.utils;

import com.payu.paymentparamhelper.PaymentParams;
import com.payu.paymentparamhelper.PaymentPostBuilder;
import com.payu.paymentparamhelper.PostData;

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
        return new PaymentPostBuilder(paymentParams, "OLA_MONEY").getPaymentPostParams();
    }
}
