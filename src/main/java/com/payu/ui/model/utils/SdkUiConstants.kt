/*
 * Holds the string and number constants shared across the checkout UI: analytics event names and
 * their property keys, payment-mode and bank codes, bundle and preference keys, fragment and
 * bottom-sheet tags, validation regexes, and error codes with their messages. Nothing here has
 * state or behaviour, so changing a value changes every event, key or tag built from that member
 * at once. Each const val is a compile-time constant that Kotlin inlines at its use sites, so code
 * compiled against an old value keeps that value until it is rebuilt. Several members share one
 * value, which makes them interchangeable as keys, and changing only one of them makes them
 * differ.
 */
package com.payu.ui.model.utils

/**
 * Being a Kotlin object, it has a single instance. From Java, each const val appears as a static
 * final field read as SdkUiConstants.NAME.
 */
object SdkUiConstants {
    /**
     * Unlike the members below, this is a plain val rather than a const val. It is therefore not a
     * compile-time constant, cannot appear in annotation arguments, and from Java is read through
     * SdkUiConstants.INSTANCE.getCP_OLW_API_SUCCESS_CODE() instead of a static field.
     */
    val CP_OLW_API_SUCCESS_CODE = "00"
    //constants for events
    const val CP_EVENT_NAME = "evtName"
    const val CP_EVENT_DATA = "evtData"
    const val UTILS = "Utils"
    /**
     * The two distinct values, "Action" and "View", let a single type field tell user actions
     * apart from screen views.
     */
    const val CP_TYPE_ACTION = "Action"
    const val CP_TYPE_VIEW = "View"
    const val CP_INIT = "PayuCheckoutPro Initialised"
    const val CP_CLOSED = "PayuCheckoutPro Closed"
    const val CP_EVENT_MAKE_PAYMENT = "Make Payment"
    const val CP_EVENT_MAKE_CARD_PAYMENT = "Make Card Payment"
    const val CP_EVENT_MAKE_SODEXO_PAYMENT = "Sodexo Card Payment"
    const val CP_EVENT_CHECKOUT_L1_CTA_CLICK = "Checkout L1 CTA Click"
    const val CP_EVENT_UPI_L2_CTA_CLICK = "UPI L2 CTA Click"
    const val CP_EVENT_UPI_L3_CTA_CLICK = "UPI L3 CTA Click"
    const val CP_EVENT_CARDS_L2_CTA_CLICK = "Cards L2 CTA Click"
    const val CP_EVENT_WALLET_L2_CTA_CLICK = "Wallet L2 CTA Click"
    const val CP_EVENT_NETBANKING_L2_CTA_CLICK = "Netbanking L2 CTA Click"
    const val CP_EVENT_EMI_L2_CTA_CLICK = "EMI L2 CTA Click"
    const val CP_EVENT_CHECKOUT_SCREEN_LOADED = "Checkout Pro Loaded"
    /**
     * Unlike the title-case event names around it, these two are snake_case. The exact text,
     * underscores included, is what gets compared, so reformatting the value changes the event
     * identity.
     */
    const val CP_EVENT_KEY_CHECKOUT_TXN_STATUS = "checkout_pro_txn_status"
    const val CP_EVENT_KEY_CHECKOUT_TRANSACTION = "checkout_pro_sdk_transaction"
    const val CP_EVENT_VERIFY_API_CALLED = "Verify Api Called"
    const val CP_EVENT_PAYMENT_SUCCESSFUL = "Payment Successful"
    const val CP_EVENT_PAYMENT_FAILED = "Payment Failed"
    const val CP_EVENT_PAYMENT_CANCELED = "Payment Canceled"
    const val CP_EVENT_MANAGE_CARDS_CTA_CLICK= "Manage Cards CTA Click"
    const val CP_EVENT_CONFIRMATION_DIALOG= "Confirmation Dialog"
    const val CP_EVENT_ERROR_OCCURRED = "Error Occurred"
    const val CP_LOGGED_IN = "Logged In"
    /**
     * The CP_KEY_ members are property names and the CP_VALUE_ members are values for them. For
     * example, CP_KEY_SCREEN paired with CP_VALUE_ENTER_MPIN_SCREEN yields the pair "screen" →
     * "enter_mpin_screen".
     */
    const val CP_KEY_FLOW = "flow"
    const val CP_KEY_SCREEN = "screen"
    const val CP_KEY_TOP_UP_AMOUNT = "top_up_amount"
    const val CP_KEY_BANK_CODE = "bank_code"
    /**
     * Holds the same "amount" string as CP_AMOUNT further down, so either name produces the same
     * map key.
     */
    const val CP_KEY_AMOUNT = "amount"
    const val CP_VALUE_ENTER_MPIN_SCREEN = "enter_mpin_screen"
    const val CP_VALUE_TOP_UP_CONFIRMATION_SCREEN = "top_up_confirmation_screen"
    const val CP_KEY_WALLET_NAME = "wallet_name"
    /**
     * The olw_ family is written in snake_case, unlike the title-case CP_EVENT_ names above, so
     * the two families do not collide even when they describe similar actions.
     */
    const val CP_OLW_UNREGISTERED_USER = "olw_unregistered_user"
    const val CP_TOP_UP_SCREEN_UI_SHOWN = "olw_top_up_screen_ui_shown"
    const val CP_OLW_SET_MPIN_UI_SHOWN = "olw_set_mpin_ui_shown"
    const val CP_OLW_ENTER_MPIN_UI_SHOWN = "olw_enter_mpin_ui_shown"
    const val CP_OLW_RESET_MPIN_UI_SHOWN = "olw_reset_mpin_ui_shown"
    const val CP_OLW_TOKEN_EXPIRED_UI_SHOWN = "olw_token_expired_ui_shown"
    const val CP_OLW_LOAD_BALANCE_CONFIRMATION_UI_SHOWN = "olw_load_balance_confirmation_ui_shown"
    const val CP_OLW_LOAD_BALANCE_CONFIRMATION_PROCEED_CLICKED =
        "olw_load_balance_confirmation_proceed_clicked"
    const val CP_OLW_LOAD_BALANCE_CONFIRMATION_BACK_CLICKED =
        "olw_load_balance_confirmation_back_clicked"
    const val CP_OLW_ENTER_MPIN_PROCEED_CLICKED = "olw_enter_mpin_proceed_clicked"
    const val CP_OLW_RESEND_MPIN_OTP_CLICKED = "olw_resend_mpin_otp_clicked"
    const val CP_OLW_RESET_MPIN_CLICKED = "olw_reset_mpin_clicked"
    const val CP_OLW_MPIN_UPDATED = "olw_mpin_updated"
    const val CP_OLW_LOAD_BALANCE_PROCEED_CLICKED = "olw_load_balance_proceed_clicked"
    const val CP_OLW_ITEM_CLICK = "olw_item_click"

