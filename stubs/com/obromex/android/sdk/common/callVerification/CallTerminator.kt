// Stand-in for the caller-ID SDK (not served): the call-ending contract that TelephonyCallTerminator implements.
package com.obromex.android.sdk.common.callVerification

interface CallTerminator {
    fun endCall(): Boolean
}
