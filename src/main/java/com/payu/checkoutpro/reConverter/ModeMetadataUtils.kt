package com.payu.checkoutpro.reConverter

import com.payu.base.models.PaymentMode
import com.payu.checkoutpro.utils.PaymentModeBuilder

object ModeMetadataUtils {
    /**
     * Adds every payment mode built from the last payment-options response.
     */
    @JvmStatic
    fun populatePaymentModes(paymentModes: ArrayList<PaymentMode>) {
        PaymentModeBuilder.paymentModes?.let { paymentModes.addAll(it) }
    }
}