    //Manage Cards
    const val CP_MANAGE = "Manage"

    // Checkout Pro Page
    const val CP_L1_CHECKOUT_SCREEN = "L1 Checkout Screen"

    // Payment Mode
    const val CP_CARDS = "Cards"
    /**
     * The display-style names ("Cards", "Wallet", "UPI") and the short upper-case codes ("CC",
     * "DC", "NB", "EMI") are separate values. Comparisons with == are case-sensitive, so "cc" does
     * not equal CP_CC.
     */
    const val CP_WALLET = "Wallet"
    const val CP_UPI = "UPI"
    /**
     * Holds "NETBANKING" with no underscore. CP_NET__BANKING below holds "NET_BANKING", so the two
     * are different codes even though their names differ only by an underscore.
     */
    const val CP_NET_BANKING = "NETBANKING"
    const val CP_CC = "CC"
    const val CP_DC = "DC"
    const val CP_NB = "NB"
    const val CP_CASH = "CASH"
    const val CP_INSTANT_OFFER = "INSTANT"
    const val CP_CASH_CARD = "CASHCARD"
    const val CP_REWARD = "REWARD"
    const val CP_EMI = "EMI"
    const val ZESTMON = "ZESTMON"

    //Payment Mode(CT)
    const val CP_NET__BANKING = "NET_BANKING"
    const val CP_CREDITCARD = "CREDITCARD"
    const val CP_DEBITCARD = "DEBITCARD"
    const val GPAY = "GPay"
    const val SODEXO = "Sodexo"
    const val CRED = "CRED"
    const val CP_TEZOMNI = "TEZOMNI"
    const val CP_TEZ ="TEZ"
    const val CP_DEBIT__CARD = "DEBIT_CARD"
    const val CP_UPI_INTENT = "UPI_INTENT"
    /**
     * Shares the value "payment_type" with CP_PAYMENT_UNDERSCORE_TYPE. It differs from
     * CP_PAYMENT_TYPE, which holds the camelCase "paymentType".
     */
    const val CP_PAYMENT_TYPE_CT = "payment_type"
    const val CP_NO_COST_CASHBACK = "No Cost Cashback"
    const val CP_CASHBACK = "CASHBACK"
    const val CP_PAYMENT_UNDERSCORE_TYPE = "payment_type"

