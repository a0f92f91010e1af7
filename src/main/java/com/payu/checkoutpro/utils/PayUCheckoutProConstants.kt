/*
 * Holds the fixed strings and integers the checkout code shares: request command names, map and
 * JSON keys, bank and wallet codes, display names, error codes with their messages, class and
 * package names, and UI customisation keys. Every member except CP_SET is a const val, so the
 * compiler copies the literal into each caller, and other compiled modules see a changed value
 * only after they are rebuilt. CP_SET has a getter instead, so it cannot be used where a
 * compile-time constant is required, such as an annotation argument. Several names share one
 * value, and == on strings is case-sensitive, so values that differ only in case never match each
 * other.
 */
package com.payu.checkoutpro.utils

object PayUCheckoutProConstants {

    /**
     * An Int rather than a String, so it is compared numerically with the other error codes, such
     * as the 18 to 21 range below, and stays distinct from them.
     */
    const val CP_DEFAULT_ERROR_CODE = 111
    const val CP_OTHER = "other"
    const val CP_BANKS = "banks"
    const val CP_EMI = "emi"
    const val CP_DEFAULT = "default"
    /**
     * The HTTP method name, in upper case because HTTP method tokens are case-sensitive.
     */
    const val CP_GET = "GET"
    const val CP_MOBILE_SOURCE = "mobile_footer"


    const val HDFC_CC = "HDFC"
    const val HDFCENCC = "HDFCENCC"
    const val HDFC_DC = "HDFCD"
    /**
     * Same value as HDFC_DC, so a comparison against either name matches the same input.
     */
    const val CP_HDFCD = "HDFCD"
    const val SBINENCC = "SBINENCC"
    const val SBI_CC = "SBI"
    /**
     * SBI_CC and SBI_DC are both "SBI", so a comparison against either cannot tell credit from
     * debit, and any code that must separate the two needs another field.
     */
    const val SBI_DC = "SBI"
    const val KOTAK_DC = "KOTAKD"
    const val KOTAK_CC = "KOTAK"
    /**
     * Same value as KOTAK_DC.
     */
    const val CP_KOTAKD = "KOTAKD"
    const val KKBKENCC = "KKBKENCC"
    const val AXIS_DC = "AXISD"
    const val AXIS_CC = "AXIS"
    const val HDFB = "HDFB"
    const val CP_LAZYPAY = "LAZYPAY"
    /**
     * Differs from CP_LAZYPAY only in letter case, so "LazyPay" == CP_LAZYPAY is false unless the
     * comparison ignores case.
     */
    const val CP_LAZYPAY_NAME = "LazyPay"
    const val CP_ONEC = "ONEC"
    const val PUNBENCC = "PUNBENCC"
    const val MYSTERY_OFFER = "MYSTERY_OFFER"
    const val PNBB = "PNBB"
    const val AXIB = "AXIB"
    const val CLW = "CLW"
    const val SBIB = "SBIB"
    const val CP_OLAM = "OLAM"
    const val CP_TWID = "TWID"
    const val UTIBENCC = "UTIBENCC"
    const val CP_FEDD = "FEDED"
    const val CP_ICICID = "ICICID"
    const val ICIB = "ICIB"
    const val SODEXO = "Sodexo"
    /**
     * Same value as CP_ICICID, so the two names are interchangeable in comparisons.
     */
    const val ICICI_DC = "ICICID"
    const val ICICI_CC = "ICICI"
    const val ICICENCC = "ICICENCC"
    const val CP_INDUS = "INDUS"
    const val CP_INDUSIND = "Indusind"

    /**
     * The codes 18 to 21 are consecutive, and the beneficiary and address codes have their text in
     * the matching _MESSAGE constants below, so a new code that carries text needs both entries.
     */
    const val CP_ERROR_INVALID_MERCHANT_ACCESS_KEY_CODE = 18
    const val CP_ERROR_PAYMENT_MODE_NOT_ALLOWED = 19
    const val CP_ERROR_INVALID_BENEFICIARY_DETAILS = 20
    const val CP_ERROR_INVALID_ADDRESS_DETAILS = 21
    const val PAYTM = "Paytm"
    const val PHONE_PE = "PhonePe"
    /**
     * PHONE_PE ("PhonePe") and PHONEPE ("PHONEPE") differ only in case. PHONEPE equals
     * CP_PHONEPE_BANKCODE, and PHONE_PE equals CP_PHONEPE further down.
     */
    const val PHONEPE = "PHONEPE"
    const val GPAY = "GPay"
    /**
     * Same value as CP_GOOGLE_PAY.
     */
    const val GOOGLE_PAY = "Google Pay"
    /**
     * SODEXO_CARD and PLUXEE do not equal SODEXO ("Sodexo"), so input carrying the older name
     * matches a different constant. PLUXEE equals CP_SODEXO_NAME.
     */
    const val SODEXO_CARD = "Pluxee Card"
    const val PLUXEE = "Pluxee"

