/*
 * Shared constants for the UPI module. Interface fields are implicitly public static final, so
 * every String and int here is a compile-time constant copied into the code that uses it. The one
 * exception is PG_SET, a mutable set created once when the interface is initialized. The groups
 * cover endpoints, request keys, error messages and numeric codes, app package ids and short
 * names, payment-type codes and event names. Several names share one value, so a comparison by
 * value cannot tell them apart.
 */
package com.payu.upisdk.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Constants for the {@code com.payu.upisdk} module.
 */
public interface UpiConstant {

    /**
     * INTENT and UPI_INTENT both hold "INTENT". TEZ differs from TEZ_S only by letter case, and
     * String.equals is case-sensitive, so the two never match.
     */
    public static final String INTENT = "INTENT";
    public static final String TEZ = "TEZ";
    /**
     * Starts empty and nothing here fills it. It is one shared, unsynchronized HashSet, so any
     * code that adds to it changes it for every reader.
     */
    public static final Set<String> PG_SET = new HashSet<>();

    /**
     * The base URLs have no trailing slash, and path constants such as MERCHANT_POST_SERVICE_FORM
     * and _PAYMENT begin with '/', so a base and a path join by plain concatenation.
     */
    public static final String PRODUCTION_FETCH_DATA_URL = "https://info.payments.example";
    public static final String TEST_URL = "https://test.payments.example";
    /**
     * PaytxnPostTask2 reads cookies for this same address but writes it as its own literal, so
     * changing only one of them separates the two.
     */
    public static final String PAYMENT_URL = "https://secure.payments.example";
    /**
     * This path already carries a query string, so any further parameters must be joined with '&'
     * rather than '?'.
     */
    public static final String MERCHANT_POST_SERVICE_FORM = "/merchant/postservice.php?form=2";
    /**
     * 10 * 1000 is folded to the constant 10000; its unit is set by the code that reads it.
     */
    public static final int MERCHANT_URL_LOADING_TIMEOUT = 10 * 1000;
    public static final String _PAYMENT = "/_payment";


    public static final String SDK_VERSION_NAME = "upi_sdk_version";
    public static final String CB_CONFIG = "cb_config";
    public static final String CB_VERSION_NAME = "cb_version_name";
    public static final String PLATFORM_KEY = "platform";
    public static final String PLATFORM_VALUE = "android";
    public static final String SDK_PLATFORM_KEY = "sdk_platform";
    public static final String VERSION_KEY = "version";


    public static final String PAYMENT_OPTION = "payment_option";
    public static final String PAYU_ENVIRONMENT = "environment";
    public static final String PAYU_IS_PROD = "isProduction";
    public static final String KEY = "key";
    public static final String TXNID = "txnid";
    public static final String DATA = "data";
    public static final String COMMAND = "command";
    public static final String HASHES = "hashes";
    /**
     * These two are messages for display, not keys, and no numeric code is defined beside them.
     */
    public static final String ERROR_IN_API_RESPONSE = "Unable to receive correct API response";
    public static final String MANDATORY_PRAMS_NOT_PASSED = "Mandatory parameters not passed";


    /**
     * Its value is "merchantid", unlike KEY whose value is "key", so the two do not address the
     * same field.
     */
    public static final String MERCHANT_KEY = "merchantid";
    public static final String CUSTOMER_CANCELLED_ON_PSP_APP = "Customer cancelled on PSP App";
    public static final String CUSTOMER_CLOSED_THE_INTENT_TRAY = "Customer closed the intent tray";
    public static final String MERCHANT_RESPONSE_TIMEOUT = "merchantResponseTimeout";
    public static final String NONE = "none";


    public static final String UPI_CONFIG = "upiConfig";
    /**
     * The value ends with a space.
     */
    public static final String PROVIDED_UPI_CONFIG_NULL = "UpiConfig must not be null! ";

    @Deprecated
    public static final String PAYMENT_DEFAULT_PARAMS = "payment_default_params";
    /**
     * UPI_COLLECT and UPI further down both hold "upi".
     */
    public static final String UPI_COLLECT_GENERIC = "upi_generic";
    public static final String UPI_COLLECT = "upi";
    public static final String UPI_INTENT_DATA = UpiConstant.CP_UPI_INTENT_PREFIX + "pa=";
    public static final String PAYMENT_RESPONSE = "payment_response";
    public static final String PAYU_POST_URL = "payu_post_url";

    public static final String COMMAND_REQUEST = "command_request";

    public static final String PAYU_WEB_SERVICE_URL = "payu_web_service_url";

    public static final String VALIDATE_VPA = "validate_vpa";


    public static final String VPA = "vpa";
    public static final String VERIFY = "VERIFY";
    public static final String POST_DATA_UPI_COLLECT_GENERIC = "postdata_collect";
    public static final String PAYU_PAYMENT_PARAMS = "payu_payment_params";
    /**
     * RalneRoUtil.getInstalledUpiAppsList queries with this same prefix but writes it as its own
     * literal.
     */
    public static final String CP_UPI_INTENT_PREFIX = "upi://pay?";
    public static final String CP_VALIDATE_AUTO_PAY_VPA = "validateautopayvpa";