    /**
     * Both labels end in a colon with no trailing space. Appending directly, as in FREE +
     * PLUS_200, gives "Free:200"; a space has to be added by the caller if one is wanted.
     */
    const val FREE = "Free:"
    const val TOTAL ="Total:"
    /**
     * These amounts are stored as strings, so arithmetic needs a conversion first. For example,
     * PLUS_500.toInt() gives 500.
     */
    const val PLUS_200 = "200"
    const val PLUS_500 = "500"
    const val PLUS_1000 = "1000"

    const val CP_MERCHANT_IDENTIFIER = "Merchant Identifier"
    const val CP_MERCHANT_NAME = "Merchant Name"
    const val CP_SDK_VERSION = "sdk_version"
    const val CP_SDK_NAME = "sdk_name"
    const val CP_APPLICATION_VERSION = "application_version"
    const val CP_DEVICE_NETWORK = "device_network"
    const val CP_SELECTED_APP = "selected_app"
    const val CP_SELECTED_BANK_NAME = "selected_bank_name"
    const val CP_EVENT = "event"
    const val CP_CUSTOM_NOTE = "custom_note"
    const val CP_CUSTOM_NOTE_CATEGORY = "custom_note_category"
    const val CP_HAS_FIXED_SIZE = "hasFixedSize"
    const val CP_SAVE_CARD = "Save Card"
    const val CP_NEW_CARD = "New Card"
    const val CP_EVENT_OLAMONEY_CTA_CLICK = "Olamoney CTA Click"

    const val CP_SAVED_CARD = "Saved Card"
    const val CP_CARD_BIN = "card_bin"

    const val CP_EVENT_KEY = "event_key"
    const val CP_TYPE = "type"
    const val CP_SECTION_NAME = "section_name"
    /**
     * This value, "Section name", differs from CP_SECTION_NAME ("section_name") in both case and
     * separator, so the two produce different keys. By contrast, CP_CTA_NAME and CP_CTA_NAME_C
     * below hold the identical "CTA name".
     */
    const val CP_SECTION_NAME_C = "Section name"
    const val CP_CTA_NAME = "CTA name"
    const val CP_CTA_NAME_C = "CTA name"
    const val CP_PAYMENT_TYPE = "paymentType"
    const val CP_VERIFY_VPA = "Verify VPA"
    const val CP_CATEGORY = "Category"
    const val CP_TXN_ID = "txnId"
    const val CP_TIMEIN_MILISECONDS = "Time milliseconds"
    const val CP_TXN_AMOUNT = "txn_amount"
    const val CP_DEVICE_VERSION = "Device version"
    const val CP_MERCHANT_KEY = "merchant_key"
    const val CP_SHOULD_SAVE_CARD = "should_save_card"
    const val SHOULD_SHOW_MANAGE_CARDS = "should_show_manage_cards"
    const val SHOULD_HIDE_ADD_CARD = "should_hide_add_card"
    const val CP_IS_SI_PAYMENT = "is_si_payment"
    const val CP_PAYMENT_MODE = "payment_mode"
    const val CP_IS_DOMESTIC = "is_domestic"
    const val CP_IS_MCP_PAYMENT = "is_mcp_payment"
    const val CP_IS_VALID_ACCOUNT = "is_valid_account"
    const val CP_IS_VALID_VPA = "is_valid_vpa"
    /**
     * Holds the same "screen_name" as CP_KEY_SCREEN_NAME, making the two names interchangeable as
     * keys.
     */
    const val CP_SCREEN_NAME="screen_name"
    const val CP_MANAGE_CARD = "Manage Card"
    /**
     * Holds "Delete Card", the same string as CP_SCREEN_DELETE_CARD further down.
     */
    const val CP_DELETE_CARD = "Delete Card"
    const val CP_IS_SAVE_CARD_PAYMENT = "is_saved_card_payment"
    const val CP_CREDIT_CARD = "Credit Card"
    const val CP_DEBIT_CARD = "Debit Card"
    const val CP_AMOUNT = "amount"
    const val CP_SHOW_LOGIN_VIEW = "showLoginView"
    const val CP_NAME = "Name"
    /**
     * Holds "mobile", the same value as CP_KEY_MOBILE under the SI details group.
     */
    const val CP_MOBILE = "mobile"
    const val CP_IS_OFFER_APPLIED = "Offer applied"
    const val CP_GOOGLE_PAY = "Google Pay"
    /**
     * These are a pair: one names the preference file and the other names the entry inside it.
     * Stored data is found again only through the exact same strings, so renaming either one loses
     * access to values saved under the old name.
     */
    const val CP_ANDROID_ID_PREF = "android_id_pref"
    const val CP_ANDROID_ID_PREF_FILE = "android_id_pref_file"
    const val CP_NEW_VPA = "New VPA"
    const val CP_RESET_OPTIONS = "PayuCheckoutPro Reset called"
    const val CP_SAVED_OPTION_COUNT = "Saved Option Count"
    const val CP_IS_OFFER_TAG_SHOWN = "Offer tag shown"
    const val CP_EMI_TENURE_SELECTION = "EMI Tenure Selection"
    const val CP_TENURE_EMI = "Tenure EMI"
    const val CP_OTHER_FROM_QUICK_PAY = "Other from QuickPay"
    const val CP_SELECTED_BANK = "Selected Bank"
    const val CP_SAVED_CARD_SODEXO = "Saved Sodexo Card"
    const val CP_HDFCENCC = "HDFCENCC"
    const val CP_QUICK_PAY_OPTIONS_FETCHED = "QuickPayOptions Fetched"
    const val CP_MERCHANT_RESPONSE = "merchantResponse"
    const val CP_BACK_BUTTON = "Back button"
    const val CP_LEFT_SIDEBAR = "Left Sidebar"
    const val CP_POSITION = "Position"
    const val CP_VIEW_LESS = "View less"
    const val CP_VIEW_ALL = "View All"
    const val CP_VIEW_MORE = "View More"
    const val CP_VIEW_DETAILS = "View Details"
    const val CP_PROCEED_TO_PAY_FROM_QUICK_PAY = "Proceed to Pay from QuickPay"
    const val CP_SAVED_CARD_BOTTOM_SHEET = "savedCardBottomSheet"

