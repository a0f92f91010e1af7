/*
 * Converts the loosely typed hybrid parameter map into a PayUPaymentParams and a
 * PayUCheckoutProConfig, then hands both, with the activity and listener, to a new
 * RalreRelApiLayer. parse picks out the two top-level maps, and parsePaymentParams and parseConfig
 * each walk one of them, passing nested maps (address, SI params, beneficiaries, config lists) to
 * smaller builders. Every value is read through three private Map extensions (string, bool,
 * number). They accept either native or string-encoded JS values and give null for a missing key
 * or an unusable type, so absent settings keep the builder's or config's defaults. The object
 * keeps no state between calls.
 */
package com.payu.checkoutpro.parser

import android.app.Activity
import com.payu.base.models.BaseApiLayer
import com.payu.base.models.CustomNote
import com.payu.base.models.OrderDetails
import com.payu.base.models.PayUAddressDetails
import com.payu.base.models.PayUBeneficiaryAccountType
import com.payu.base.models.PayUBeneficiaryDetail
import com.payu.base.models.PayUBeneficiaryVerificationMode
import com.payu.base.models.PayUBillingCycle
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PayUSIParams
import com.payu.base.models.PayuBillingLimit
import com.payu.base.models.PayuBillingRule
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.checkoutpro.layers.RalreRelApiLayer
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.checkoutpro.parser.constants.PayUHybridKeys
import com.payu.checkoutpro.parser.constants.PayUHybridKeys.CheckoutProConfig as ConfigKeys
import com.payu.checkoutpro.parser.constants.PayUHybridKeys.PaymentParam as ParamKeys
import com.payu.ui.model.listeners.PayUCheckoutProListener

/**
 * Turns the hybrid (JS) parameter map {payUPaymentParams: {...}, payUCheckoutProConfig: {...}} into
 * the API layer that PayUCheckoutPro.open starts. Without payment params there is no layer (null).
 */
object PayUParamsParser {

    @JvmStatic
    fun parse(
        activity: Activity,
        checkoutProPaymentParams: HashMap<String, Any>,
        listener: PayUCheckoutProListener
    ): BaseApiLayer? {
        // The safe cast turns a value of the wrong type into null as well, so a payUPaymentParams
        // given as a string also yields no layer.
        val params = checkoutProPaymentParams[PayUHybridKeys.Others.payUPaymentParams] as? Map<*, *> ?: return null
        // A missing or non-map config is passed on as null; parseConfig then returns a default
        // PayUCheckoutProConfig, so checkout still starts.
        val config = checkoutProPaymentParams[PayUHybridKeys.Others.payUCheckoutProConfig] as? Map<*, *>
        // The activity is needed here only to build the layer and, inside parseConfig, to resolve
        // the logo drawable.
        return RalreRelApiLayer(activity, parsePaymentParams(params), parseConfig(activity, config), listener)
    }

