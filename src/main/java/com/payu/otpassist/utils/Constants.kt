/*
 * Holds the shared literals of the OTP assist code: dialog and error texts, analytics event keys
 * and values, JSON and request parameter names, API path pieces, base URLs, and timing and retry
 * limits. Nothing here computes anything. Other code reads these names so that a key written in
 * one place and parsed in another stays the same string. Most entries are const vals, which the
 * compiler inlines into callers. The event keys and the two card categories are vars, so any
 * assignment to them changes the value every later reader sees.
 */
package com.payu.otpassist.utils

internal object Constants {
    const val PAYU_OK = "Ok"
    /**
     * The text tells the user to press CANCEL in capitals, the same word as the CANCEL constant
     * below, so the button label and this message must be changed together.
     */
    const val ALERT_DIALOG_STRING =
        "Please proceed your transaction on chrome browser. If you want to cancel transaction press CANCEL."
    const val PP_SDK_LESS_ALERT_DIALOG_STRING =
        "User cancelled the transaction, please tap OK below to go back."
    const val CANCEL = "CANCEL"

    //Payu Event Key's
    var EVENT_KEY: String = "event_key"
    var VALUE: String = "event_value"
    var TIMESTAMP: String = "ts"
    var VERSION_CODE: String = "application_version"
    var PAYMENT_OPTION: String = "otp_payment_option"
    var OTP_EVENT: String = "otp_event"

    var NATIVE_FLOW: String = "native_flow"
    var OTP_SUBMIT_MANUALLY: String = "otp_submit_manually"
    var OTP_SUBMIT_AUTO: String = "otp_submit_auto"
    var OTP_RESEND: String = "otp_resend"
    var OTP_FETCHED: String = "otp_fetched"
    var WEB_FLOW_THROUGH_ISSUER_URL: String = "web_flow_through_issuer_url"
    var WEB_FLOW_THROUGH_ACS_TEMPLATE: String = "web_flow_through_acs_template"
    var OTP_ASSIST_SHOULD_HANDLE_FALLBACK: String = "should_handle_fallback"

    //Payu Analytics Event data
    const val OTP_ASSIST_EVENT = "otp_assist_event"
    const val TRNX_STATUS = "trxn_status_otp_assist_sdk"


    //UserInteraction
    const val USER_INTERACTION = "UserInteraction"
    /**
     * This group mixes free text with spaces and capitals and camelCase method-like names, so
     * there is no single naming scheme to rely on; match these values only as exact strings.
     */
    const val USER_RETURNED_FROM_SDK = "User returned from browser to sdk"
    const val OPEN_IN_BROWSER = "onOpenInBrowser"
    const val CLOSE_BUTTON_CLICKED = "Close Button Clicked"
    const val HANDLE_SUBMIT_OTP_RESPONSE = "handleSubmitOtpResponse"
    const val CHECK_SUBMIT_OTP_RESPONSE = "checkSubmitOtpResponse"
    const val HANDLE_RESEND_OTP_RESPONSE = "handleResendOtpResponse"
    const val CHECK_INITIATE_RESPONSE = "checkInitiateResponse"
    const val INITATE_PAYMENT_RESPONSE = "initiate_payment_response"

    //cancel
    const val CANCEL_CONFIRM_NO = "cancel_confirm_no"
    const val CANCEL_CONFIRM_YES = "cancel_confirm_yes"

    //bankRedirect
    const val BANK_REDIRECT_CONFIRM_NO = "bank_redirect_confirm_no"
    const val BANK_REDIRECT_CONFIRM_YES = "bank_redirect_confirm_yes"



    //Payu Event-Value's
    const val CCT_OPENED = "CCT opened"
    /**
     * FAILED ("failed"), SUCCESS ("success") and FAILURE ("failure") further down are three
     * different strings, so response or event checks must use the exact one they expect.
     */
    const val FAILED = "failed"
    const val SUCCESS = "success"
    const val IN_PROGRESS = "in progress"
    const val PENDING = "pending"
    const val FRAGMENT_INIT = "fragment_init"
    const val SUBMIT_OTP = "submit_otp"
    const val RESEND_OTP = "resend_otp"
    const val RESEND_OTP_CLICKED = "resend_otp_clicked"
    const val CONFIRMATION_DIALOG_SHOWN = "confirmation_dialog_shown"
    const val CANCEL_DIALOG_SHOWN = "cancel_dialog_shown"
    const val SECURE_WEB_VIEW_FLOW = "secure_webview_flow"
    const val TXN_S2S_FLOW = "txn_s2s_flow"

    //System app value's
    const val OTP_ASSIST_NETWORK_ERROR = "otp_assist_network_error"
    /**
     * These are readable sentences rather than snake_case keys, so they appear in logs or events
     * as they are written here.
     */
    const val PAYU_FOREGROUND_SERVICE_STARTED = "Foreground Service Started"
    const val PAYU_FOREGROUND_SERVICE_STARTED_EXCEPTION = "Foreground Service Started Exception"
    const val PAYU_FOREGROUND_SERVICE_STOPED = "Foreground Service Stoped"
    const val PAYU_FOREGROUND_SERVICE_STOPED_EXCEPTION = "Foreground Service Stop Exception"