    // Events

    const val CP_VERIFY = "Verify"
    const val CP_VPA_VERIFIED = "VPA Verified"
    const val CP_TXNID = "Transaction identifier"
    const val CP_TIME = "Time"
    const val CP_MORE_OPTIONS = "More Options"
    const val CP_CALLBACK = "CP_callback"
    const val CP_UNLOCKED_SAVED_OPTION_SHOWN = "Unlock Saved Option Shown"
    const val PRIVACY_POLICY_URL = "https://payments.example/privacy-policy"
    const val CP_LOGOUT_CLICKED = "logout_clicked"
    const val CP_LOGIN_BOTTOM_SHEET_CANCELLED = "login_bottom_sheet_cancelled"

    const val CP_VERIFY_CLICKED = "Verify Clicked"
    const val CP_IS_OFFERS_PASSED ="is_offers_passed"
    const val CP_IS_ELIGIBLE = "ISEligible"
    const val VPA_ELIGIBILITY = "VPAEligibility"
    const val CP_IS_SKU_OFFER = "isSkuOffer"
    const val CP_TWID = "TWID"
    const val CTID1 = "ACCOUNT_ID_PART_1"
    const val CTPASS1 = "ACCOUNT_PASS_PART_1"
    const val CTID2 = "ACCOUNT_ID_PART_2"
    const val CTPASS2 = "ACCOUNT_PASS_PART_2"
    const val CTID3 = "ACCOUNT_ID_PART_3"
    const val CTPASS3 = "ACCOUNT_PASS_PART_3"

    const val CP_EVENT_CHECKOUT_PRO_SDK_INITIALIZED = "Checkout Pro SDK initialized"
    const val IS_PAYMENT_DOWN = "isPaymentDown"

    //Common
    const val CP_DEVICE_ID = "Device id"
    const val CP_DEVICE_NAME = "Device name"
    const val CP_DEVICE = "Device"
    const val CP_PLATFORM = "platform"

    const val CP_PHONE_PE="PhonePe"
    const val CP_PAYTM="Paytm"

    //Android
    const val CP_ANDROID = "Android"
    /**
     * Holds the same "Android" string as CP_ANDROID just above.
     */
    const val ANDROID = "Android"

    //Payment Offer
    const val CP_PAYMENT_OFFER = "paymentOffer"
    const val CP_PRODUCT_OFFER = "productOffer"
    /**
     * The handle begins with "@", and its letters fit VPA_REGEX's handle part ([a-zA-Z]{2,64}). A
     * suffix check such as vpa.endsWith(CP_PAYTM_VPA_HANDLE) therefore tests only the part after
     * the "@".
     */
    const val CP_PAYTM_VPA_HANDLE = "@paytm"

    //CARD
    const val CP_EMI_LIST = "emiList"
    const val CP_EMI_CODE = "emiCode"
    const val CP_IBIBO_CODE = "ibibo_code"
    const val CP_162B = "162B"

    // Bank codes

