package com.prirador.v2.android.sdk.usecase

import com.prirador.v2.android.sdk.dto.AuthResult
import com.prirador.v2.android.sdk.dto.SdkResponse
import com.prirador.v2.android.sdk.dto.SocialLoginRequest

/**
 * What a started sign-in gives back: the result for the app, a link to open, and the parts that
 * dispatchDeeplink runs (a result to dispatch, a silent network authentication, a provider login,
 * an SSO token, polling).
 */
data class SdkRequestData(
    val response: AuthResult,
    val link: String? = null,
    val authResult: AuthResult? = null,
    val sdkResponse: SdkResponse? = null,
    val configData: SocialLoginRequest? = null,
    val ssoData: String? = null,
    val isTimerPending: Boolean = false,
    val isNativeSna: Boolean = false,
    val redirectUrl: String? = null,
    val token: String? = null
) {
    /** The provider login of [configData]; read only when it is set. */
    val socialLoginRequest: SocialLoginRequest get() = configData!!
}

/** A status answer: the silent authentication's data and the results to dispatch, in order. */
class ApiResponse(val data: SdkResponse?, val authResult: Array<AuthResult>) {
    val sdkResponse: SdkResponse? get() = data
    val results: Array<AuthResult>? get() = authResult
}