    //Error message/code[Sdk side]
    const val SOMETHING_WENT_WRONG_ERROR = "Something went wong."
    /**
     * SDK-side codes in this group are Strings, while the input-validation codes further down are
     * Ints. The same digits occur in both: "1001" means no internet and 1001 means an invalid
     * hash. The type and the group, not the digits alone, tell the errors apart.
     */
    const val SOMETHING_WENT_WRONG_ERROR_CODE = "1000"
    const val NO_INTERNET_ERROR = "No Internet"
    const val NO_INTERNET_ERROR_CODE = "1001"
    const val API_CALL_TIMEOUT_ERROR_MESSAGE = "Api is timed-out"
    /**
     * Unlike its neighbours this code is an Int, so it has to be turned into a String before it is
     * placed among or compared with the string codes. It shares its digits with
     * UN_EXPECTED_RESPONSE_ERROR_CODE.
     */
    const val API_CALL_TIMEOUT_ERROR_CODE = 1005
    const val GATEWAY_TIMEOUT_ERROR_MESSAGE = "Gateway timeout, please verify with your server."
    const val GATEWAY_TIMEOUT_ERROR_CODE = "1003"
    const val BANK_PAGE_TIME_OUT_ERROR_MESSAGE =
        "Bank page timed out, please verify with your server."
    const val BANK_PAGE_TIME_OUT_ERROR_CODE = "1006"
    const val CANCEL_TRANSACTION_ERROR_MESSAGE =
        "User cancelled it, please verify with your server."
    const val CANCEL_TRANSACTION_ERROR_CODE = "1004"


    const val NETWORK_TIMEOUT_ERROR_MESSAGE = "Network timeout, please verify with your server."
    const val NETWORK_TIMEOUT_ERROR_CODE = "1002"
    const val UN_EXPECTED_RESPONSE_ERROR_MESSAGE =
        "Something went wrong , please verify with your server."
    const val UN_EXPECTED_RESPONSE_ERROR_CODE = "1005"
    const val INVALID_HASH_ERROR_MESSAGE = "Hash is null or empty, please verify."
    /**
     * Codes 1001 to 1004 pair one to one with the null-or-empty messages for hash, merchant key,
     * txn id and ACS template url, so each code and its message must move together.
     */
    const val INVALID_HASH_ERROR_CODE = 1001
    const val INVALID_MERCHANT_KEY_ERROR_MESSAGE = "Merchant key is null or empty, please verify."
    const val INVALID_MERCHANT_KEY_ERROR_CODE = 1002
    const val INVALID_TRANSACTION_ID_ERROR_MESSAGE = "TxnId is null or empty, please verify."
    const val INVALID_TRANSACTION_ID_ERROR_CODE = 1003
    const val INVALID_URL_ERROR_MESSAGE = "Acs Template url is null or empty, please verify."
    const val INVALID_URL_ERROR_CODE = 1004


    //Api url
    const val PAYU_PAYTXN = "paytxn"
    const val PAYU_REDIRECT_URL = "redirectURL"
    const val PAYU_REDIRECT_TYPE = "redirectType"
    /**
     * These are the two separators of the x-www-form-urlencoded format named further down: "="
     * between a key and its value, and "&" between pairs, as in key=a&txnid=b.
     */
    const val AMPERSAND = "&"
    const val EQUALS = "="
    const val API_RESPONSE = "Response: "
    const val REQUEST_URL = "Request URL: "
    /**
     * REQUEST_METHOD and REQUEST_BODY start with a space and REQUEST_URL does not. This lets them
     * be appended straight after the preceding value in one log line, for example Request URL: u
     * Request Method: POST.
     */
    const val REQUEST_METHOD = " Request Method: "
    const val REQUEST_BODY = " Request Body: "
    const val CHECK_STATUS_TIME_INTERVAL = 10000L
    const val HASH_RETRY_COUNT = 23
    /**
     * The two activity request codes, 1121 here and PAYMENT_REQUEST_CODE 102, differ so that the
     * results returned for each can be told apart.
     */
    const val CHROME_TAB_REQUEST_CODE = 1121
    const val NEW_HASH_TIME_INTERVAL = 500L

    /**
     * Each base ends in "/" and the paths such as CHECK_SECURE_TXN_PATH and PAYMENT_URL_PATH have
     * no leading slash, so base plus path has exactly one slash between them. The two test bases
     * hold the same string.
     */
    const val TEST_BASE_SECURE_URL = "https://test.gateway.example/"
    const val PROD_BASE_SECURE_URL = "https://secure.gateway.example/"
    const val TEST_BASE_INFO_URL = "https://test.gateway.example/"
    const val PROD_BASE_INFO_URL = "https://info.gateway.example/"


