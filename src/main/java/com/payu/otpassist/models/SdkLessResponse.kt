/*
 * Redirect URL and redirect type pair; both fields are nullable.
 */
package com.payu.otpassist.models

data class SdkLessResponse(
    val redirectUrl: String?,
    val redirectType: String?
)