    const val CP_ERROR_INVALID_BENEFICIARY_DETAILS_MESSAGE = "Invalid Beneficiary Details"
    /**
     * The message names UDF5 as the invoice ID field, which lines up with the key held in CP_UDF5.
     */
    const val CP_ERROR_INVALID_ADDRESS_DETAILS_MESSAGE =
        "For OPGSP Merchant lastname, address1, address2, city, state, country, pincode and Invoice ID as UDF5 is mandatory"
    const val CP_CC = "cc"

    const val CP_KEY_SUB_TYPE = "subType"
    const val CP_DC = "dc"
    const val CP_CASH_CARD = "cashcard"
    const val CP_EMI_VALUE = "emi_value"
    const val CP_CASHBACK = "cashback"
    const val CP_NB = "nb"
    const val CP_NETBANKING = "NETBANKING"
    const val CP_PG = "pg"
    const val CP_KEY_ASSET_GOOGLE_PAY = "google_pay"

    const val CP_KEY_EMI_CODE = "emiCode"
    const val CP_RESPONSE_DATE_TIME = "responseDateTime"
    const val CP_AUSF = "AUSF"
    const val CP_ENACH_AMOUNT = "enach_amount"
    const val CP_NA = "NA"
    const val CP_UUID = "uuid"

    const val CP_OLA_MONEY_ELIGIBILITY = "get_eligible_payment_options"
    const val CP_OLA_MONEY_ELIGIBILITY_ERROR_MESSAGE = "No Ola Money account found with this number"

    const val CP_CARD_LESS_EMI = "cardLess"
    const val CP_CLICK_EVENT = "click"
    /**
     * Starts with an ampersand, so it is meant to be appended to a parameter string that already
     * holds at least one pair. For example, appending it to "a=1" gives "a=1&sdk_retry=1".
     */
    const val CP_RETRY_SDK = "&sdk_retry=1"
    const val CP_AUTO_PAY_VALIDATE_ERROR_MESSAGE = "Auto Pay is not supported on this VPA"
    const val CP_VALIDATE_VPA_ERROR_MESSAGE = "Invalid VPA"
    const val CP_QR_SCANNER_ERROR_MESSAGE = "QR Scanner SDK not available"
    const val CP_VPA_VALIDATION = "validateVPA"
    const val CP_VALIDATE_AUTO_PAY_VPA = "validateautopayvpa"

    /**Payment types constants*/
    const val CP_CREDIT_CARD = "Credit Card"
    /**
     * Payment types come in two forms: display text with spaces, such as "Credit Card", and
     * camel-case EMI keys, such as "creditCard". The two forms never compare equal.
     */
    const val CP_CREDIT_CARD_EMI = "creditCard"
    const val CP_DEBIT_CARD = "Debit Card"
    const val CP_DEBIT_CARD_EMI = "debitCard"
    const val CP_CARDLESS = "Cardless EMI"
    const val CP_WALLET = "Wallet"
    const val CP_BNPL = "Buy Now Pay Later"
    /**
     * Differs from CP_WALLET only by the trailing "s", so the two names match different input.
     */
    const val CP_WALLETS = "Wallets"
    const val CP_BNPL_CODE = "bnpl"

    /**Wallet codes*/
    const val CP_OLAMONEY = "OlaMoney(Postpaid+Wallet)"
    /**
     * Repeats GOOGLE_PAY. CP_GPAY and GPAY both hold "GPay", while CP_G_PAY holds "GooglePay", so
     * there are three distinct spellings in all.
     */
    const val CP_GOOGLE_PAY = "Google Pay"
    /**
     * Upper-case "PAYTM", while CP_PAYTM_NAME and PAYTM hold "Paytm", so the two groups match
     * different input.
     */
    const val CP_PAYTM = "PAYTM"
    const val CP_PAYZAPP = "PayZapp"
    const val WALLET_IDENTIFIER = "walletIdentifier"
    const val WALLET_URN = "walletUrn"

