/*
 * Declares three OAuth outcomes: success with TcOAuthData, failure with a TcOAuthError, or
 * verification required with a nullable error.
 */
package com.obromex.android.sdk.oAuth

import androidx.annotation.Keep

@Keep
interface TcOAuthCallback {
    fun onSuccess(tcOAuthData: TcOAuthData)

    fun onFailure(tcOAuthError: TcOAuthError)

    fun onVerificationRequired(tcOAuthError: TcOAuthError?)
}