    public static final String CHECK_PAYMENT_NOT_CALLED_MSG = "Forget to call checkForPaymentAvailability";
    /**
     * The error codes in this interface are 1003, 1004, 1005, 1006, 1021, 1022 and 1025. All are
     * distinct, so each code stands for one condition.
     */
    public static final int CHECK_PAYMENT_NOT_CALLED = 1021;
    public static final int SOCKET_NOT_CREATED = 1003;


    /**
     * These match the status strings PaytxnPostTask2 passes to logEvent, which it writes as
     * literals.
     */
    public static final String SUCCESS = "SUCCESS";
    public static final String FAILURE = "FAILURE";

    /**
     * Must stay in step with the keys of RalneRoUtil.getUpiAppPackageMap, which repeats these ids
     * as literals.
     */
    public static final String PACKAGE_ID_PHONEPE = "com.phonepe.app";
    public static final String PACKAGE_ID_PAYTM = "net.one97.paytm";
    public static final String PACKAGE_ID_BHIM = "in.org.npci.upiapp";
    public static final String PACKAGE_ID_AMAZONPAY = "in.amazon.mShop.android.shopping";
    public static final String PACKAGE_ID_WHATSAPP = "com.whatsapp";
    public static final String PACKAGE_ID_GOOGLEPAY = "com.google.android.apps.nbu.paisa.user";
    public static final String PACKAGE_ID_FIMONEY = "com.epifi.paisa";
    public static final String PACKAGE_ID_JUPITER = "money.jupiter";
    public static final String PACKAGE_ID_SLICE = "indwin.c3.shareapp";
    public static final String PACKAGE_ID_MOBIKWIK = "com.mobikwik_new";
    public static final String PACKAGE_ID_GOKIWI = "in.gokiwi.kiwitpap";
    public static final String PACKAGE_ID_CRED = "com.dreamplug.androidapp";
    public static final String PACKAGE_ID_BAJAJPAY = "org.altruist";
    public static final String PACKAGE_ID_FLIPKART = "com.flipkart.android";




    /**
     * Equal to the values in RalneRoUtil.getUpiAppPackageMap, so they compare equal to what
     * getNameFromPackageName returns for a known package.
     */
    public static final String UPI_APPNAME_PHONEPE = "phonepe";
    public static final String UPI_APPNAME_PAYTM = "paytm";
    public static final String UPI_APPNAME_BHIM = "bhim";
    public static final String UPI_APPNAME_AMAZONPAY = "amazonpay";
    public static final String UPI_APPNAME_WHATSAPP = "whatsapp";
    public static final String UPI_APPNAME_GOOGLEPAY = "googlepay";
    public static final String UPI_APPNAME_FIMONEY = "fimoney";
    public static final String UPI_APPNAME_JUPITER = "jupiter";
    public static final String UPI_APPNAME_SLICE = "slice";
    public static final String UPI_APPNAME_MOBIKWIK = "mobikwik";
    public static final String UPI_APPNAME_GOKIWI = "gokiwi";
    public static final String UPI_APPNAME_CRED = "cred";
    public static final String UPI_APPNAME_BAJAJPAY = "bajajpay";
    public static final String UPI_APPNAME_FLIPKART = "flipkart";


    /**
     * Both messages end with ": ", ready for a following value. This one pairs by name with code
     * 1004 and the next with 1005.
     */
    public static final String INVOKING_APP_NOT_INSTALLED_MESSAGE = "Invoking App not Installed: ";
    public static final int INVOKING_APP_NOT_INSTALLED_CODE = 1004;
    public static final String INVOKING_APP_NOT_ONBOARDED_MESSAGE = "UPI is not enabled on application: ";
    public static final int INVOKING_APP_NOT_ONBOARDED_CODE = 1005;
    public static final int MISSING_PARAMS = 1006;
    /**
     * JSON keys written by RalneRoUtil.getInstalledUpiAppsList. The IMAGE entry holds a Drawable,
     * not text.
     */
    public static final String IMAGE = "image";
    /**
     * In each entry built by getInstalledUpiAppsList, VALUE holds the package name and TITLE holds
     * the app label.
     */
    public static final String VALUE = "value";
    public static final String TITLE = "title";


    public static final String NAME_KEY = "name";
    public static final String NAME_VALUE = "upisdk";
    public static final String PAYMENT = "payment";
    public static final String GET_RESPONSE_FROM_PSP = "response_from_psp";
    /**
     * These three hold dotted class names rather than installed-app package ids, unlike the
     * PACKAGE_ID_ group.
     */
    public static final String GPAY_PACKAGE = "com.payu.gpay.GPay";
    public static final String PHONEPE_PACKAGE = "com.payu.phonepe.PhonePe";
    public static final String SAMSANGPAY_PACKAGE = "com.payu.samsungpay.PayUSamsungPay";