    const val PAY = "PAY"
    const val AMAZON = "Amazon"
    const val CP_AMAZON_PAY = "Amazon Pay"
    const val MC = "MC"
    const val MOBILE = "mobile"
    const val CP_GPAY = "GPay"
    const val CP_G_PAY = "GooglePay"
    const val CP_PAYTM_NAME = "Paytm"
    const val CP_SUCCESS = "success"
    /**
     * CP_FAILURE ("failure") and PAYU_FAILED ("failed") are different words, so a status check
     * against one does not catch the other.
     */
    const val CP_FAILURE = "failure"
    const val PAYU_FAILED = "failed"
    const val SCANNER_OUTLET_HASH = "outlet_hash"
    /**
     * The text "true", as produced by Boolean.toString(). The comparison is case-sensitive, so
     * "TRUE" does not match.
     */
    const val CP_TRUE = "true"

    /**Analytics constants*/
    const val CP_NAME_VALUE = "PayUCheckoutPro"
    const val CP_ANALYTICS_DATA = "analyticsData"
    const val PAYU_CP_CB_CALLBACK = "CB Callback"
    const val PAYU_PAYMENT_TERMINATED = "Payment Terminated"
    const val PAYU_ON_BACK_APPROVE = "CB - On Back Approve"
    const val PAYU_ON_BACK_BUTTON = "CB - On Back Button"
    const val PAYU_ON_CB_ERROR = "On CB Error Received"
    const val PAYU_SIGNING_STRING = "signing_string"
    const val PAYU_UNMAPPED_STATUS = "unmappedstatus"

    const val CP_SUBVENTION_AMOUNT = "subventionAmount"
    const val CP_EMI_AMOUNT = "emiAmount"
    const val CP_LOAN_AMOUNT = "loanAmount"

    const val CP_BOB = "Bob"
    const val CP_SODEXO_NAME = "Pluxee"

    const val CP_CARD_SCHEME = "card_scheme"
    const val CP_CARD_TYPE = "card_type"
    const val CP_IS_UPISI = "isUPISI"

    const val CP_MPIN_EXPIRY_TIME = "mpinExpiryTime"
    const val CP_TOKEN_EXPIRY_TIME = "tokenExpiryTime"
    const val CP_SURL = "surl"
    const val CP_POST_SALT = "postSalt"
    const val CP_FURL = "furl"
    /**
     * This and the other values that end in a class name are fully qualified class names. Matching
     * one against a class's name works only while that class keeps its package and simple name.
     */
    const val CP_CBPACKAGE_NAME = "com.payu.custombrowser.CBFragment"
    const val CP_PAYU_RESPONSE = "payuResponse"
    const val CP_MERCHANT_RESPONSE = "merchantResponse"
    /**
     * A pattern in the letter syntax of SimpleDateFormat and DateTimeFormatter. HH is the 24-hour
     * clock, so five minutes and nine seconds past two in the afternoon gives "14:05:09", and the
     * zero-padded fields give a fixed 19-character result for four-digit years.
     */
    const val CP_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
    /**
     * Holds "payment_source". CP_SI_PAYMENT_HASH and CP_TPV_PAYMENT_HASH further down put a prefix
     * in front of the same word.
     */
    const val CP_PAYMENT_HASH = "payment_source"
    const val CP_PAYMENT_CODE = "paymentCode"
    const val CP_BHIM = "BHIM"

    const val CP_UNKNOWN = "unknown"

    const val MAKEPAYMENTAPIOBJECT = "MakePaymentApiObject"
    const val WEBSERVICEAPIOBJECT = "WebServiceApiObject"
    const val SDK_CONFIGURATION = "get_sdk_configuration"
    const val PAYUBIZAPILAYER = "RalreRelApiLayer"

    const val QUICKPAY_EVENT = "quickPayEvent"
    const val REQUEST_TYPE = "quickpay"

