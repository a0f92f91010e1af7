package com.payu.checkoutpro.utils

import com.payu.base.models.PaymentOption
import com.payu.base.models.UPIOption

class PackageOrBankNameMapper : (PaymentOption) -> String? {
    companion object {
        val instance = PackageOrBankNameMapper()
    }

    override fun invoke(paymentOption: PaymentOption): String? {
        // A UPI option with no package name falls back to its bank name.
        return (paymentOption as? UPIOption)?.packageName ?: paymentOption.bankName
    }
}