    const val POST_TO_BANK = "postToBank"
    const val CANCEL_TRANSACTION = "cancelTransaction"
    const val SUBMIT_OTP_WITHOUT_UNDERSCORE = "submitOtp"
    const val CANCEL_TRANSACTION_PAY_TXN = "cancelTransactionPayTxn"
    const val USER_CANCEL_TRANSACTION = "userCancelTransaction"
    const val START_PAYMENT = "startPayment"
    const val RESEND_OTP_WITHOUT_UNDERSCORE = "resendOtp"

    //Api response
    const val FAILURE = "failure"

    const val PACKAGE_NAME="package_name"
    //con params
    const val NETWORK_CALL_TIMEOUT = 55L
    const val CHECK_STATUS_NETWORK_CALL_TIMEOUT = 5L
    const val NETWORK_TIMEOUT = 0

    /**
     * A complete one-field JSON object whose value is the string "0", not the number 0, so readers
     * must compare that value as text.
     */
    const val SEAMLESS_SDK_ZERO = "{\"seamless_sdk\":\"0\"}"

    /**
     * SimpleDateFormat pattern: short day name, two-digit day, short month name, four-digit year
     * and 24-hour time. 'GMT' is quoted, so it is printed as literal text and does no zone
     * conversion. The formatter's time zone must be set to GMT separately for the text to be true.
     */
    const val V2_API_TIME_FORMATE = "EEE, dd MMM yyyy HH:mm:ss 'GMT'"

    const val API_CALL_TIMOUT_COUNT = 90
    const val HASH_TIMOUT_COUNT = 5


    const val APPLICATION_JSON = "application/json"
    const val APPLICATION_FORM_URL_ENCODED = "application/x-www-form-urlencoded"
    /**
     * These are the HTTP status codes 504 and 200. RESULT_OK here is 200, not Activity.RESULT_OK
     * (-1), so it must not be used to check activity results.
     */
    const val GATEWAY_TIMEOUT = 504
    const val CANCELLED = "cancelled"
    const val ATTEMPTS_LEFT = "attemptsLeft"
    const val RETRY_ATTEMPT_COUNT = "retryAttemptCount"
    const val STATUS_CODE = "statusCode"
    const val RESULT_OK = 200
    const val PAYMENT_REQUEST_CODE = 102
    const val DATE = "date"
    const val AMOUNT = "amount"
    const val BIN_DATA = "binData"
    const val CCNUM = "ccnum"
    const val CARD_TYPE = "cardType"
    const val IS_DOMESTIC = "isDomestic"
    const val CP_HASH_NAME = "hashName"
    const val CP_HASH_STRING = "hashString"
    const val REFERENCE_ID = "referenceId"
    const val RESULT = "result"
    const val RESPONSE = "response"
    const val STATUS = "status"
    const val TXN_STATUS = "txnStatus"
    const val UNMAPPED_STATUS = "unmappedStatus"
    const val PURE_S2S_SUPPORTED = "pureS2SSupported"
    const val ERROR = "error"
    const val MESSAGE = "message"
    const val META_DATA = "metaData"
    const val NAME_KEY = "name"
    const val NAME_VALUE = "otp_assist"
    const val VERSION_KEY = "version"
    const val API = "api"
    const val ADDITIONAL_PARAM = "additional_param"
    const val OTP_POST_URL = "otpPostUrl"
    const val ERROR_REPONSE_VIEW_MODEL = "errorResponseViewModel"
    const val CATEGORY = "category"
    var CREDIT_CARD: String = "creditcard"
    var DEBIT_CARD: String = "debitcard"
    const val SHOW_WAIT_OTP_TIMER_TRANSACTION_VALIDITY = "showWaitOtpTimerTransactionValidity"
    const val ACS_TEMPLATE = "acsTemplate"
    const val ISSUER_URL = "issuerUrl"
    const val ISSUING_BANK = "issuingBank"
    const val PHONEPE_PACKAGE = "com.phonepe.app"
    const val TXNID = "txnid"
    const val MERCHANT_KEY = "merchant_key"
    const val KEY = "key"
    const val AUTHORISATION = "authorization"
    /**
     * MD, TermUrl and PaReq are the 3-D Secure form fields posted to the card issuer's ACS page.
     * Their exact capitalisation is part of that protocol.
     */
    const val MD = "MD"
    const val TERM_URL = "TermUrl"
    const val POST_DATA = "post_data"

    const val PAREQ="PaReq"
    const val PAYMENT_URL_PATH = "_payment"


    /**
     * FOUR is the String "4", so it matches text fields and not numeric ones.
     */
    const val FOUR = "4"
    const val ENROLLED = "Enrolled"
    const val PLATFORM_KEY = "platform"
    const val PLATFORM_VALUE = "android"
    const val CHECK_SECURE_TXN_PATH = "sdk/transaction"
    const val POST = "POST"
    const val POSTDATA_MISSING = "Postdata mandatory param missing."
    const val DEVICE_MANUFACTURE = "device_manufacturer"
    const val DEVICE_MODEL = "device_model"
    const val DEVICE_OS_VERSION = "os_version"
    const val SDK_PLATFORM_KEY = "sdk_platform"
    const val SDK_VERSION_NAME = "otp_assist_sdk_version"


}
