package com.prirador.autoread.model

/** What an OTP reader reports: the OTP, or why there is none. */
data class AutoReadResponse(val otp: String?, val errorMessage: String?)
