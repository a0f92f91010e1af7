package com.prirador.v2.android.sdk.dto

/**
 * One saved identity offered in the account chooser; an empty [uiId] is the "another account" entry.
 */
data class AuthSession(val name: String?, val value: String?, val uiId: String?, val logo: String?) {
    val sessionToken: String? get() = uiId
    val token: String? get() = value
}