    const val CP_PAYMENT_RELATED_DETAILS_FOR_MOBILE_SDK =
        "payment_related_details_for_mobile_sdk"
    const val CP_GET_OFFER_DETAILS = "get_all_offer_details"
    const val CP_FETCH_OFFERS = "fetch_offers"
    const val CP_OFFERS = "offers"
    const val CP_VALIDATE_OFFER_DETAILS = "validate_offer_details"
    const val CP_CHECK_ELIGIBILITY_VAR1 = "check_eligibility_var1"
    const val CP_OFFER_DISCOUNT = "offerDiscount"
    const val CP_BANK_RATE = "bankRate"
    const val CP_CHECK_BALANCE_VAR1 = "check_balance_var1"
    const val CP_TOTAL_PAYABLE = "totalPayableAmount"
    const val CP_OFFER_KEYS = "offerKeys"
    const val CP_CHECK_OFFER_DETAILS = "check_offer_details"
    const val CP_CHECK_BALANCE = "check_balance"
    const val CP_GET_CHECKOUT_DETAILS = "get_checkout_details"
    const val CP_GET_CHECKOUT_DETAILS_VAR1 = "get_checkout_details_var1"
    const val VERIFY_PAYMENT = "verify_payment"
    const val CP_LOOKUP_API_POST_DATA = "lookup_post_data"
    const val CP_PAYMENT_TYPE = "payment_type"
    const val CP_HASH_STRING = "hashString"
    const val CP_HASH_NAME = "hashName"
    const val CP_HASH_NOT_NULL = "Hash cannot be null or empty"
    const val CP_LOOKUP_API_HASH = "lookup_api_hash"
    const val CP_HASH_TYPE = "hashType"
    const val CP_PPINAPP = "PPINAPP"
    const val CP_PPINTENT = "PPINTENT"
    const val CP_PPSDKLES = "PPSDKLES"
    const val CP_FED = "Federal"
    const val CP_VAS_FOR_MOBILE_SDK = "vas_for_mobile_sdk"
    const val CP_ERROR_MESSAGE = "errorMessage"
    const val CP_STATUS = "status"
    const val CP_NOT_FOUND = "Not Found"
    const val CP_ENACH_FEEDBACK_URL = "enachFeedbackUrl"
    const val CP_TENURE_OPTION = "tenureOption"
    /**
     * Differs from CP_CARD_LESS_EMI ("cardLess") only in the case of one letter, so == between
     * them is false. CP_CARDLESS holds a third, display form.
     */
    const val CP_CARD_LESS = "cardless"

    const val CP_ONECARD = "One Card"

    /**
     * The four-letter text "null", not the Kotlin null reference. It matches values that were
     * turned into text from a null, because a null String? rendered through toString() or a string
     * template gives "null", while a real null compared with it is simply unequal.
     */
    const val CP_NULL = "null"

    const val CP_PAYMENT_OPTIONS = "payment_options"

    /**
     * Same value as CP_CHECK_BALANCE, so both names refer to one command string.
     * CP_CHECK_BALANCE_VAR1 is a separate value.
     */
    const val CP_CHECK_BALANCE_HASH = "check_balance"

    const val CP_MESSAGE_CODE = "messageCode"
    const val CP_RESPONSE_CODE = "responseCode"
    const val CP_RESPONSE_MESSAGE = "responseMessage"
    const val CP_REVISED_PRINCIPAL = "revisedPrincipal"
    const val CP_EMAIL = "email"
    const val CP_FIRST_NAME = "first_name"
    const val CP_TRANSACTION_AMOUNT = "transactionAmount"
    const val CP_CLIENT_TXN_ID = "clientTxnID"
    const val CP_DEVICE_ID = "deviceId"
    const val CP_ISSUE_CODE = "issueCode"
    const val CP_MERCHANT_ACCESS_KEY = "merchantAccessKey"
    const val CP_PAYER_ACCOUNT_NAME = "payerAccountName"

    /**
     * The keys follow one pattern, so "udf" + n for n from 1 to 5 produces the same five strings.
     */
    const val CP_UDF1 = "udf1"
    const val CP_UDF2 = "udf2"
    const val CP_UDF3 = "udf3"
    const val CP_UDF4 = "udf4"
    const val CP_UDF5 = "udf5"

    const val SODEXO_CHECK_BALANCE_API_TIMEOUT = 8000

    const val COMMONUTILS = "CommonUtils"

    const val PAYMENT_PARAM_MISSING = "Payment param missing"

    /** ERROR MESSAGES */
    const val CP_ERROR_SIGNATURE_MISMATCHED = "Signature Mismatched"
    const val CP_SOMETHING_WENT_WRONG_ERROR_MESSAGE = "Something went wrong, please try again"
    const val CP_SAVED_OPTION_NOT_DELETED = "Saved Option not Deleted , Please try again"

    /** COMMON CONSTANTS */
    const val PARSERUTILS = "ParserUtils"
    const val CP_MOBILE_NUMBER = "mobileNumber"