    /**
     * Event names are matched by exact string, so a change in case or spelling stops a match.
     */
    public static final String ON_PAYMENT_TERMINATE = "onPaymentTerminate";
    public static final String ON_GPAY_ERROR_RECEIVED = "onGpayErrorReceived";
    public static final String ON_BACK_APPROVE = "onBackApprove";
    public static final String ON_BACK_DISMISS = "onBackDismiss";

    public static final String PAYMENT_INIT_SUCCESS = "onPaymentInitialisationSuccess";
    public static final String PAYMENT_INIT_FAILURE = "onPaymentInitialisationFailure";
    public static final String PAYMENT_SUCCESS = "onPaymentSuccess";
    public static final String PAYMENT_FAILURE = "onPaymentFailure";

    /**
     * TEZ_TPV "teztpv" is the lower-case form of TEZTPV "TEZTPV", and PHONEPE_S "ppintent" is the
     * lower-case form of PHONEPE "PPINTENT"; case-sensitive comparison keeps each pair unequal.
     */
    public static final String TEZ_S = "tez";
    public static final String TEZOMNI = "tezomni";
    public static final String TEZ_TPV = "teztpv";
    public static final String UPI_INTENT_S = "intent";
    public static final String SAMPAY_S = "sampay";
    public static final String PHONEPE_S = "ppintent";

    public static final String UPI = "upi";
    public static final String UPI_INTENT = "INTENT";
    /**
     * UPI_INTENT_TPV and UPI_COLLECT_TPV are the lower-case forms of INTTPV and UPITPV below.
     */
    public static final String UPI_INTENT_TPV = "inttpv";
    public static final String UPI_COLLECT_TPV = "upitpv";
    public static final String UPITPV = "UPITPV";
    public static final String INTTPV = "INTTPV";
    public static final String TEZTPV = "TEZTPV";
    public static final String PAYU_PAYTXN = "paytxn";
    public static final String POST_DATA = "postData";
    public static final String PAYMENT_TYPE = "payment_type";
    /**
     * PHONEPE_INTENT and PHONEPE both hold "PPINTENT", and SAMSUNG_PAY and SAMPAY both hold
     * "SAMPAY", so either name in a pair matches the same value.
     */
    public static final String PHONEPE_INTENT = "PPINTENT";
    public static final String SAMSUNG_PAY = "SAMPAY";
    public static final String PHONEPE="PPINTENT";

    public static final String SAMPAY="SAMPAY";
    /**
     * Both begin with '_' so they can follow another token; for example, "x" + INITIATE gives
     * "x_initiate".
     */
    public static final String LAUNCH_ERROR = "_launch_error";
    public static final String INITIATE = "_initiate";



    /**
     * These mirror the PAYMENT_ event names above, with "Option" inserted after "Payment".
     */
    public static final String PAYMENT_OPTION_INIT_FAILURE = "onPaymentOptionInitialisationFailure";
    public static final String PAYMENT_OPTION_INIT_SUCCESS = "onPaymentOptionInitialisationSuccess";
    public static final String PAYMENT_OPTION_SUCCESS = "onPaymentOptionSuccess";
    public static final String PAYMENT_OPTION_FAILURE = "onPaymentOptionFailure";


    public static final String SAMSUNGPAY_INIT_FAILURE = "onSamsungPayInitialisationFailure";
    public static final String SAMSUNGPAY_INIT_SUCCESS = "onSamsungPayInitialisationSuccess";
    public static final String SAMSUNGPAY_SUCCESS = "onSamsungPaySuccess";
    public static final String SAMSUNGPAY_FAILURE = "onSamsungPayFailure";
    public static final String IS_UPI_APP_ALREADY_OPENED = "is_upi_app_already_opened";

    public static final String SUBMITTED = "SUBMITTED";

    public static final String BANK_CODE = "bankcode";



    /**
     * The string key and the int code 1022 share a base name but are separate values.
     */
    public static final String NOT_PROVIDED_COMPLETE_INFO_KEY = "NOT_PROVIDED_COMPLETE_INFO";
    public static final int NOT_PROVIDED_COMPLETE_INFO=1022;

    /**
     * Each of these four keys is the lower-case base name plus a suffix naming the piece that was
     * missing.
     */
    public static final String NOT_PROVIDED_COMPLETE_INFO_KEY_EXCPEPTION = "not_provided_complete_info_key_excpeption";
    public static final String NOT_PROVIDED_COMPLETE_INFO_KEY_PAYMENT_OPTION = "not_provided_complete_info_key_payment_option";
    public static final String NOT_PROVIDED_COMPLETE_INFO_KEY_UPI_CONFIG = "not_provided_complete_info_key_upi_config";
    public static final String NOT_PROVIDED_COMPLETE_INFO_KEY_MERCHANT_KEY = "not_provided_complete_info_key_merchant_key";
    /**
     * Code 1025 is the highest of the error codes here.
     */
    public static final int DEVICE_NOT_SUPPORTED_OR_MODULE_NOT_IMPORTED = 1025;

}
