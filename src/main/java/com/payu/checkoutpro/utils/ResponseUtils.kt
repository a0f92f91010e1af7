package com.payu.checkoutpro.utils

import org.json.JSONObject

object ResponseUtils {
    /**
     * A copy of the transaction details with its fields in name order, so the merchant sees them
     * in a fixed order.
     */
    @JvmStatic
    fun sortByBankName(details: JSONObject): JSONObject {
        val sorted = JSONObject()
        details.keys().asSequence().sortedBy { it.lowercase() }.forEach { sorted.put(it, details.opt(it)) }
        return sorted
    }
}
