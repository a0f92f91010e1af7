package com.payu.checkoutpro.utils

import com.payu.base.models.PaymentOption
import java.util.Comparator

class BankOrderComparator(private val bankOrder : List<String?>) : Comparator<PaymentOption?> {
    override fun compare(o1: PaymentOption?, o2: PaymentOption?): Int {
        // The operands are swapped, so later entries in bankOrder sort first and unlisted names
        // (-1) sort last. Entries must be lowercase.
        val index1 = bankOrder.indexOf(o2?.bankName?.lowercase())
        val index2 = bankOrder.indexOf(o1?.bankName?.lowercase())
        return index1.compareTo(index2)
    }
}