    /**
     * The fields in the chain are handed to the builder even when string returns null. The fields
     * after it are set only when present, so the builder keeps its own defaults for them.
     */
    private fun parsePaymentParams(params: Map<*, *>): PayUPaymentParams {
        val builder = PayUPaymentParams.Builder()
            .setKey(params.string(ParamKeys.key))
            .setAmount(params.string(ParamKeys.amount))
            .setTransactionId(params.string(ParamKeys.transactionId))
            .setEmail(params.string(ParamKeys.email))
            .setProductInfo(params.string(ParamKeys.productInfo))
            .setFirstName(params.string(ParamKeys.firstName))
            .setSurl(params.string(ParamKeys.surl))
            .setFurl(params.string(ParamKeys.furl))
            .setUserCredential(params.string(ParamKeys.userCredential))
            .setUserToken(params.string(ParamKeys.userToken))
            .setSplitPaymentDetails(params.string(ParamKeys.splitPaymentDetails))
            .setPartnerWebhookSuccess(params.string(ParamKeys.partnerWebhookSuccess))
            .setPartnerWebhookFailure(params.string(ParamKeys.partnerWebhookFailure))
            // Environment "0" is production; anything else is the test environment.
            .setIsProduction(params.string(ParamKeys.environment) == "0")
        params.string(ParamKeys.phone)?.let { builder.setPhone(it) }
        // bool maps the string "TRUE" to true and any other string, such as "yes", to false; a
        // number such as 1 is ignored.
        params.bool(ParamKeys.enableNativeOTP)?.let { builder.setEnableNativeOtp(it) }
        // The charge fields are read as strings, so a JS number 5.0 arrives as "5" and 2.5 stays
        // "2.5".
        params.string(ParamKeys.additionalCharges)?.let { builder.setAdditionalCharges(it) }
        params.string(ParamKeys.percentageAdditionalCharges)?.let { builder.setPercentageAdditionalCharges(it) }
        (params[ParamKeys.enforcementOfferKeys] as? List<*>)?.let { keys -> builder.setEnforcementOfferKeys(keys.map { it.toString() }) }
        (params[ParamKeys.additionalParam] as? Map<*, *>)?.let { additional ->
            builder.setAdditionalParams(HashMap(additional.entries.associate { it.key.toString() to it.value }))
        }
        (params[ParamKeys.addressDetails] as? Map<*, *>)?.let { builder.setAddressDetails(parseAddress(it)) }
        (params[ParamKeys.payUSIParams] as? Map<*, *>)?.let { builder.setPayUSIParams(parseSiParams(it)) }
        // TPV: the payer's bank accounts the merchant lets pay
        (params[ParamKeys.payUBeneficiaryDetail] as? List<*>)?.let { list ->
            builder.setBeneficiaryDetailsList(list.filterIsInstance<Map<*, *>>().map { parseBeneficiary(it) })
        }
        return builder.build()
    }

    /**
     * Each field is optional. A map with none of the known keys still yields a detail built from
     * an empty builder.
     */
    private fun parseBeneficiary(account: Map<*, *>): PayUBeneficiaryDetail {
        val builder = PayUBeneficiaryDetail.Builder()
        account.string(ParamKeys.payuBeneficiaryName)?.let { builder.setBeneficiaryName(it) }
        account.string(ParamKeys.payuBeneficiaryAccount)?.let { builder.setBeneficiaryAccountNumber(it) }
        account.string(ParamKeys.payuBeneficiaryIfsc)?.let { builder.setBeneficiaryIfsc(it) }
        // valueOf looks up the uppercased text, so "savings" is looked up as SAVINGS. A value with
        // no matching constant throws IllegalArgumentException, which is not caught anywhere in
        // this object and so leaves parse.
        account.string(ParamKeys.payuBeneficiaryAccountType)?.let { builder.setBeneficiaryAccountType(PayUBeneficiaryAccountType.valueOf(it.uppercase())) }
        account.string(ParamKeys.payuBeneficiaryVerificationMode)?.let { builder.setVerificationMode(PayUBeneficiaryVerificationMode.typeFrom(it)) }
        return builder.build()
    }

    /**
     * Every address field is copied only when present, with its key taken from the nested
     * AddressDetails constants.
     */
    private fun parseAddress(address: Map<*, *>): PayUAddressDetails {
        val keys = ParamKeys.AddressDetails
        val builder = PayUAddressDetails.Builder()
        address.string(keys.lastName)?.let { builder.setLastName(it) }
        address.string(keys.address1)?.let { builder.setAddress1(it) }
        address.string(keys.address2)?.let { builder.setAddress2(it) }
        address.string(keys.city)?.let { builder.setCity(it) }
        address.string(keys.state)?.let { builder.setState(it) }
        address.string(keys.country)?.let { builder.setCountry(it) }
        address.string(keys.zipcode)?.let { builder.setZipcode(it) }
        return builder.build()
    }

