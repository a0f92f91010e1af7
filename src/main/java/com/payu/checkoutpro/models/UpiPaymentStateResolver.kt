package com.payu.checkoutpro.models

import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import java.util.ArrayList
import java.util.HashMap

class UpiPaymentStateResolver(val paymentMaps: ArrayList<HashMap<String, Any?>>) :
    PaymentStateNode() {
    override fun getPaymentState(): PaymentState? {
        for (map in paymentMaps) {
            // The comparison result is not used; no state is resolved here
            map["payment_type"] == PaymentType.UPI.name
        }
        return null
    }
}
