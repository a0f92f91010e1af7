/*
 * Submit-OTP status with attempts left; either value may be null.
 */
package com.payu.otpassist.models

data class SubmitOtpStatus(val status: String?, val attemptsLeft: Int?) {
    override fun toString(): String = "SubmitOtp(status=$status, attemptsLeft=$attemptsLeft)"
}
