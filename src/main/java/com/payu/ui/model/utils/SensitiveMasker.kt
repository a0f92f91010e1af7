/*
 * Masks the values of known sensitive keys in JSON-like text. A regex finds each quoted key and
 * quoted string value. Keys are lowercased and checked against MASKED_KEYS, and matching non-empty
 * values are replaced by maskValue. Every matched pair is rewritten with no whitespace around the
 * colon, even when its value is left unmasked.
 */
package com.payu.ui.model.utils

object SensitiveMasker {
    private val MASKED_KEYS = setOf(
        // Card Number
        "cardnumber", "card_number", "cardno", "card_no", "ccnum", "ccnumber", "cc_number", "cc_num",

        // Expiry Year (CCEXPYR variants)
        "ccexpyr", "cc_expyr", "cc_exp_yr", "expyr", "exp_yr", "expiry_year", "expiryear", "expiryyear", "expiryyr",
        "exp_year", "expyear", "cardexpyr", "card_expyr",

        // Expiry Month (CCEXPMON variants)
        "ccexpmon", "cc_expmon", "cc_exp_mon", "expmon", "exp_mon", "expiry_month", "expirymonth", "expmonth",
        "exp_month", "cardexpmon", "card_expmon",

        // CVV
        "ccvv", "cardcvv", "card_cvv",

        // Card Name
        "ccname",

        // Contact Info
        "phoneno", "phone", "mobile", "mobileno", "email"
    )

    /**
     * Only double-quoted string values are matched; values of any other form are left untouched.
     */
    private val GENERIC_REGEX = Regex("""\"([^\"]+)\"\s*:\s*\"([^\"]*)\"""", RegexOption.IGNORE_CASE)

    /**
     * Values under 5 characters become all stars. Longer values keep only their last length minus
     * floor(0.9 × length) characters: length 10 gives 9 stars plus 1 character, and length 16
     * gives 14 stars plus 2 characters.
     */
    private fun maskValue(value: String): String {
        if (value.length < 5) return "*".repeat(value.length)
        val visibleCount = (value.length * 0.9).toInt()
        val maskedCount = value.length - visibleCount
        val maskedPart = "*".repeat(visibleCount)
        val visiblePart = value.takeLast(maskedCount)
        return maskedPart + visiblePart
    }

    fun maskSensitiveData(content: String): String {
        return GENERIC_REGEX.replace(content) { matchResult ->
            val rawKey = matchResult.groupValues.getOrNull(1) ?: return@replace matchResult.value
            val originalValue = matchResult.groupValues.getOrNull(2) ?: return@replace matchResult.value
            val key = rawKey.lowercase()
            // Empty values are kept empty, so they never turn into stars.
            val maskedValue = if (key in MASKED_KEYS && originalValue.isNotEmpty()) {
                maskValue(originalValue)
            } else {
                originalValue
            }
            "\"$rawKey\":\"$maskedValue\""
        }
    }
}
