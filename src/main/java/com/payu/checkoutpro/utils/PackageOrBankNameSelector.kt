package com.payu.checkoutpro.utils

import com.payu.base.models.PaymentOption
import com.payu.base.models.UPIOption

class PackageOrBankNameSelector : (PaymentOption) -> String? {
    companion object {
        val instance = PackageOrBankNameSelector()
    }

    override fun invoke(opt: PaymentOption): String? {
        // A UPI option with no package name falls back to its bank name.
        return if (opt is UPIOption) opt.packageName ?: opt.bankName else opt.bankName
    }
}
