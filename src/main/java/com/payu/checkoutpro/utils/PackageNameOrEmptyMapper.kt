package com.payu.checkoutpro.utils

import com.payu.base.models.PaymentOption
import com.payu.base.models.UPIOption

class PackageNameOrEmptyMapper : (PaymentOption) -> String {
    companion object {
        val instance = PackageNameOrEmptyMapper()
    }

    override fun invoke(paymentOption: PaymentOption): String {
        // Non-UPI options, and UPI options without a package, give "" so a joined list keeps one
        // slot per option.
        return (paymentOption as? UPIOption)?.packageName ?: ""
    }
}
