package com.prirador.longclaw.tc

/**
 * Receives the caller-ID sign-in's outcome.
 */
interface TrueCallerResultListener {
    fun onSuccess(data: OTOAuthData)

    fun onFailure(error: OTOAuthError)

    fun onVerificationRequired(error: OTOAuthError)

    /** Returns what the next outcome completes (a CompletableDeferred), instead of dispatching it. */
    suspend fun startAuthentication(): Any
}
