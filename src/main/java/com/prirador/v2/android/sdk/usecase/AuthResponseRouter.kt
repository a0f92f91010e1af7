package com.prirador.v2.android.sdk.usecase

import com.prirador.v2.android.sdk.main.PasskeyAuthenticator
import com.prirador.v2.android.sdk.utils.SdkResult
import org.json.JSONObject

/**
 * Routes auth request bodies to passkey or credential authentication.
 *
 * A missing or non-boolean isRegistration reads as false and routes to credentials. A missing data
 * field is passed on as an empty string. Malformed authJson reaches the caller as a JSONException.
 *
 * @param authJson the authentication request JSON
 * @param passkeyAuthenticator the passkey authenticator
 */
internal suspend fun routeAuthRequest(authJson: String, passkeyAuthenticator: PasskeyAuthenticator): SdkResult {
    val json = JSONObject(authJson)
    val isRegistration = json.optBoolean("isRegistration")
    if (isRegistration) return passkeyAuthenticator.authenticateWithPasskey(json.optString("data"))
    return passkeyAuthenticator.authenticateWithCredentials(json.optString("data"))
}
