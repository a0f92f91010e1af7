/*
 * Wrapper whose only field is the nullable submit-OTP metadata.
 */
package com.payu.otpassist.models

data class SubmitOtpResponse(
    val metaData: SubmitOtpMetaData?
)
