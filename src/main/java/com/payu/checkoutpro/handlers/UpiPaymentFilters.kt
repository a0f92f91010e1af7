package com.payu.checkoutpro.handlers

import com.payu.base.models.PaymentState
import com.payu.india.Model.PaymentProductDetails
import com.payu.india.Model.Upi

/**
 * Keeps entries whose payment state matches a code, ignoring case; with an empty code array, every entry is
 * removed.
 */
object UpiPaymentFilters {

    // Keeps only the entries whose code matches one of the given codes, ignoring case
    @JvmStatic
    fun filterPaymentProductDetails(details: ArrayList<PaymentProductDetails>, excludedCodes: Array<String>) {
        if (details.isNotEmpty()) {
            val iterator = details.iterator()
            while (iterator.hasNext()) {
                val detail = iterator.next()
                var excluded = false
                for (code in excludedCodes) {
                    if (code.equals(detail.paymentState, true)) {
                        excluded = true
                        break
                    }
                }
                if (!excluded) {
                    // The removal goes through the iterator, so the list can shrink while it is
                    // being walked.
                    iterator.remove()
                }
            }
        }
    }

    @JvmStatic
    fun isUpiFlowAllowed(upi: Upi): Boolean {
        val allowedFlows = arrayOf(
            PaymentState.Default.name,
            PaymentState.INTENT.name,
            PaymentState.VPAEligibility.name
        )
        // Exact, case-sensitive match against the three state names, unlike the filter above.
        return allowedFlows.contains(upi.paymentState)
    }
}