    const val CP_BANK_CHARGE = "bankCharge"
    const val CP_ELIGIBLE_BINS_FOR_EMI = "eligibleBinsForEMI"
    const val CP_IS_NO_COST_EMI = "isNoCostEmi"
    const val CP_NCE_DISCOUNT = "nceDiscount"
    const val CP_BANK_ID = "bankId"
    const val CP_EMI_PROCESSING_FEE = "processingFee"
    const val CP_TENURE = "tenure"
    const val CP_BANK_CODE = "bankCode"
    const val CP_IS_L1_OPTION = "isL1Option"
    const val CP_IS_VPA_VALID = "isVPAValid"
    const val CP_IS_AUTO_PAY_VALID = "isAutoPayVPAValid"

    /** SDK CONFIG KEYS */
    const val CONFIG_RESPONSE_KEY = "result"
    const val CP_GET_EMI_AMOUNT_ACCORDING_TO_INTEREST = "getEmiAmountAccordingToInterest"
    const val CALCULATE_EMI_HASH_NAME = "calculate_emi_hash"

    /** EXTRA CONSTANTS */
    const val CP_BAJFIN = "BAJFIN"
    const val CP_KOTAK = "Kotak"

    const val CP_HDFC = "Hdfc"
    const val CP_ICICI = "Icici"
    const val CP_INSTANT = "instant"

    const val CP_AXIS = "Axis"
    const val CP_CARDTYPE = "cardType"

    const val CP_BAJFINSERV_EMI_CARD = "Bajaj Finserv EMI Card"
    const val CP_BAJFINSERV = "Bajaj Finserv"

    const val CP_SI_PAYMENT_HASH = "si_payment_source"
    const val CP_TPV_PAYMENT_HASH = "tpv_payment_source"
    @Suppress("unused")
    const val CP_WEALTH_TECH_PAYMENT_SOURCE = "wealth_tech_payment_source"
    const val CP_TOKEN = "token"

    const val GLOBAL_VAULT_USER_TOKEN_PREF = "userTokenPref"


    /** SAVE OPTIONS CONSTANTS */
    val CP_SET: String
        get() = "SET"
    const val CP_DELETE_SAVED_OPTIONS = "deleteSavedOptions"


    /**
     * Application package names, compared as exact strings. The UPI, Ola Money, GPay, OTP assist
     * and PhonePe entries after them are fully qualified class names instead.
     */
    const val CP_PHONEPE_PACKAGE_NAME = "com.phonepe.app"
    const val CP_GOOGLE_PAY_PACKAGE_NAME = "com.google.android.apps.nbu.paisa.user"
    const val CP_UPI_PACKAGE_NAME = "com.payu.upisdk.upiintent.PaymentResponseUpiSdkFragment"
    const val CP_OLAMONEY_CLASS_NAME = "com.payu.olamoney.OlaMoney"
    const val CP_GOOGLE_PAY_CLASS_NAME = "com.payu.gpay.GPayWrapper"
    const val CP_OTP_ASSIST_PACKAGE_NAME = "com.payu.otpassist.OtpAssistFragment"
    const val CP_PHONEPE_CLASS_NAME = "com.payu.phonepe.PhonePeWrapper"

//    Wrappers modules name
    const val SDK_NAME_CHECKOUT_PRO_WRAPPER = "PayUCheckoutProWrapper"

    const val CP_PHONE_PE_MIN_VERSION = 94033

    const val CP_OTP = "otp"


    const val CP_EMI_INTEREST_PAID = "emi_interest_paid"
    const val CP_ZEST = "ZEST"

    const val CP_V2_HASH = "V2"

    const val CRED = "CRED"


    //UPI
    const val PAYU_IS_QR_SCAN = "isQrScan"
    const val CP_UPI_APP_NAME = "upiAppName"
    const val CP_UPI_INTENT_PREFIX = "upi://pay?"




    //    CASH CARD CONSTANTS
    const val CP_USERTOKEN = "userToken"


    /**
     * The standard JCA transformation name for Cipher.getInstance. It selects AES in
     * Galois/Counter Mode, which needs no padding because GCM encrypts like a stream cipher, and
     * each encryption under one key needs its own nonce.
     */
    const val PAYU_AES_GCM_NO_PADDING = "AES/GCM/NoPadding"
    const val PAYU_162B = "162B"
    /**
     * SHARED_PREFERENCE_KEY and SP_CONFIG_KEY are looked up by exact name, so changing either
     * string leaves anything saved under the old one unreachable.
     */
    const val SHARED_PREFERENCE_KEY = "CheckoutProPreference"
    const val SP_CONFIG_KEY = "checkoutpro_config"

