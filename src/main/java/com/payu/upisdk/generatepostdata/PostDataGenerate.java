/*
 * Collects UPI payment params and a payment mode in a fluent builder, then passes both to the
 * PaymentPostBuilder superclass, which produces the PostData for the payment; toString returns
 * that PostData's result string.
 */
package com.payu.upisdk.generatepostdata;

import android.content.Context;

import com.payu.paymentparamhelper.PaymentPostBuilder;
import com.payu.paymentparamhelper.PostData;

public class PostDataGenerate extends PaymentPostBuilder {

    public PostDataGenerate(PostDataBuilder builder) {
        // The builder's two fields are read once, here, so replacing a field on the builder after
        // build() does not change what this instance was given.
        super(PostDataBuilder.getPaymentParamUpiSdk(builder), PostDataBuilder.getPaymentMode(builder));
    }

    /**
     * Returns the payment post params built by the superclass.
     *
     * @return PostData
     */
    @Override
    public PostData getPaymentPostParams() {
        return super.getPaymentPostParams();
    }

    @Override
    public String toString() {
        // Delegates to getPaymentPostParams on each call and returns only its result text, not its
        // status.
        return this.getPaymentPostParams().getResult();
    }

    public static class PostDataBuilder {

        public PaymentParamsUpiSdk paymentParamUpiSdk;
        public String paymentMode;

        /**
         * Both fields start null, so calling build() before the setters passes null params and a
         * null mode to the superclass.
         */
        public PostDataBuilder(Context context) {
        }

        public static PaymentParamsUpiSdk getPaymentParamUpiSdk(PostDataBuilder builder) {
            return builder.paymentParamUpiSdk;
        }

        public static String getPaymentMode(PostDataBuilder builder) {
            return builder.paymentMode;
        }

        /**
         * Each call creates a new PostDataGenerate from the builder's current field values.
         */
        public PostDataGenerate build() {
            return new PostDataGenerate(this);
        }

        public PostDataBuilder setPaymentParamUpiSdk(PaymentParamsUpiSdk paymentParamUpiSdk) {
            this.paymentParamUpiSdk = paymentParamUpiSdk;
            return this;
        }

        public PostDataBuilder setPaymentMode(String paymentMode) {
            this.paymentMode = paymentMode;
            return this;
        }
    }
}
