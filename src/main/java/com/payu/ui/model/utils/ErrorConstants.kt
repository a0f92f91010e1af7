/*
 * Holds fixed error codes and user-facing messages as constants in one internal object, so callers
 * can compare response codes and show texts without repeating literals. The response and
 * validation codes are kept as strings, so they must be compared with string values; only the
 * timeout entry is an ErrorResponse built with a numeric code.
 */
package com.payu.ui.model.utils

import com.payu.base.models.ErrorResponse

internal object ErrorConstants {

    /**
     * CP response
     */
    val CP_INVALID_MPIN_LENTH_CODE = "1077"
    val CP_INVALID_MPIN_LENTH_MESSAGE = "Enter correct mpin"

    val CP_DEVICE_VERIFICATION_FAILED_CODE = "5020"

    val CP_MPIN_EXPIRED_CODE = "15022"
    val CP_INVALID_TOKEN = "15025"

    val CP_MPIN_LIMIT_REACHED_CODE = "15027"
    /**
     * The waiting times in this message and in the blocked-user message are fixed text, not filled
     * in from any value at run time.
     */
    val CP_MPIN_LIMIT_REACHED_MESSAGE =
        "You have reached maximum number of retries please retry after 30 minute(s)"

    val CP_USER_BLOCKED_CODE = "15028"
    val CP_USER_BLOCKED_MESSAGE =
        "User has been blocked, please retry after 28 minute(s)"

    val CP_TOKEN_EXPIRED_CODE = "15031"
    val CP_OTP_EXPIRED_CODE = "1018"
    val CP_OTP_EXPIRED_MESSAGE = "OTP is expired please resend OTP"

    val CP_OTP_INVALID_CODE = "1030"
    val CP_OTP_INVALID_MESSAGE =
        "You have entered the wrong otp, Please enter a valid otp"

    val CP_OTP_LIMIT_REACHED_CODE = "15033"

    val CP_MPIN_OR_OTP_DID_NOT_MATCH = "15023"

    /**
     *  SDK error response
     * */
    val TIMEOUT = ErrorResponse("Timeout", 5408)


    /**
     * Validation errors
     */
    val CP_INVALID_OTP = "15040"
    val CP_INVALID_OTP_LENGTH = "15041"

}
