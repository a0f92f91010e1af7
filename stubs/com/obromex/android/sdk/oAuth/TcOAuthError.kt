// Stand-in for the caller-ID SDK (not served): the error that TcOAuthCallback receives.
package com.obromex.android.sdk.oAuth

data class TcOAuthError(val errorCode: Int, val errorMessage: String?)
