/*
 * Response metadata for resending an OTP, nesting an OtpAttemptStatus; toString prints it under
 * the MetaData2 label.
 */
package com.payu.otpassist.models

data class ResendOtpMetaData(
    val message: String?,
    val referenceId: String?,
    val statusCode: String?,
    val resendOtp: OtpAttemptStatus?,
    val txnId: String?,
    val unmappedStatus: String?
) {
    override fun toString(): String =
        "MetaData2(message=$message, referenceId=$referenceId, statusCode=$statusCode, resendOtp=$resendOtp, txnId=$txnId, unmappedStatus=$unmappedStatus)"
}
