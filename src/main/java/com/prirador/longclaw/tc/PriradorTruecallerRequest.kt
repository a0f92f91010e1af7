package com.prirador.longclaw.tc

/**
 * What the app asks of the caller-ID sign-in: the scopes, and the state that the server will check
 * (null: the SDK's session state).
 */
class PriradorTruecallerRequest @JvmOverloads constructor(
    val scopes: List<String> = listOf("openid", "profile", "phone"),
    val state: String? = null
)