    /**
     * The enum fields (billingCycle, billingLimit, billingRule) go through valueOf on uppercased
     * text, so "monthly" must match a constant MONTHLY. An unknown value throws out of parse.
     */
    private fun parseSiParams(si: Map<*, *>): PayUSIParams {
        val keys = ParamKeys.SIParams
        val builder = PayUSIParams.Builder()
        si.bool(keys.isFreeTrial)?.let { builder.setIsFreeTrial(it) }
        si.string(keys.billingCycle)?.let { builder.setBillingCycle(PayUBillingCycle.valueOf(it.uppercase())) }
        // A number or a numeric string is accepted, and toInt truncates: 2.9 gives 2 and "3" gives
        // 3.
        si.number(keys.billingInterval)?.let { builder.setBillingInterval(it.toInt()) }
        // The amount is read as a string, so a JS number 500.0 becomes "500".
        si.string(keys.billingAmount)?.let { builder.setBillingAmount(it) }
        si.string(keys.paymentStartDate)?.let { builder.setPaymentStartDate(it) }
        si.string(keys.paymentEndDate)?.let { builder.setPaymentEndDate(it) }
        si.string(keys.remarks)?.let { builder.setRemarks(it) }
        si.string(keys.billingCurrency)?.let { builder.setBillingCurrency(it) }
        si.string(keys.billingLimit)?.let { builder.setBillingLimit(PayuBillingLimit.valueOf(it.uppercase())) }
        si.string(keys.billingRule)?.let { builder.setBillingRule(PayuBillingRule.valueOf(it.uppercase())) }
        si.string(keys.billingDate)?.let { builder.setBillingDate(it) }
        si.bool(keys.isPreAuthTxn)?.let { builder.setPreAuthTxn(it) }
        return builder.build()
    }

    /**
     * Starts from a default config and overwrites only the fields whose keys hold a usable value.
     * List settings (enforcePaymentList, cartDetails, paymentModesOrder, customNotes) are replaced
     * whole when present, and any list entry that is not a map is skipped.
     */
    private fun parseConfig(activity: Activity, config: Map<*, *>?): PayUCheckoutProConfig {
        val proConfig = PayUCheckoutProConfig()
        config ?: return proConfig
        // the merchant's logo: the name of one of the app's drawables
        config.string(ConfigKeys.merchantLogo)?.let { activity.resources.getIdentifier(it, PayUHybridKeys.Others.drawable, activity.packageName) }
            ?.takeIf { it != 0 }?.let { proConfig.merchantLogo = it }
        // The boolean flags accept true/false or their string forms. Any other type leaves the
        // default in place.
        config.bool(ConfigKeys.enableREOptions)?.let { proConfig.enableREOptions = it }
        config.bool(ConfigKeys.enableSavedCard)?.let { proConfig.enableSavedCard = it }
        config.bool(ConfigKeys.isProtectedScreen)?.let { proConfig.isProtectedScreen = it }
        config.bool(ConfigKeys.autoSelectOtp)?.let { proConfig.autoSelectOtp = it }
        config.bool(ConfigKeys.merchantSMSPermission)?.let { proConfig.merchantSmsPermission = it }
        config.bool(ConfigKeys.showExitConfirmationOnCheckoutScreen)?.let { proConfig.showExitConfirmationOnCheckoutScreen = it }
        config.bool(ConfigKeys.showExitConfirmationOnPaymentScreen)?.let { proConfig.showExitConfirmationOnPaymentScreen = it }
        config.bool(ConfigKeys.autoApprove)?.let { proConfig.autoApprove = it }
        config.bool(ConfigKeys.showMerchantLogo)?.let { proConfig.showMerchantLogo = it }
        config.bool(ConfigKeys.showCbToolbar)?.let { proConfig.showCbToolbar = it }
        config.bool(ConfigKeys.enableSslDialog)?.let { proConfig.enableSslDialog = it }
        // Both a number 30.0 and a string "30" become 30. A non-numeric string such as "abc" keeps
        // the default.
        config.number(ConfigKeys.merchantResponseTimeout)?.let { proConfig.merchantResponseTimeout = it.toInt() }
        config.number(ConfigKeys.waitingTime)?.let { proConfig.waitingTime = it.toInt() }
        config.string(ConfigKeys.merchantName)?.let { proConfig.merchantName = it }
        // Colour strings are copied as given; no pattern check happens in this method.
        config.string(ConfigKeys.primaryColor)?.let { proConfig.primaryColor = it }
        config.string(ConfigKeys.baseTextColor)?.let { proConfig.baseTextColor = it }
        config.string(ConfigKeys.upiAppsOrder)?.let { proConfig.upiAppsOrder = it }
        (config[ConfigKeys.enforcePaymentList] as? List<*>)?.let { list ->
            proConfig.enforcePaymentList = ArrayList(list.filterIsInstance<Map<*, *>>().map { entry ->
                HashMap(entry.entries.associate { it.key.toString() to it.value.toString() })
            })
        }
        // The order's lines shown in the order details sheet, each {"key": ..., "value": ...} as OrderDetails writes them.
        (config[ConfigKeys.cartDetails] as? List<*>)?.let { list ->
            proConfig.cartDetails = ArrayList(list.filterIsInstance<Map<*, *>>().map { OrderDetails(it.string("key") ?: "", it.string("value") ?: "") })
        }
        // Each entry names one mode, e.g. {"UPI": "TEZ"} or {"Cards": ""}.
        (config[ConfigKeys.paymentModesOrder] as? List<*>)?.let { list ->
            proConfig.paymentModesOrder = ArrayList(list.filterIsInstance<Map<*, *>>().mapNotNull { entry ->
                val (name, value) = entry.entries.firstOrNull()?.let { it.key.toString() to it.value?.toString() } ?: return@mapNotNull null
                // For {"UPI": "TEZ"} the name is "UPI" and the value "TEZ", giving type UPI and
                // mode name "TEZ". Only the first entry of each map is read.
                PaymentMode().apply {
                    // An unrecognised key such as "Paytm" makes modeType return null. The
                    // return@mapNotNull then drops the whole entry, and the half-built PaymentMode
                    // is discarded.
                    type = modeType(name) ?: return@mapNotNull null
                    // The explicit this is needed because the destructured local name shadows the
                    // property inside apply. An empty or null value falls back to the key, so
                    // {"Cards": ""} gets the name "Cards".
                    this.name = value.takeUnless { it.isNullOrEmpty() } ?: name
                }
            })
        }
        (config[ConfigKeys.customNotes] as? List<*>)?.let { list ->
            proConfig.customNoteDetails = ArrayList(list.filterIsInstance<Map<*, *>>().map { note ->
                CustomNote(
                    note.string(PayUHybridKeys.Others.custom_note) ?: "",
                    (note[PayUHybridKeys.Others.custom_note_category] as? List<*>)
                        ?.mapNotNull { modeType(it.toString()) }?.let { ArrayList(it) }
                )
            })
        }
        return proConfig
    }