    const val UI_HDFC = "HDFC"
    /**
     * The four-letter CP_ codes (AXIB, PNBB, HDFB, ICIB, SBIB) and the UI_ names (AXIS, SBI,
     * ICICI, PNB, KOTAK) are different strings. A value from one set never equals a value from the
     * other.
     */
    const val CP_AXIB = "AXIB"
    const val CP_PNBB = "PNBB"
    const val CP_HDFB = "HDFB"
    const val CP_ICIB = "ICIB"
    const val CP_SBIB = "SBIB"
    const val UI_AXIS = "AXIS"
    const val UI_SBI = "SBI"
    const val UI_ICICI = "ICICI"
    const val UI_PNB = "PNB"
    const val UI_KOTAK = "KOTAK"
    /**
     * Despite its name, this member holds "AIRTEL". CP_AIRNB further down holds "AIRNB", so the
     * two are not interchangeable.
     */
    const val UI_AIRNB = "AIRTEL" // Bank code for Airtel payment bank
    /**
     * Holds "BOB", whereas CP_BBRB holds "BBRB". Each name must be used with the set of codes it
     * belongs to.
     */
    const val UI_BBRB = "BOB" // Bank code for Bank Of Baroda

    //Wallets
    const val UPI_TPV ="UPITPV"
    const val CP_OLAMONEY = "Olamoney"
    const val CP_OLAM = "OLAM"
    const val MB = "MB"
    const val MC = "MC"
    const val SDK_NAME_CHECKOUT_PRO_UI = "PayUCheckoutProUI"
    const val CP_CARD_SCANNER = "com.payu.cardscanner.PayU"
    const val CP_OFFER_INFO = "Offers Info"
    const val CP_SEARCH = "Search"
    const val CP_SEARCH_CLEARED = "Search Cleared"

    // Quick Options
    const val CP_QUICK_OPTIONS = "Quick Options"

    // Get Quick Pay Options
    const val CP_GET_QUICK_PAY_OPTIONS = "Get QuickPayOptions"
    const val LAYOUT_ID = "layoutId"

    //Maximum options allowed for quick option model
    const val QUICK_OPTION_COUNT = 2

    /**
     * The two layout ints are distinct (0 and 1), so a single layout value compared against them
     * picks exactly one case.
     */
    const val LAYOUT_CLOSED_LOOP_WALLET = 0
    const val LAYOUT_OTHER = 1

    // Nfc Events
    const val CP_NFC_ENTRY = "NFC Page Opened"
    const val CP_NFC_READ_SUCCESS = "NFC Card Details Filled"
    const val CP_NFC_READ_FAILURE = "NFC Card Read Failure"

    // Information Dialog message key
    const val CP_ERROR_MESSAGE = "error_message"
    /**
     * These keys are snake_case. The ERROR_MESSAGE key under the error data group is
     * "Error_Message", a different string from CP_ERROR_MESSAGE's "error_message", because key
     * lookup is case-sensitive.
     */
    const val CP_ERROR_REASON = "error_reason"
    const val CP_PAYMENT_STATE = "paymentState"

    //Error Data
    const val ERROR_MESSAGE = "Error_Message"

    // Payu response Keys
    const val CANCELLED = "cancelled"

    //MODE
    const val CP_MODE = "mode"

    //Identifier
    const val CP_IDENTIFIER_PACKAGE_UI = "com.payu.ui"

    //Country Currency
    const val CP_CURRENCY_SELECTED = "currency_selected"

    const val CP_MANAGE_CARDS = "Manage Cards"
    const val CP_ADD_CARD = "Add Card"

    // Layout Id Model UI
    const val PAYU_L1_OPTION = "L1Option"

    //Get param input Checkout Configuration
    const val CP_SI_DETAILS = "siDetails"
    const val CP_IS_CHECKOUT_ORDER_PASSED = "is_checkout_order_passed"

    //SI details
    const val CP_KEY_MOBILE = "mobile"

    // Nb_Feedback_Bottom_Sheet_Text
    const val NB_TEXT = "You will be redirected to "

    /**
     * Holds "BBRB", while UI_BBRB above holds "BOB".
     */
    const val CP_BBRB = "BBRB"

    /**
     * In this Kotlin literal, "\\-" becomes the regex escape \-, so the part before "@" may
     * contain letters, digits, dot, hyphen and underscore, 2 to 256 characters long. The handle
     * must be 2 to 64 letters only. For example, "ab.c-1@okbank" matches, while "a@upi" fails
     * because its first part has one character. The pattern has no anchors, so Regex.matches
     * checks the whole string, whereas containsMatchIn would accept "ab@ok1" by finding "ab@ok"
     * inside it.
     */
    const val VPA_REGEX = "[a-zA-Z0-9.\\-_]{2,256}@[a-zA-Z]{2,64}"

