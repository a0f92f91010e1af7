/*
 * Holds a resend-OTP status and attempts left; toString prints it under the ResendOtp label.
 */
package com.payu.otpassist.models

data class OtpAttemptStatus(
    val status: String?,
    val attemptsLeft: Int?
) {
    override fun toString(): String = "ResendOtp(status=$status, attemptsLeft=$attemptsLeft)"
}