    /**
     * The ISO 4217 code for the Indian rupee.
     */
    const val CP_BASE_CURRENCY_VALUE = "INR" /*Base currency value*/

    const val CP_AUBANK = "AU Bank"
    /**
     * Holds the key "message", which is a different string from CP_ERROR_MESSAGE ("errorMessage").
     */
    const val CP_P_FEE_MESSAGE = "message"
    const val CP_FEE = "fee"
    const val CP_BAJAJ_3_BANKCODE= "BAJFIN03"
    const val CP_BAJAJ_2_BANKCODE= "BAJFIN02"
    const val CP_BAJAJ_6_BANKCODE= "BAJFIN06"
    const val CP_BAJAJ_9_BANKCODE= "BAJFIN09"
    const val CP_BAJAJ_12_BANKCODE= "BAJFIN12"
    /**
     * Repeats AXIS_DC, and CP_PHONEPE_BANKCODE below repeats PHONEPE.
     */
    const val CP_AXISD = "AXISD"
    const val CP_BOBD = "BOBD"
    const val CP_PAYZAPP_BANKCODE= "PAYZ"
    const val CP_PHONEPE_BANKCODE= "PHONEPE"
    // ui constants
    const val CP_TOTAL = "total"
    const val CP_AMOUNT = "amount"
    const val CP_ADDITIONAL_COST = "additionalCost"

    // UI Customisation constants
    const val PAYU_BASE_TEXT_COLOR = "baseTextColor"
    const val PAYU_PRIMARY_COLOR = "primaryColor"
    const val PAYU_PRIMARY_COLOR_DARK = "primaryColorDark"
    const val PAYU_PRIMARY_COLOR_ACCENT = "primaryColorAccent"
    const val PAYU_MERCHANT_NAME = "merchantName"
    const val PAYU_MERCHANT_LOGO = "merchantLogo"
    const val PAYU_MERCHANT_LOGO_URL = "merchantLogoUrl"
    const val PAYU_SHOW_MERCHANT_LOGO = "showMerchantLogo"
    const val PAYU_SHOW_CB_TOOLBAR = "showCbToolbar"
    const val PAYU_ENABLE_SAVED_CARD = "enableSavedCard"

    const val PAYU_WAITING_TIME = "waitingTime"
    const val PAYU_AUTO_APPROVE = "autoApprove"
    const val PAYU_AUTO_SELECT_OTP = "autoSelectOtp"
    const val PAYU_SURE_PAY_COUNT = "surePayCount"
    const val PAYU_ENFORCE_PAYMENT_LIST = "enforcePaymentList"
    const val PAYU_MERCHANT_RESPONSE_TIMEOUT = "merchantResponseTimeout"
    const val PAYU_EXIT_CONFIRMATION_ON_PAYMENT = "showExitConfirmationOnPaymentScreen"
    const val PAYU_EXIT_CONFIRMATION_ON_CHECKOUT = "showExitConfirmationOnCheckoutScreen"
    const val PAYU_PAYMENT_MODES_ORDER = "paymentModesOrder"
    const val PAYU_CART_DETAILS = "cartDetails"
    const val PAYU_UPI_APPS_ORDER = "upiAppsOrder"
    const val PAYU_ENABLE_SSL_DIALOG = "enableSslDialog"
    const val PAYU_MERCHANT_SMS_PERMISSION = "merchantSmsPermission"
    const val PAYU_CUSTOM_NOTE_DETAILS = "customNoteDetails"
    const val PAYU_ENABLE_RE_OPTIONS= "enableREOptions"
    /**
     * The only key in this group written in snake case with a payu_ prefix; every key above it in
     * the group is camel case.
     */
    const val PAYU_NAVIGATION_HANDLER = "payu_navigation_handler"

    const val SODEXO_SOURCE_ID = "SodexoSourceId"

    const val IBIBO_CODE = "ibibo_code"
    /**
     * IBIBO_CODE ("ibibo_code") and this value ("enforce_ibiboCode") mix snake case and camel case
     * in different ways, so each must be written exactly as it appears here.
     */
    const val ENFORCED_IBIBOCODE = "enforce_ibiboCode"

    /**
     * Same value as PHONE_PE, so either name matches "PhonePe".
     */
    const val CP_PHONEPE = "PhonePe"
}