    // Error codes
    const val CP_ERROR_PAYMENT_MODE_NOT_ALLOWED = 19
    /**
     * The message is paired with the integer code 19 declared just above. Changing one without the
     * other would make the code and its text disagree.
     */
    const val CP_ERROR_PAYMENT_MODE_NOT_ALLOWED_MSG = "Payment mode not allowed"

    const val CP_AADHAAR = "AADHAAR"
    const val CP_ALL_BANKS_LIST = "allBanksList"
    const val CP_ACTION_SET = "SET"
    const val CP_ACTION_FORGOT = "FORGOT"
    /**
     * This accepts any text of exactly 4 or exactly 6 characters, letters included, since "."
     * matches any character except a line terminator. For example, "1234" and "12ab56" match,
     * while "12345" and "" fail.
     */
    const val CP_MPIN_REGEX = "^.{4}$|^.{6}$"

    const val CP_PUNBENCC = "PUNBENCC"
    const val CP_UTIBENCC = "UTIBENCC"
    const val CP_SBINENCC = "SBINENCC"
    const val CP_KKBKENCC = "KKBKENCC"
    const val CP_BARBENCC = "BARBENCC"
    const val CP_ICICENCC = "ICICENCC"
    const val CP_AIRPENCC = "AIRPENCC"

    const val CP_KEY_IS_USER_ALREADY_LOGGED_IN = "isUserAlreadyLoggedIn"

    //Delete Card
    const val CP_SCREEN_DELETE_CARD = "Delete Card"

    const val INITIATED_FROM = "initiated_from"
    const val CP_BOTTOM_SHEET_FRAGMENT = "bottomSheetFragment"

    const val CP_LOGIN_BOTTOM_SHEET_SHOWN = "login_bottom_sheet_shown"
    const val CP_LOGIN_BOTTOM_SHEET_SEND_OTP_CLICKED = "login_bottom_sheet_send_otp_clicked"
    const val CP_LOGIN_VERIFY_OTP_BOTTOM_SHEET_CANCELLED =
        "login_verify_otp_bottom_sheet_cancelled"
    const val CP_LOGIN_VERIFY_OTP_BOTTOM_SHEET_SHOWN = "login_verify_otp_bottom_sheet_shown"
    const val CP_LOGIN_VERIFY_OTP_BUTTON_CLICKED = "login_verify_otp_button_clicked"
    const val CP_LOGIN_SETTINGS_CLICKED = "login_settings_clicked"
    const val CP_LOGIN_CHANGE_PHONE_NUMBER_CLICKED = "login_change_phone_number_clicked"
    const val CP_LOGIN_RESEND_OTP_BUTTON_CLICKED = "login_resend_otp_button_clicked"

    /**
     * A single "#" character. The colour codes further down already carry their own leading "#".
     */
    const val HASH = "#"
    const val PAY = "PAY"
    const val PAYMENT_OPTION = "paymentOption"
    const val PAYMENT_OPTION_PACKAGE_NAME = "packagename"
    const val PAYMENT_OPTION_PHONE_NUMBER = "phonenumber"
    const val ALL = "ALL"
    /**
     * Like CP_PAYTM_VPA_HANDLE, it starts with "@", and its letters satisfy VPA_REGEX's handle
     * part.
     */
    const val CP_BHIM_VPA_HANDLE = "@upi"

    const val CP_TIMESTAMP = "ts"
    const val CP_FIELD9 = "field9"
    /**
     * This is the four-letter text that a Kotlin string template gives for a null value ("$x" with
     * x == null). Comparing against it detects a null that has already been turned into a string.
     */
    const val CP_NULL = "null"

    const val REQUEST_CODE_SDK_INIT = 102
    const val AMAZON = "Amazon"

    const val USER_TOKEN = "userToken"
    const val GAID = "gaid"
    const val MOBILE_NUMBER = "mobileNumber"


    const val BANK_NAME = "bankName"

    const val CP_BANK_CODE = "bankCode"

    const val CP_BANK_NAME = "bank_name"
    const val CP_SAVED_BANKS_LIST="savedBanksList"

    /**
     * Every TAG_ value is distinct, so a lookup by one tag never returns an entry registered under
     * another.
     */
    const val TAG_DYNAMIC_FRAGMENT= "DynamicFragment"
    const val TAG_NB_DETAILS_FRAGMENT= "NBDetailsFragment"
    const val TAG_WALLET_FRAGMENT= "WalletFragment"
    const val TAG_BANK_FRAGMENT= "BankFragment"
    const val TAG_PAYMENT_OPTION_FRAGMENT="PaymentOptionFragment"
    const val TAG_RESULT_FRAGMENT="ResultFragment"
    const val TAG_REPLACED_FRAGMENT="ReplacedFragment"

