/*
 * Maps each beneficiary verification mode to a display name and two API codes, and typeFrom turns
 * loose text back into a mode.
 */
package com.payu.base.models

enum class PayUBeneficiaryVerificationMode(
    val modeName: String,
    val gcdApiParam: String,
    val paymentApiParam: String
) {
    NET_BANKING("Net Banking", "NB", "NET_BANKING"),
    DEBIT_CARD("Debit Card", "DC", "DEBIT_CARD"),
    AADHAAR("Aadhaar", "ADHR", "AADHAAR");

    companion object {
        /**
         * Case-insensitive via lowercase(), so "NB" gives NET_BANKING; unknown text such as
         * "net-banking" returns null.
         */
        fun typeFrom(value: String): PayUBeneficiaryVerificationMode? {
            return when (value.lowercase()) {
                "net banking", "nb", "net_banking", "netbanking" -> NET_BANKING
                "debit card", "dc", "debitcard", "debit_card" -> DEBIT_CARD
                "aadhaar", "adhr" -> AADHAAR
                else -> null
            }
        }
    }
}
