/*
 * Groups integer response codes as compile-time constants that are inlined wherever they are used;
 * the values are neither contiguous nor ordered by meaning.
 */
package com.payu.ui.model.utils

internal object GlobalVaultResponseCodes {
    internal const val GV_SEND_OTP_SUCCESS = 10
    internal const val GV_RESEND_OTP_ATTEMPT_EXCEED = 103
    internal const val GV_VERIFY_OTP_INCORRECT = 106

    internal const val GV_VERIFY_OTP_ATTEMPT_EXCEED = 107
    internal const val GV_VERIFY_OTP_SUCCESS = 11
    internal const val GV_UUID_EXPIRED_RESEND = 108
    internal const val GV_UUID_EXPIRED_VERIFICATION = 112


}