    const val CP_DEVICE_MANUFACTURER = "device_manufacturer"
    const val CP_DEVICE_MODEL = "device_model"
    const val CP_DEVICE_OS_VERSION = "device_os_version"
    const val CP_DEVICE_RESOLUTION = "device_resolution"
    const val CP_DEVICE_WEBVIEW_VERSION = "device_webview_version"
    const val CP_ANDROID_ID = "android_id"
    const val ERROR_CODE = "error_code"

    const val CARD_TOKEN = "cardToken"
    const val CARD_SCHEME = "cardScheme"
    const val CARD_ALIAS = "cardAlias"
    const val CARD_NUMBER = "cardNumber"
    const val ENACH_FEEDBACK_URL = "https://feedback.example/enach"
    /**
     * Declared explicitly as Long, so it can be passed to parameters of type Long without a
     * toLong() conversion.
     */
    const val ENACH_TIMER: Long = 15000

    const val CP_ENFORCED = "Enforced"
    const val CP_ENFORCED_PAYMETNS = "PayuCheckoutPro Enforced List"
    const val ENTER_CREDENTIALS = "ENTER CREDENTIAL"
    const val USER_CONSENT = "userConsent"
    const val CP_BNPL = "BNPL"

    const val CP_VERIFICATION_MODE = "verificationMode"
    const val PHONE_NUMBER = "Phone Number"
    const val MOBILE_NUMBER_REGISTERED = "Mobile Number Registered"
    /**
     * Like the android_id pair above, these name a preference file and the entry inside it. Both
     * strings must stay unchanged for earlier saved values to be found.
     */
    const val GAID_TOKEN_PREF = "gaidTokenPref"
    const val GAID_TOKEN_PREF_FILE = "gaidTokenPrefFile"

    /**
     * PAYU_RESPONSE and CP_PAYU_RESPONSE both hold "payuResponse", so either name reads the same
     * key.
     */
    const val PAYU_RESPONSE = "payuResponse"
    const val CP_PAYU_RESPONSE = "payuResponse"
    const val CP_CHECKOUT_BACK_BUTTON = "Checkout Back Button"

    //Payment Model
    const val CP_PAYMENT_MODEL = "paymentModel"
    //Global Vault
    const val GLOBAL_VAULT = "GlobalVault"
    /**
     * This is another file-and-entry pair of names. Renaming either one leaves values stored under
     * the old names unreachable.
     */
    const val GLOBAL_VAULT_USER_TOKEN_PREF = "userTokenPref"
    const val GLOBAL_VAULT_USER_TOKEN_PREF_FILE = "userTokenPrefFile"

    //Pop Up
    const val CP_EVENT_BACK_BUTTON_CLICK= "Back button click"

    /**
     * Each bottom-sheet tag string is distinct, so showing or finding one sheet by its tag does
     * not match any other sheet.
     */
    const val OTP_MODE_BOTTOM_SHEET = "OTP_Bottom_Sheet_Tag"
    const val INFO_OTP_MODE_BOTTOM_SHEET = "Info_OTP_Bottom_Sheet_Tag"
    const val RESEND_OTP_MODE_BOTTOM_SHEET = "Resend_OTP_Bottom_Sheet_Tag"

    const val ACCOUNT_TYPE_BOTTOM_SHEET = "AccountType_Bottom_Sheet_Tag"
    const val VERIFICATION_MODE_BOTTOM_SHEET = "VerificationMode_Bottom_Sheet_Tag"

    //SI Events key

    const val CP_ADDITIONAL_CHARGE = "additionalCharge"
    const val CP_ENACH_URL = "enachFeedbackUrl"

    const val CP_AIRNB = "AIRNB"

    const val INTENT = "INTENT"
    const val RESPONSE = "response"

    const val AMOUNT_INFO = "Amount Info"

    const val OTP = "otp"

    const val ORDER_DETAILS = "orderDetails"

    // Payu Response Keys
    const val PAYU_PAYMENT_STATUS = "payment_status"
    const val PAYU_MAKE_PAYMENT = "makePayment"
    const val PAYU_UID = "mihpayid"
    const val PAYU_PAYMENT_ID = "id"
    const val PAYU_RESULT = "result"
    const val RESPONSE_CODE = "responseCode"
    const val RESPONSE_MESSAGE = "responseMessage"
    const val CP_HASH_NAME = "hashName"

    // Name On Card Key
    const val NAME_ON_CARD = "nameOnCard"
    // Edit text Tag
    const val NAME = "name"