    /**
     * The match is exact and case-sensitive against the hybrid key constants. Any other text,
     * including a different letter case, gives null, and both callers then skip that item. Only
     * these five payment types can be named through the hybrid map.
     */
    private fun modeType(name: String): PaymentType? = when (name) {
        PayUHybridKeys.Others.UPI -> PaymentType.UPI
        PayUHybridKeys.Others.Cards -> PaymentType.CARD
        PayUHybridKeys.Others.NetBanking -> PaymentType.NB
        PayUHybridKeys.Others.Wallets -> PaymentType.WALLET
        PayUHybridKeys.Others.EMI -> PaymentType.EMI
        else -> null
    }

    /**
     * A non-null value of any type is stringified. A Double keeps its fraction unless it is whole,
     * so 10.5 stays "10.5".
     */
    private fun Map<*, *>.string(key: String): String? = this[key]?.let {
        // JS numbers arrive as Double: "1.0" must stay "1" for amounts and ids.
        if (it is Double && it == Math.floor(it)) it.toLong().toString() else it.toString()
    }

    /**
     * String.toBoolean ignores case, so "True" gives true. Numbers and other types give null,
     * leaving the caller's default.
     */
    private fun Map<*, *>.bool(key: String): Boolean? = when (val value = this[key]) {
        is Boolean -> value
        is String -> value.toBoolean()
        else -> null
    }

    /**
     * Integers and floats both widen to Double. A string like "12" becomes 12.0, while "" or "abc"
     * gives null.
     */
    private fun Map<*, *>.number(key: String): Double? = when (val value = this[key]) {
        is Number -> value.toDouble()
        is String -> value.toDoubleOrNull()
        else -> null
    }
}
