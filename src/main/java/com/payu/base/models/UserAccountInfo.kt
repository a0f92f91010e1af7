/*
 * Holds a bank name, an optional image URL and optional beneficiary details.
 */
package com.payu.base.models

data class UserAccountInfo(
    val bankName: String,
    val imageUrl: String?,
    val accountDetails: PayUBeneficiaryDetail?
)
