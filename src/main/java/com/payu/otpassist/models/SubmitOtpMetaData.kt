/*
 * Response metadata for an OTP submission, nesting a SubmitOtpStatus; toString prints it under the
 * MetaData1 label.
 */
package com.payu.otpassist.models

data class SubmitOtpMetaData(
    val message: String?,
    val referenceId: String?,
    val statusCode: String?,
    val submitOtp: SubmitOtpStatus?,
    val txnId: String?,
    val unmappedStatus: String?
) {
    override fun toString(): String =
        "MetaData1(message=$message, referenceId=$referenceId, statusCode=$statusCode, submitOtp=$submitOtp, txnId=$txnId, unmappedStatus=$unmappedStatus)"
}