    // Error Keys
    const val SOMETHING_WENT_WRONG_ERROR_CODE = 1000
    /**
     * This message goes with the code 1000 declared just above. The timeout pair below follows the
     * same code-plus-message pattern.
     */
    const val SOMETHING_WENT_WRONG_ERROR = "Something went wong."
    /**
     * The value 408 is the HTTP status code for Request Timeout, and TIMEOUT_ERROR_Message is its
     * matching text.
     */
    const val TIMEOUT_ERROR_CODE = 408
    const val TIMEOUT_ERROR_Message="Session Timeout. Please retry."

    const val PAGE = "page"
    // Constants for ANALYTICS

    const val CP_OFFERS = "Offers"
    const val CP_OFFERS_LIST = "offersList"

    const val CP_L2_PROCEED_CLICKED = "L2 Proceed clicked"

    const val SAVED_CARDS = "PayUSavedCards"
    const val CARD_TYPE = "cardType"

    const val CP_NO = "No"
    const val CP_YES = "Yes"

    const val CP_MORE_OPTIONS_LIST = "moreOptionsList"

    // More Events
    const val CP_L3_PROCEED_CLICKED = "L3 Proceed clicked"
    const val CP_L4_PROCEED_CLICKED = "L4 Proceed clicked"

    /**
     * Equals what Kotlin prints for the Double zero (0.0.toString() == "0.0"). A zero amount
     * formatted that way therefore compares equal to this string.
     */
    const val VALUE_ZERO_STRING = "0.0"
    const val VALUE_ZERO_INT = 0.0

    const val CP_APP_PACKAGE_NAME = "package_name"

    const val LOADER_SCREEN = "loaderScreen"

    const val CP_CARDLESS_EMI = "Cardless EMI"
    const val CP_CHECKOUT_PAGE_LOAD_TIME = "checkout_page_load_time"
    const val CP_CTA_L1_CLICKED = "L1 CTA Clicked"
    const val CP_CTA_PAGE = "CTA page"
    const val CP_CTA_TYPE = "CTA type"
    const val CP_EMAIL = "email"
    const val CP_IDENTITY = "identity"
    const val CP_IS_BOTTOM_SHEET_VISIBLE = "isBottomSheetVisible"
    /**
     * Holds the same "screen_name" as CP_SCREEN_NAME.
     */
    const val CP_KEY_SCREEN_NAME = "screen_name"
    const val CP_L3_UPI = "L3 UPI"
    const val CP_PG = "pg"
    const val CP_SCREEN_CHECKOUT_L1 = "Checkout L1"
    const val CP_SELECTED_UPI_APP = "Selected UPI App"
    const val CP_UPI_LIST = "upiList"
    const val DRAWABLE = "drawable"
    const val MERCHANT_APP_NAME = "MerchantAppName"
    const val MERCHANT_ID = "merchantid"
    const val OTHERS = "Others"
    /**
     * Holds "paymentType", identical to CP_PAYMENT_TYPE, and differs from the snake_case
     * "payment_type" members.
     */
    const val PAYMENT_TYPE = "paymentType"
    /**
     * This is a standard Java Cryptography Architecture transformation string for
     * Cipher.getInstance: AES cipher, GCM mode, no padding. GCM encrypts as a stream, so no
     * padding is needed, and the ciphertext carries an authentication tag.
     */
    const val PAYU_AES_GCM_NO_PADDING = "AES/GCM/NoPadding"
    /**
     * These use the #RRGGBB form that android.graphics.Color.parseColor accepts. "#000000" gives
     * black and "#ffffff" gives white.
     */
    const val PAYU_BLACK_HEX_CODE = "#000000"
    const val PAYU_WHITE_HEX_CODE = "#ffffff"
    const val PAYU_CB_ALREADY_TRIGGERED = "Custom browser is already triggered"
    const val PAYU_CB_TRIGGERED = "Custom browser - triggered"
    const val SDK_CLOSED = "SDK closed"
    /**
     * The leading space lets a name be appended directly. For example, "Paytm" + UI_WALLET gives
     * "Paytm Wallet".
     */
    const val UI_WALLET = " Wallet"
    const val UUID = "uuid"
    /**
     * The pattern is anchored at both ends and requires five letters, then four digits, then one
     * letter, ten characters in all. For example, "ABCDE1234F" matches, lower-case letters are
     * accepted, and "ABCD1234F" fails because it has only four leading letters.
     */
    const val VALIDATE_PAN_NUMBER_REGEX = "^[A-Za-z]{5}[0-9]{4}[A-Za-z]$"
    const val WALLET_URN = "walletUrn"
}
