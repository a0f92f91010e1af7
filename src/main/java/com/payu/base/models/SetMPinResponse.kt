/*
 * Immutable result of setting an MPIN, carrying the nested API response, device ID, token and
 * expiry times, any of which may be null.
 */
package com.payu.base.models

data class SetMPinResponse(
    val olwAPIResponse: OlwAPIResponse?,
    val deviceId: String?,
    val token: String?,
    val tokenExpiryTime: String?,
    val mpinExpiryTime: String?
)
