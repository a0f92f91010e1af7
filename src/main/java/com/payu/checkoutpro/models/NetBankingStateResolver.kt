/*
 * Resolves a payment state from net-banking entries and defers to the parent node when there are
 * none.
 */
package com.payu.checkoutpro.models

import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.checkoutpro.utils.PaymentModeBuilder

internal class NetBankingStateResolver(val paymentOptionsMap: ArrayList<HashMap<String, Any?>>) :
    PaymentStateNode() {

    override fun getPaymentState(): PaymentState? {
        var matchFound = false
        var paymentState: PaymentState? = null
        for (paymentOption in paymentOptionsMap) {
            if (paymentOption["payment_type"] == PaymentType.NB.name) {
                if (paymentOption["enforce_ibiboCode"] != null && (paymentOption["enforce_ibiboCode"] as String).startsWith(
                        "ENCC"
                    )
                ) {
                    if (PaymentModeBuilder.siMode) {
                        paymentState = PaymentState.BankDetails
                    }
                }
                matchFound = true
            }
        }

        // Any NB entry ends the search here, even if no state was set. BankDetails is returned
        // only when some NB entry's enforce_ibiboCode starts with "ENCC" and siMode is on.
        if (matchFound)
            return paymentState
        else {
            return parent.getPaymentState()
        }
    }
}
