package com.payu.checkoutpro.utils

import com.payu.base.models.PaymentOption
import java.util.Comparator

class ReverseBankOrderComparator(private val bankOrder : List<String?>) : Comparator<PaymentOption?> {
    override fun compare(o1: PaymentOption?, o2: PaymentOption?): Int {
        // The same descending order as BankOrderComparator, but bank names must match the entries
        // exactly, including case.
        val index1 = bankOrder.indexOf(o2?.bankName)
        val index2 = bankOrder.indexOf(o1?.bankName)
        return index1.compareTo(index2)
    }
}
