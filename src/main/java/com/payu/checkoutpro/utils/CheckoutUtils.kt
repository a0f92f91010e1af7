/*
 * Validates a merchant's checkout parameters and turns them into a gateway transaction, sends API
 * requests through merchant hash signing, asks the gateway which currencies a card may pay in, and
 * builds display text and option picks for payment modes. buildPaymentParams writes the normalized
 * additional params back into the merchant object. It stores the built transaction and the
 * isProduction flag in PaymentModeBuilder, and createPayuConfig later reads that flag.
 * executeApiRequest records the checkout listener, which prepareLookupRequest uses to ask the
 * merchant for a hash. Several helpers read lists held in PaymentModeBuilder, such as EMI options,
 * cached codes, enforced filters and UPI handles, and return empty or default answers while those
 * lists are unset.
 */
package com.payu.checkoutpro.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import com.payu.base.models.CardOption
import com.payu.base.models.CardScheme
import com.payu.base.models.EMIOption
import com.payu.base.models.EmiType
import com.payu.base.models.InternalConfig
import com.payu.base.models.PayUBillingCycle
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PayUSIParams
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentOptionOfferinfo
import com.payu.base.models.PaymentType
import com.payu.base.models.PayuBillingLimit
import com.payu.base.models.PayuBillingRule
import com.payu.base.models.SKU
import com.payu.checkoutpro.R
import com.payu.checkoutpro.factory.AssetConfig
import com.payu.checkoutpro.listeners.HashGenerationListener
import com.payu.checkoutpro.models.HashGenerationModel
import com.payu.checkoutpro.models.HashRequestBase
import com.payu.checkoutpro.models.PayuConfigHolder
import com.payu.india.Model.EMIOptionInOffers
import com.payu.india.Model.LookupDetails
import com.payu.india.Model.McpConversionBean
import com.payu.india.Model.PaymentDetails
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponse
import com.payu.india.Payu.PayuHttp
import com.payu.india.Payu.PayuRequest
import com.payu.india.Tasks.base.BaseTask
import com.payu.paymentparamhelper.PaymentParams
import com.payu.paymentparamhelper.Products
import com.payu.paymentparamhelper.siparams.SIParams
import com.payu.paymentparamhelper.siparams.SIParamsDetails
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.utils.AnalyticsHandler
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.SensitiveMasker
import java.net.URL
import java.security.SecureRandom
import java.util.Locale
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object CheckoutUtils {
    @JvmField
    var hashGenerator: AssetConfig? = null
    /**
     * Set on every executeApiRequest call and read by prepareLookupRequest. While it is null, no
     * lookup hash is requested and the lookup callback never runs.
     */
    @JvmField
    var checkoutListener: PayUCheckoutProListener? = null
    /**
     * Keyed by the request's apiName and filled by generateHash. A second request with the same
     * apiName replaces the earlier listener.
     */
    @JvmField
    val pendingRequests = HashMap<String, HashGenerationListener>()
    /**
     * Holds the time in milliseconds at which generateHash asked for each apiName's hash. A repeat
     * request overwrites the earlier time.
     */
    @JvmField
    val requestTimes = HashMap<String, Long>()

    /**
     * Sends a request: one that carries its own hash name asks the merchant for the hash first
     * (generateHash); one that the india dispatcher signs is sent and asks for its hash from there.
     */
    @JvmStatic
    fun executeApiRequest(
        activity: Activity?,
        payUPaymentParams: PayUPaymentParams?,
        checkoutProListener: PayUCheckoutProListener?,
        request: PayuConfigHolder?
    ) {
        // Stored before the dispatch, so later calls that get no listener passed in, such as
        // prepareLookupRequest, reach the same merchant callback.
        checkoutListener = checkoutProListener
        // Any other request type, or null, is ignored once the listener has been stored.
        when (request) {
            is HashGenerationModel -> generateHash(activity, payUPaymentParams, checkoutProListener, request)
            is HashRequestBase -> request.sendRequest()
        }
    }

    /**
     * Asks the merchant to sign the lookup post data that callLookupApi left in additionalParams
     * ("lookup_post_data") and keeps the answer there under "lookup_api_hash"; then asks the
     * gateway's lookup (merchant access key, order id, INR amount, the signature) for the
     * currencies a card may pay in. [onAnswer] gets them on the main thread, or null when the lookup
     * is refused or fails.
     */
    fun prepareLookupRequest(accessKey: String, orderId: String, amount: Double?, onAnswer: (LookupDetails?) -> Unit) {
        // Without payment params or additional params the method returns at once, and onAnswer is
        // never called.
        val additionalParams = com.payu.ui.SdkUiInitializer.apiLayer?.payUPaymentParams?.additionalParams ?: return
        val hashName = PayUCheckoutProConstants.CP_LOOKUP_API_HASH
        val request = hashMapOf(
            PayUCheckoutProConstants.CP_HASH_NAME to hashName,
            PayUCheckoutProConstants.CP_HASH_STRING to
                    additionalParams[PayUCheckoutProConstants.CP_LOOKUP_API_POST_DATA].toString()
        )
        // The merchant signs the string asynchronously. Everything below runs only when
        // onHashGenerated fires, and nothing runs if the merchant never answers.
        checkoutListener?.generateHash(request, object : com.payu.ui.model.listeners.PayUHashGenerationListener {
            override fun onHashGenerated(hashMap: HashMap<String, String>) {
                // The signature is kept next to the post data it signs. If the answer lacks the
                // key, null is stored.
                additionalParams[hashName] = hashMap[hashName]
                // baseAmount is the nullable Double exactly as given, and the base currency is
                // fixed to INR.
                val body = JSONObject().put("merchantAccessKey", accessKey).put("merchantOrderId", orderId)
                    .put("baseCurrency", "INR").put("baseAmount", amount).put("signature", hashMap[hashName])
                // The network call and the parsing run in doInBackground, and onPostExecute passes
                // the result on to onAnswer.
                object : BaseTask() {
                    override fun doInBackground(params: Array<Any?>?): Any? = try {
                        // The base URL comes from createPayuConfig, so it follows the environment
                        // flag last set by buildPaymentParams.
                        val connection = PayuHttp.openRequest(PayuRequest.RequestBuilder().setMethod(PayuRequest.HttpMethod.POST)
                            .setUrl("${PayuHttp.getBaseUrl(createPayuConfig())}mcp/lookup").setBody(body.toString())
                            .setContentType("application/json").build())
                        val answer = JSONObject(PayuHttp.readResponseBuilder(connection, true).toString())
                        // Missing arrays become empty arrays, so a successful answer without them
                        // yields empty lists rather than null.
                        val schemes = answer.optJSONArray("cardSchemes") ?: JSONArray()
                        val conversions = answer.optJSONArray("mcpConversions") ?: JSONArray()
                        // Only status 1 counts as success. Any other value, including a missing
                        // status read as 0, is logged with the server message and gives null.
                        if (answer.optInt("status") != 1) {
                            Log.d("CheckoutUtils", "lookup refused: ${answer.optString("message")}")
                            null
                        } else LookupDetails().apply {
                            cardSchemes = ArrayList((0 until schemes.length()).map { schemes.getString(it) })
                            // Each conversion entry must be a JSON object. optString turns a
                            // missing field into an empty string.
                            mcpConversions = ArrayList((0 until conversions.length()).map { conversions.getJSONObject(it) }.map {
                                McpConversionBean().apply {
                                    lookupId = it.optString("lookupId")
                                    convertedAmount = it.optString("convertedAmount")
                                    convertedCurrency = it.optString("convertedCurrency")
                                }
                            })
                        }
                    } catch (e: Exception) {
                        // Any failure, such as a network error, a body that is not JSON or a
                        // malformed entry, is logged and reported as null instead of being thrown.
                        Log.d("CheckoutUtils", "lookup failed: ${e.message}")
                        null
                    }

                    // A null result, or one that is not a LookupDetails, reaches onAnswer as null.
                    override fun onPostExecute(result: Any?) = onAnswer(result as? LookupDetails)
                }.execute()
            }
        })
    }

    fun isValidUrl(url: String?): Boolean {
        var isValid = false
        if (url != null && url.isNotEmpty()) {
            try {
                URL(url).toURI()
                isValid = true
            } catch (ignored: Exception) {
            }
        }
        return isValid
    }

    @JvmStatic
    fun getBankAmount(bankName: String?, bankList: ArrayList<PaymentDetails>?): Double {
        var bankAmount = 0.0
        if (bankList != null && bankList.isNotEmpty() && !bankName.isNullOrEmpty()) {
            run {
                bankList.forEach { bank ->
                    if (bank.bankCode.equals(bankName, ignoreCase = true)) {
                        try {
                            val strAmount = String.format(
                                Locale.US,
                                "%.2f",
                                bank.additionalCharge.toDouble()
                            )
                            bankAmount = strAmount.toDouble()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        return bankAmount
    }

    /**
     * Copies the entered card's fields onto currentCardOption and returns that same instance, so
     * every holder of it sees the change. The charge and GST values come from the new option's
     * cardBinInfo and become null when it has none. Null lookup values become empty strings.
     */
    fun applyCardDetails(
        currentCardOption: CardOption,
        newCardOption: CardOption,
        lookupId: String?,
        convertedAmount: String?,
        convertedCurrency: String?
    ): CardOption {
        currentCardOption.paymentType =
            newCardOption.paymentType
        currentCardOption.cardBinInfo =
            newCardOption.cardBinInfo
        currentCardOption.cardNumber =
            newCardOption.cardNumber
        currentCardOption.additionalCharge = newCardOption.cardBinInfo?.additionalCharge
        currentCardOption.gstPercentageValue = newCardOption.cardBinInfo?.gstPercentageValue
        currentCardOption.nameOnCard =
            newCardOption.nameOnCard
        currentCardOption.cvv =
            newCardOption.cvv
        currentCardOption.expiryMonth =
            newCardOption.expiryMonth
        currentCardOption.expiryYear =
            newCardOption.expiryYear
        currentCardOption.shouldSaveCard = newCardOption.shouldSaveCard
        currentCardOption.cardAlias =
            newCardOption.cardAlias
        currentCardOption.lookupId = lookupId.orEmpty()
        currentCardOption.convertedAmount = convertedAmount.orEmpty()
        currentCardOption.convertedCurrency = convertedCurrency.orEmpty()

        return currentCardOption

    }

    /**
     * The environment value follows PaymentModeBuilder.enabled, which buildPaymentParams sets from
     * isProduction. A config made before that call uses whatever the flag held at the time.
     */
    @JvmStatic
    fun createPayuConfig(): PayuConfig {
        val payuConfig = PayuConfig()
        if (PaymentModeBuilder.enabled) {
            payuConfig.setEnvironment(0)
        } else {
            payuConfig.setEnvironment(2)
        }
        return payuConfig
    }

    /**
     * Checks the merchant params in a fixed order and throws a RuntimeException at the first
     * failure, so a caller sees one error at a time. On success it fills a gateway PaymentParams,
     * writes the normalized additionalParams map back into paymentParams and stores the result in
     * PaymentModeBuilder. PaymentModeBuilder.enabled is set from isProduction before any check, so
     * the flag changes even when validation then fails.
     */
    @Throws(JSONException::class)
    fun buildPaymentParams(
        paymentParams: PayUPaymentParams,
        activity: Activity,
        isInvalidAmount: Boolean
    ): PaymentParams {
        val txnParams = PaymentParams()
        PaymentModeBuilder.enabled = paymentParams.isProduction
        if (isNonEmpty(paymentParams.key)) {
            txnParams.setKey(paymentParams.key)
        } else {
            throw RuntimeException("Mandatory param key is missing")
        }

        val thresholdAmount = paymentParams.amount
        val siParams: PayUSIParams? = paymentParams.payUSIParams
        val isSiFlow = siParams != null

        // There are two rules. When isInvalidAmount is true, only a present but unparsable amount
        // is rejected, so null passes. Otherwise the amount must parse and, outside the SI flow,
        // be at least 1.0. For example, "0.5" fails for a one-time payment but passes when
        // payUSIParams is set, and "abc" fails in both cases.
        val isAmountInvalid =
            if (isInvalidAmount) {
                thresholdAmount != null && thresholdAmount.toDoubleOrNull() == null
            } else {
                val isAmountParsable =
                    thresholdAmount != null && thresholdAmount.toDoubleOrNull() != null
                val isValidAmountRule =
                    if (isSiFlow) true else thresholdAmount?.toDoubleOrNull()?.let { it >= 1.0 } == true
                !(isAmountParsable && isValidAmountRule)
            }
        if (isAmountInvalid) {
            throw RuntimeException(activity.getString(R.string.payu_invalid_amount_error))
        } else {
            txnParams.setAmount(paymentParams.amount)
        }

        if (isNonEmpty(paymentParams.productInfo)) {
            // Elvis binds tighter than the comparison, so a null length counts as 0. The limit is
            // 100 characters, inclusive.
            if (paymentParams.productInfo?.length ?: 0 <= 100) {
                txnParams.setProductInfo(paymentParams.productInfo)
            } else {
                throw RuntimeException("product info greater than 100 characters")
            }
        } else {
            throw RuntimeException("Mandatory param product info is missing")
        }

        if (isNonEmpty(paymentParams.firstName)) {
            if (paymentParams.firstName?.length ?: 0 <= 60) {
                txnParams.setFirstName(paymentParams.firstName)
            } else {
                throw RuntimeException("firstname greater than 60 characters")
            }
        } else {
            throw RuntimeException("Mandatory param firstname is missing")
        }

        // Only null is rejected here, so an empty email passes.
        if (paymentParams.email != null) {
            txnParams.setEmail(paymentParams.email)
        } else {
            throw RuntimeException("Mandatory param email is missing")
        }

        if (paymentParams.userToken != null)
            txnParams.setUserToken(paymentParams.userToken)

        if (isNonEmpty(paymentParams.surl)) {
            if (isValidUrl(paymentParams.surl)) {
                txnParams.setSurl(paymentParams.surl)
            } else {
                throw RuntimeException("surl should be something like https://www.payu.in/txnstatus")
            }
        } else {
            throw RuntimeException("Mandatory param surl is missing")
        }

        if (isNonEmpty(paymentParams.furl)) {
            if (isValidUrl(paymentParams.furl)) {
                txnParams.setFurl(paymentParams.furl)
            } else {
                throw RuntimeException("furl should be something like https://www.payu.in/txnstatus")
            }
        } else {
            throw RuntimeException("Mandatory param furl is missing")
        }

        var additionalParams: HashMap<String, Any?>? = paymentParams.additionalParams

        // An empty map is also replaced by a fresh one.
        if (additionalParams == null || additionalParams.isEmpty())
            additionalParams = HashMap()

        // getStringParam writes "" into the map for any missing or non-String value, so after
        // these calls the map holds a String under each of these six keys.
        txnParams.setUdf1(getStringParam("udf1", additionalParams))
        txnParams.setUdf2(getStringParam("udf2", additionalParams))
        txnParams.setUdf3(getStringParam("udf3", additionalParams))
        txnParams.setUdf4(getStringParam("udf4", additionalParams))
        txnParams.setUdf5(getStringParam("udf5", additionalParams))
        txnParams.setSodexoSourceId(getStringParam("SodexoSourceId", additionalParams))
        // Written back so that later readers of paymentParams.additionalParams, such as
        // prepareLookupRequest, see the normalized map.
        paymentParams.additionalParams = additionalParams

        // The phone number is optional. When present it must be exactly ten digits with no prefix
        // or separators, so "9876543210" passes and "+919876543210" fails.
        if (paymentParams.phone != null) {
            val regexStr = "^\\d{10}$"
            var matches: Boolean =
                Pattern.compile(regexStr).matcher(paymentParams.phone ?: "").matches()
            if (matches) {
                txnParams.setPhone(paymentParams.phone)
            } else
                throw RuntimeException(activity.getString(R.string.payu_invalid_phone_number))
        }

        // validate transaction Id
        val txnId = paymentParams.transactionId
        // The id must be 1 to 25 ASCII letters or digits. "order_1" fails on the underscore, and a
        // blank id fails before the length check.
        if (txnId.isNullOrBlank() || txnId.length > 25 || !txnId.matches("^[a-zA-Z0-9]*$".toRegex())) {
            throw RuntimeException("InValid transactionId")
        } else {
            txnParams.setTxnId(paymentParams.transactionId)
        }

        // The notify URL is copied from the surl that has just been validated.
        txnParams.setNotifyURL(txnParams.getSurl())

        // The SI fields are mapped one to one. An unknown or null cycle, limit or rule becomes
        // null, and a null interval becomes 0.
        if (paymentParams.payUSIParams != null) {
            val siParam = paymentParams.payUSIParams
            val siSetup = SIParams()
            siSetup.setFreeTrial(siParam?.isFreeTrial == true)

            val siDetails = SIParamsDetails()
            siDetails.setAmount(siParam?.billingAmount)
            siDetails.setCurrency(siParam?.billingCurrency)
            siDetails.setCycle(toSiBillingCycle(siParam?.billingCycle))
            siDetails.setInterval(siParam?.billingInterval ?: 0)
            siDetails.setStartDate(siParam?.paymentStartDate)
            siDetails.setEndDate(siParam?.paymentEndDate)
            siDetails.setRemarks(siParam?.remarks)
            siDetails.setLimit(toSiBillingLimit(siParam?.billingLimit))
            val siRule = when (siParam?.billingRule) {
                PayuBillingRule.MAX -> com.payu.paymentparamhelper.siparams.enums.BillingRule.MAX
                PayuBillingRule.EXACT -> com.payu.paymentparamhelper.siparams.enums.BillingRule.EXACT
                else -> null
            }

            siDetails.setRule(siRule)
            siDetails.setPreAuthTxn(siParam?.isPreAuthTxn)
            siDetails.setFreeTrial(siParam?.isFreeTrial)
            siDetails.setDate(siParam?.billingDate)
            siSetup.setDetails(siDetails)
            txnParams.setSiParams(siSetup)
        }
        // The cart JSON is attached only when buildSkuDetails finds that the SKU total equals the
        // amount. It then gets the amount string, and the total quantity goes in as "items". A
        // JSONException drops the cart instead of failing the build.
        val skuJson = paymentParams.skuDetails?.let {
            try {
                val itemDetails = buildSkuDetails(paymentParams)
                val skuCartDetails = itemDetails?.second

                skuCartDetails?.put("amount", paymentParams.amount)
                skuCartDetails?.put("items", itemDetails?.first)

                skuCartDetails
            } catch (e: JSONException) {
                Log.d(
                    CheckoutUtils::class.java.simpleName,
                    "JSONException ${e.message}"
                )
                null
            }
        }

        if (skuJson != null) {
            txnParams.setSkuCartDetails(skuJson.toString())
        }

        txnParams.setUserCredentials(paymentParams.userCredential)

        // A merchant analyticsData string must hold a JSON object. It is placed ahead of the SDK's
        // own entry, and a value that fails to parse is printed and dropped.
        val analyticsData = getMapValue("analyticsData", additionalParams) as? String


        val mJsonArr = JSONArray()
        if (!analyticsData.isNullOrEmpty()) {
            try {
                mJsonArr.put(JSONObject(analyticsData))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val obj = JSONObject()
        obj.put("name", "PayUCheckoutPro")
        obj.put("platform", "android")
        obj.put("version", "3.3.13")
        mJsonArr.put(obj)
        txnParams.setSdkPlatformData(mJsonArr.toString())

        // Stored in the shared builder so that later steps can read this transaction without
        // having it passed to them.
        PaymentModeBuilder.also {
            it.paymentParams = txnParams
        }

        txnParams.setAdditionalCharges(paymentParams.additionalCharges)
        txnParams.setPercentageAdditionalCharges(paymentParams.percentageAdditionalCharges)


        // Wealth products are copied field by field only when the list is non-empty. A null or
        // empty list leaves the products list unset.
        paymentParams.payUWealthProducts?.takeIf { it.isNotEmpty() }?.let { payuProducts ->
            val productsList = ArrayList<Products>()
            for (product in payuProducts) {
                val sdkProduct = Products()
                sdkProduct.setAmount(product.amount)
                sdkProduct.setType(product.type)
                sdkProduct.setPlan(product.plan)
                sdkProduct.setScheme(product.scheme)
                sdkProduct.setFolio(product.folio)
                sdkProduct.setMfAmcCode(product.mfAmcCode)
                sdkProduct.setMfInvestmentType(product.mfInvestmentType)
                sdkProduct.setMfMemberId(product.mfMemberID)
                sdkProduct.setMfPartner(product.mfPartner)
                sdkProduct.setMfUserId(product.mfUserID)
                sdkProduct.setOption(product.option)
                sdkProduct.setReceipt(product.receipt)
                productsList.add(sdkProduct)
            }
            txnParams.setProductsList(productsList)
        }

        // The address fields, last name included, are set only when addressDetails is present.
        paymentParams.addressDetails?.let { addressDetails ->
            txnParams.setLastName(addressDetails.lastName)
            txnParams.setAddress1(addressDetails.address1)
            txnParams.setAddress2(addressDetails.address2)
            txnParams.setCity(addressDetails.city)
            txnParams.setState(addressDetails.state)
            txnParams.setCountry(addressDetails.country)
            txnParams.setZipCode(addressDetails.zipcode)
        }

        return txnParams
    }

    /**
     * Maps the merchant billing cycle to the gateway enum of the same name. Null, or a value not
     * listed, gives null.
     */
    @JvmStatic
    fun toSiBillingCycle(cycle: PayUBillingCycle?): com.payu.paymentparamhelper.siparams.enums.BillingCycle? {
        return when (cycle) {
            PayUBillingCycle.ADHOC -> com.payu.paymentparamhelper.siparams.enums.BillingCycle.ADHOC
            PayUBillingCycle.DAILY -> com.payu.paymentparamhelper.siparams.enums.BillingCycle.DAILY
            PayUBillingCycle.MONTHLY -> com.payu.paymentparamhelper.siparams.enums.BillingCycle.MONTHLY
            PayUBillingCycle.ONCE -> com.payu.paymentparamhelper.siparams.enums.BillingCycle.ONCE
            PayUBillingCycle.WEEKLY -> com.payu.paymentparamhelper.siparams.enums.BillingCycle.WEEKLY
            PayUBillingCycle.YEARLY -> com.payu.paymentparamhelper.siparams.enums.BillingCycle.YEARLY
            else -> null
        }
    }

    /**
     * Maps the billing limit the same way. Null, or a value not listed, gives null.
     */
    @JvmStatic
    fun toSiBillingLimit(limit: PayuBillingLimit?): com.payu.paymentparamhelper.siparams.enums.BillingLimit? {
        return when (limit) {
            PayuBillingLimit.ON -> com.payu.paymentparamhelper.siparams.enums.BillingLimit.ON
            PayuBillingLimit.BEFORE -> com.payu.paymentparamhelper.siparams.enums.BillingLimit.BEFORE
            PayuBillingLimit.AFTER -> com.payu.paymentparamhelper.siparams.enums.BillingLimit.AFTER
            else -> null
        }
    }

    /**
     * Builds the subtitle shown under a payment mode from the availability flags in response and
     * the mode's options. PaymentModeBuilder.siMode chooses between the one-time flags and the SI
     * flags. A null type or an unhandled type gives an empty string. In branches that only read a
     * string resource, a null context gives null.
     */
    fun getPaymentTypeDescription(
        context: Context?,
        paymentMode: PaymentMode,
        response: PayuResponse
    ): String? {
        val description = ""
        val isSiFlow: Boolean = PaymentModeBuilder.siMode
        Log.d("CommonUtils", "PaymentType =" + paymentMode.type)

        when (paymentMode.type ?: return description) {
            PaymentType.UPI -> {
                if (!isSiFlow) {
                    return if (response.isUpiAvailable) {
                        context?.getString(R.string.payu_using_your_upi_id_or_vpa)
                    } else ""
                }
                // For SI, app names come from the response or else from UpiUtils. With more than
                // four apps, or no list at all, a generic message is returned. Otherwise the names
                // are appended to the disclaimer: apps A, B and C make it end in " A, B or C".
                // When UPI SI is unavailable, control falls through to the empty result at the
                // end.
                if (response.isUpiSiAvailable) {
                    var vpaDisclaimer = context?.getString(R.string.payu_using_your_vpa_si)
                    var upiApplications = response.upiAppNames
                    if (upiApplications == null) {
                        upiApplications = UpiUtils.getUpiAppNames()
                    }
                    if (upiApplications == null) {
                        return context!!.getString(R.string.payu_using_your_vpa_app)
                    } else {
                        if (upiApplications.size > 4) {
                            return context!!.getString(R.string.payu_using_your_vpa_app)
                        }
                        for (i in 0 until upiApplications.size) {
                            if (i == upiApplications.size - 1) {
                                vpaDisclaimer = vpaDisclaimer + " " + upiApplications[i]
                            } else if (i == upiApplications.size - 2) {
                                vpaDisclaimer = vpaDisclaimer + " " + upiApplications[i] + " or"
                            } else {
                                vpaDisclaimer += " ${upiApplications[i]},"
                            }
                        }
                        return vpaDisclaimer
                    }
                }
            }

            PaymentType.CARD -> {
                // Only the flags for the current flow are read. The order is both card kinds, then
                // debit alone, then credit alone, and with none of them the description is empty.
                if ((!isSiFlow && response.isDebitCardsAvailable && response.isCreditCardsAvailable) || (isSiFlow && response.isDebitCardSiAvailable && response.isCreditCardSiAvailable)) {
                    return context?.getString(R.string.pay_using_debit_card_or_credit_card)
                } else if ((!isSiFlow && response.isDebitCardsAvailable) || (isSiFlow && response.isDebitCardSiAvailable)) {
                    return context?.getString(R.string.pay_using_debit_card)
                } else if ((!isSiFlow && response.isCreditCardsAvailable) || (isSiFlow && response.isCreditCardSiAvailable)) {
                    return context?.getString(R.string.pay_using_credit_card)
                } else {
                    return description
                }
            }

            PaymentType.EMI -> {
                if (context == null) return description
                // Credit EMI together with debit EMI gives the combined text, which adds cardless
                // only when other EMI is also available. Debit alone gives the debit text. Without
                // either card EMI, the cardless text is returned without checking
                // isOtherEmiAvailable.
                return if (response.isCcEmiAvailable) {
                    if (response.isDcEmiAvailable) {
                        if (response.isOtherEmiAvailable) {
                            context.getString(R.string.credit_debit_cardless)
                        } else {
                            context.getString(R.string.credit_debit)
                        }
                    } else {
                        context.getString(R.string.credit)
                    }
                } else if (response.isDcEmiAvailable) {
                    context.getString(R.string.debit)
                } else {
                    context.getString(R.string.cardless)
                }
            }

            PaymentType.NB -> {
                // Counts the banks not marked down, so optionDetail must be non-null here. Above
                // ten, the count is rounded down to a multiple of ten with a plus: 37 gives "30+",
                // while exactly 10 stays "10".
                var count = 0
                paymentMode.optionDetail!!.forEach {
                    if (!it.isBankDown) {
                        count++
                    }
                }
                val banksSupportedCountInString = if (count > 10) {
                    "${count - count % 10}+"
                } else {
                    count.toString()
                }
                return "$description$banksSupportedCountInString${
                    context?.getString(
                        R.string.banks_supported
                    )
                }"
            }

            PaymentType.WALLET -> {
                // With more than three wallets, selectBankOptions picks three names, preferred
                // ones first and random others after, and the "and more" text follows. Because the
                // picks are random, the text can change between calls.
                if (paymentMode.optionDetail!!.size > 3) {
                    val preferredWalletNames = arrayListOf("Paytm", "PhonePe", "Amazon Pay")
                    val selectedWallets: ArrayList<PaymentOption> =
                        selectBankOptions(paymentMode.optionDetail!!, preferredWalletNames)
                    val walletOptions =
                        "${selectedWallets[0].bankName}, ${selectedWallets[1].bankName}, ${selectedWallets[2].bankName}${
                            context?.getString(
                                R.string.and_more
                            )
                        }"
                    return walletOptions
                }
                // Three or fewer wallets are listed in order, with the "and" resource before the
                // last one. One wallet gives its name alone, and wallets A, B and C give "A, B",
                // then the "and" text, then "C". An empty list gives the empty description.
                var walletDescription: String? = description
                for (item in 0 until paymentMode.optionDetail!!.size) {
                    if (item == paymentMode.optionDetail!!.size - 1) {
                        if (paymentMode.optionDetail != null && paymentMode.optionDetail!!.size == 1) {
                            walletDescription = paymentMode.optionDetail?.get(item)?.bankName
                        } else {
                            walletDescription += "${context?.getString(R.string.and)}${paymentMode.optionDetail?.get(item)?.bankName}"
                        }
                    } else if (item == paymentMode.optionDetail!!.size - 2) {
                        walletDescription += paymentMode.optionDetail?.get(item)?.bankName
                    } else {
                        walletDescription += walletDescription + "${paymentMode.optionDetail?.get(item)?.bankName}, "
                    }
                }
                return walletDescription
            }

            PaymentType.BNPL -> {
                // Picks three options the same way as for wallets, here with a single preferred
                // provider. selectBankOptions puts that provider first when it is found, and the
                // loop below sets the first name to it, so the text starts with the provider
                // whenever it is among the three.
                if (paymentMode.optionDetail!!.size > 3) {
                    val preferredBnplProviderNames = arrayListOf("LazyPay")
                    val selectedOptions: ArrayList<PaymentOption> =
                        selectBankOptions(paymentMode.optionDetail!!, preferredBnplProviderNames)
                    var bnplOptions =
                        "${selectedOptions[0].bankName}, ${selectedOptions[1].bankName}, ${selectedOptions[2].bankName}${
                            context?.getString(
                                R.string.and_more
                            )
                        }"
                    for (item in 0 until 3) {
                        if (selectedOptions[item].bankName == "LazyPay") {
                            val indexOfFirstComma = bnplOptions.indexOf(',')
                            val stringAfterFirstComma =
                                bnplOptions.subSequence(indexOfFirstComma + 1, bnplOptions.length)
                            bnplOptions = "LazyPay," + stringAfterFirstComma
                        }
                    }
                    return bnplOptions
                }
                // Three or fewer providers are listed the same way as wallets.
                var bnplDescription: String? = description
                for (item in 0 until paymentMode.optionDetail!!.size) {
                    if (item == paymentMode.optionDetail!!.size - 1) {
                        if (paymentMode.optionDetail != null && paymentMode.optionDetail!!.size == 1) {
                            bnplDescription = paymentMode.optionDetail?.get(item)?.bankName
                        } else {
                            bnplDescription += "${context?.getString(R.string.and)}${paymentMode.optionDetail?.get(item)?.bankName}"
                        }
                    } else if (item == paymentMode.optionDetail!!.size - 2) {
                        bnplDescription += paymentMode.optionDetail?.get(item)?.bankName
                    } else {
                        bnplDescription += bnplDescription + "${paymentMode.optionDetail?.get(item)?.bankName}, "
                    }
                }
                return bnplDescription
            }

            PaymentType.L1_OPTION -> {
                // Matched on the exact display name. Any other name gives the empty description.
                return when (paymentMode.name) {
                    "Google Pay" -> context?.getString(R.string.pay_directly_from_google_pay)
                    "Paytm" -> context?.getString(R.string.pay_using_paytm_wallet_or_upi)
                    "PhonePe" -> context?.getString(R.string.pay_directly_from_your_phonepe_account)
                    "LazyPay" -> context?.getString(R.string.pay_directly_from_lazy_pay)
                    else -> description
                }
            }

            // Returns the NEFT/RTGS text, or the empty description when context is null.
            PaymentType.NEFTRTGS -> return context?.getString(R.string.payu_pay_with_neft_rtgs) ?: description
            else -> return description
        }
        // Reached only in the UPI SI flow when UPI SI is unavailable, because every other branch
        // returns.
        return ""
    }

    /**
     * A null map gives null instead of throwing.
     */
    fun getMapValue(key: String, map: HashMap<String, Any?>?): Any? {
        return map?.get(key)
    }

    /**
     * Returns the value only when it is a String. A missing key, or any other value such as an
     * Int, is replaced in the map by "", and "" is returned, so the call changes the map.
     */
    fun getStringParam(key: String, map: HashMap<String, Any?>): String {
        val item = map.get(key)
        return if (item is String) {
            item
        } else {
            map[key] = ""
            ""
        }
    }

    /**
     * Finds the group in PaymentModeBuilder.emiOptions whose bankName matches the EMI type's
     * label, ignoring case. It then finds the bank in that group that matches subvention.bankName
     * and returns that bank's own option list. An empty list comes back when the type is null, the
     * options are unset, or no matching bank has options. When several banks match, the last one
     * with options wins.
     */
    fun getEmiBankOptions(subvention: EMIOption): ArrayList<PaymentOption> {

        var emiList = ArrayList<PaymentOption>()
        var emiBanks: ArrayList<PaymentOption>? = null
        val subventionType = subvention.emiType
        val availablePaymentOption = PaymentModeBuilder.emiOptions
        if (subventionType != null && availablePaymentOption != null && availablePaymentOption.isNotEmpty()) {
            val emiType = when (subventionType) {
                EmiType.CC -> {
                    "Credit Card"
                }
                EmiType.CARD_LESS -> {
                    "Cardless EMI"
                }
                EmiType.DC -> {
                    "Debit Card"
                }
            }

            // The first matching group wins, and later groups with the same label are not read.
            for (emiOption in availablePaymentOption) {
                if (emiType.equals(
                        emiOption.bankName,
                        ignoreCase = true
                    )
                ) {
                    emiBanks = emiOption.optionList
                    break
                }
            }
        }
        if (emiBanks != null && emiBanks.isNotEmpty()) {
            for (emiBank in emiBanks) {
                if (emiBank.bankName.equals(
                        subvention.bankName,
                        ignoreCase = true
                    )
                ) {
                    val pgs: ArrayList<PaymentOption>? = emiBank.optionList
                    if (pgs != null && pgs.isNotEmpty()) {
                        emiList = emiBank.optionList!!
                    }
                }
            }
        }

        return emiList
    }

    /**
     * Collects the IFSC of each beneficiary that has both an IFSC and an account number.
     * Upper-casing uses Locale.ROOT so the device locale cannot change letters; "abcd0001" becomes
     * "ABCD0001". Returns null rather than an empty list when no entry qualifies.
     */
    fun getBeneficiaryIfscList(params: PayUPaymentParams): ArrayList<String>? {
        if (!params.beneficiaryDetailList.isNullOrEmpty()) {
            val detailsList = params.beneficiaryDetailList
            val bankIfscList = ArrayList<String>()
            detailsList?.forEach { data ->
                if (!data.beneficiaryIfsc.isNullOrEmpty() && !data.beneficiaryAccountNumber.isNullOrEmpty()) {
                    data.beneficiaryIfsc?.let { bankIfscList.add(it.uppercase(Locale.ROOT)) }
                }
            }
            if (bankIfscList.isNotEmpty()) return bankIfscList
        }
        return null
    }

    /**
     * Picks three options. Preferred names come first, in the given order and found by exact
     * bankName, then random picks from the rest using SecureRandom. The pool left after the
     * preferred picks must hold at least the missing count, or nextInt gets a bound of 0 and
     * throws. The callers in this file pass more than three options. If more than three preferred
     * names are found, all of them are returned.
     */
    fun selectBankOptions(
        availableBanks: ArrayList<PaymentOption>,
        preferredBanks: ArrayList<String>
    ): ArrayList<PaymentOption> {
        val secureRandom = SecureRandom()
        val tempOptions = ArrayList(availableBanks)
        val bankOptionsMap = HashMap<String?, PaymentOption>()

        // Populate map with bank options
        for (option in availableBanks) {
            // Options that share a bankName collapse to the last one in the map.
            bankOptionsMap[option.bankName] = option
        }

        val selectedBanks = ArrayList<PaymentOption>()

        // Select preferred banks if available
        for (preferredBank in preferredBanks) {
            val foundOption = bankOptionsMap[preferredBank]
            if (foundOption != null) {
                tempOptions.remove(foundOption)
                selectedBanks.add(foundOption)
            }
        }

        // Randomly select banks until 3 are chosen
        val remainingSelections = 3 - selectedBanks.size
        repeat(remainingSelections) {
            // Each pick is removed from the pool, so no option is chosen twice.
            val randomIndex = secureRandom.nextInt(tempOptions.size)
            selectedBanks.add(tempOptions[randomIndex])
            tempOptions.removeAt(randomIndex)
        }

        return selectedBanks
    }

    /**
     * Flattens the offers of every EMI bank into one list, each tagged with its bank name. Each
     * offer's payment code is added to InternalConfig.offerBankListEmi, and also to noCostEmi when
     * addBanksToNoCostEmi is set. A null code or a null target list skips the add.
     */
    fun buildOfferInfoList(
        emiOffers: ArrayList<EMIOptionInOffers>?,
        addBanksToNoCostEmi: Boolean
    ): ArrayList<PaymentOptionOfferinfo> {
        val offerInfoList = ArrayList<PaymentOptionOfferinfo>()
        if (!emiOffers.isNullOrEmpty()) {
            for (option in emiOffers) {
                for (offer in option.emiOffers as List<com.payu.india.Model.PaymentOptionOfferinfo>) {
                    val offerInfo = PaymentOptionOfferinfo(
                        option.bankName, offer.title, offer.paymentCode, offer.paymentOptionName,
                    )
                    if (addBanksToNoCostEmi) offer.paymentCode?.let { InternalConfig.noCostEmi?.add(it) }
                    offer.paymentCode?.let { InternalConfig.offerBankListEmi?.add(it) }
                    offerInfoList.add(offerInfo)
                }
            }
        }
        return offerInfoList
    }

    /**
     * Builds a two-key map with the bank list value under "pg" and the code under "bankCode".
     */
    fun buildBankParams(
        payUGetBankList: String,
        bankCode: String
    ): HashMap<String, String> {
        val bankParams = HashMap<String, String>()
        bankParams["pg"] = payUGetBankList
        bankParams["bankCode"] = bankCode
        return bankParams
    }

    /**
     * Registers the request under its apiName, builds the hash request map with AssetConfig,
     * records the time and logs a masked copy of the hash string, then asks the merchant listener
     * to sign it. payuConfig must be non-null, or the !! throws before the pending entry's hash is
     * requested. With no listener nothing is requested, but the pending entry and the time stay
     * recorded.
     */
    fun generateHash(
        activity: Activity?,
        payuConfig: PayUPaymentParams?,
        checkoutProListener: PayUCheckoutProListener?,
        request: HashGenerationModel
    ) {
        pendingRequests[request.apiName] = request
        val hashMap = AssetConfig(payuConfig!!).buildCommandHashRequest(request.apiName)
        val hashString: String? = hashMap["hashString"]
        requestTimes[request.apiName] = System.currentTimeMillis()
        val log = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(
            activity,
            "CP_HASH:${request.apiName}", "com.payu.checkoutpro", "PayUCheckoutProWrapper",
            "3.3.13"
        )
        val obj = JSONObject()
        // The hash string is masked, and then the whole event value is masked again before it is
        // logged.
        obj.put("hashString", SensitiveMasker.maskSensitiveData(hashString ?: ""))
        log.put("event_value", SensitiveMasker.maskSensitiveData(obj.toString()))
        log.put("event_type", LogLevel.Info)
        log.put("event_severity", Priority.Low)
        // Without an activity the event goes through the context-free log list; with one it goes
        // to AnalyticsHandler.
        if (activity == null)
            AnalyticsUtils.addLogInLogListWithoutContext(log)
        else
            AnalyticsHandler.logKibanaData(activity, log)

        checkoutProListener?.generateHash(hashMap, CheckoutHashListener(request, activity, checkoutProListener))
    }

    /**
     * Does an exact, case-sensitive match of pgCode against PaymentModeBuilder.cachedList. An
     * empty code, or a null or empty list, gives false.
     */
    @JvmStatic
    fun isInCachedList(pgCode: String): Boolean {
        var isInCacheList = false

        if (pgCode.isEmpty()) return isInCacheList

        val cachedList = PaymentModeBuilder.cachedList
        if (cachedList.isNullOrEmpty()) return isInCacheList

        cachedList.forEach {
            if (pgCode == it) {
                return true
            }
        }
        return isInCacheList
    }

    /**
     * True when any bankCode equals the fixed code, ignoring case. The loop reads every entry even
     * after a hit.
     */
    fun containsPaytm(bankList: ArrayList<PaymentDetails>): Boolean {
        var isPaytmAvailable = false
        if (bankList.isEmpty()) return isPaytmAvailable
        bankList.forEach {
            if (it.bankCode.equals("PAYTM", true)) {
                isPaytmAvailable = true
            }
        }
        return isPaytmAvailable
    }

    /**
     * Returns true when no enforced filter list is set. Otherwise it looks for an entry with the
     * same payment_type whose other keys all accept the option. Each filter value is a
     * pipe-separated list with whitespace removed. An option key that the entry lacks, or a null
     * option value, always passes. For an entry of payment_type "CARD" and card_type "CC | DC", an
     * option with card_type "DC" matches and one with "PP" does not. The first match returns true,
     * and no match gives false.
     */
    @Suppress("NestedBlockDepth", "ReturnCount")
    @JvmStatic
    fun matchesPaymentFilter(optionParams: HashMap<String, Any?>): Boolean {
        val ibiboResponse = PaymentModeBuilder.enforcedIbiboList
        if (ibiboResponse.isNullOrEmpty()) {
            return true
        }

        // If the option has no payment_type, every entry is skipped and the result is false.
        val localPayMode = optionParams["payment_type"]

        for (ibiboEntry in ibiboResponse) {

            val paymentType = ibiboEntry["payment_type"] as String?
            if (paymentType.isNullOrEmpty() || localPayMode == null || paymentType != localPayMode) {
                continue
            } else {
                var isLastParam = true
                for ((key, value) in optionParams) {
                    if (key == "payment_type") {
                        continue
                    }
                    if (ibiboEntry.containsKey(key)) {
                        val ibiboArr = (ibiboEntry[key] as String?)
                            ?.filter { !it.isWhitespace() }
                            ?.split("|")
                        // Values are compared in their toString form, so an Int 5 matches the
                        // filter text "5".
                        val paramValue = if (value != null) value.toString() else null

                        // A null option value always matches
                        if (value != null && (paramValue == null || ibiboArr == null || !ibiboArr.contains(
                                paramValue
                            ))
                        ) {
                            isLastParam = false
                            break
                        }
                    }
                }
                if (isLastParam) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Maps gateway scheme names without regard to case. Aliases share a result, so "DINERS" and
     * "DINR" both give DINR. Null, or any name not listed, gives UNKNOWN.
     */
    @JvmStatic
    fun getCardScheme(cardScheme: String?): CardScheme {
        when {
            cardScheme.equals("MASTERCARD", true) -> {
                return CardScheme.MAST
            }

            cardScheme.equals("MAST", true) -> {
                return CardScheme.MAST
            }

            cardScheme.equals("SMAE", true) -> {
                return CardScheme.SMAE
            }

            cardScheme.equals("MAES", true) -> {
                return CardScheme.MAES
            }

            cardScheme.equals("VISA", true) -> {
                return CardScheme.VISA
            }

            cardScheme.equals("AMEX", true) -> {
                return CardScheme.AMEX
            }

            cardScheme.equals("MAES", true) -> {
                return CardScheme.MAES
            }

            cardScheme.equals("JCB", true) -> {
                return CardScheme.JCB
            }

            cardScheme.equals("RUPAY", true) -> {
                return CardScheme.RUPAY
            }

            cardScheme.equals("RUPAYCC", true) -> {
                return CardScheme.RUPAYCC
            }

            cardScheme.equals("DINR", true) -> {
                return CardScheme.DINR
            }

            cardScheme.equals("DINERS", true) -> {
                return CardScheme.DINR
            }

            cardScheme.equals("DISCOVER", true) -> {
                return CardScheme.DISCOVER
            }

            else -> {
                return CardScheme.UNKNOWN
            }
        }
    }

    /**
     * Builds the SKU item array and sums amount per SKU times quantity. The cart is returned only
     * when that total equals the parsed payment amount under Double ==. The result pairs the total
     * quantity, as a string, with {"sku_details": items}. SKUs of 100 × 2 and 50.5 × 1 total
     * 250.5, so an amount of "250.5" gives a count of "3", while "250" gives null.
     */
    @Throws(JSONException::class)
    fun buildSkuDetails(params: PayUPaymentParams): Pair<String, JSONObject>? {
        val skuItemsArray = JSONArray()

        val availableSkus = params.skuDetails?.skus ?: emptyList()
        var totalSkuAmount = 0.0
        var skuCount = 0

        for (sku: SKU in availableSkus) {
            val skuJson = JSONObject()
            try {
                skuJson.put("sku_id", sku.skuId)
                skuJson.put("amount_per_sku", sku.skuAmount)
                skuJson.put("quantity", sku.quantity)
                skuJson.put("sku_name", sku.skuName)
                skuJson.put("offer_key", sku.offerKeys)
                skuJson.put("offer_auto_apply", true)
            } catch (e: JSONException) {
                Log.d(CheckoutUtils::class.java.simpleName, "JSONException ${e.message}")
            }

            skuItemsArray.put(skuJson)

            // A null skuAmount adds nothing to the total, but its quantity is still counted.
            totalSkuAmount += sku.skuAmount?.toDouble()?.times(sku.quantity) ?: 0.0
            skuCount += sku.quantity
        }

        if (totalSkuAmount == params.amount?.toDouble()) {
            val skuJson = JSONObject()
            skuJson.put("sku_details", skuItemsArray)
            return Pair(skuCount.toString(), skuJson)
        }
        return null
    }

    /**
     * Check whether the bank is down or not
     *
     * @param bankCode code of bank
     * @return true if the bank is down
     */
    fun isBankDown(
        bankCode: String?,
        paymentDetails: ArrayList<PaymentDetails>?
    ): Boolean {
        // The last matching entry decides. No match, an empty list or an empty code gives false.
        return if (paymentDetails != null && paymentDetails.isNotEmpty() && !bankCode.isNullOrEmpty()) {
            var bankDown = false
            paymentDetails.forEach {
                if (it.bankCode.equals(bankCode, ignoreCase = true)
                ) {
                    // found the required bank
                    try {
                        bankDown = it.isDown
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            bankDown
        } else {
            false
        }
    }

    // Groups the integer part in the Indian style, e.g. 12,34,567
    fun formatAmount(amount: String?): String {
        // For "1234567.89", the digits are read from the right. The first three form one group and
        // pairs follow, giving "765,43,21". Reversed, this becomes "12,34,567", and ".89" is
        // appended after it.
        if (amount.isNullOrEmpty()) return ""

        val reversedString = StringBuilder()
        var integerPart = amount
        var fractionalPart = ""
        if (amount.contains(".")) {
            integerPart = amount.split(".")[0]
            fractionalPart = amount.split(".")[1]
        }

        var count = 0
        var insertageS = false
        // insertageS turns true at the first comma, which switches the group size from three to
        // two.
        for (i in integerPart.toCharArray().size - 1 downTo 0) {
            if (!insertageS && count < 3) {
                reversedString.append(integerPart.toCharArray()[i])
                count++
            } else if (!insertageS) {
                reversedString.append(",")
                reversedString.append(integerPart.toCharArray()[i])
                count = 1
                insertageS = true
            } else if (count < 2) {
                reversedString.append(integerPart.toCharArray()[i])
                count++
            } else {
                reversedString.append(",")
                reversedString.append(integerPart.toCharArray()[i])
                count = 1
            }
        }

        val result = if (fractionalPart.isEmpty()) {
            reversedString.reverse()
        } else {
            StringBuilder().append((reversedString.reverse().toString())).append(".")
                .append(fractionalPart)
        }

        return result.toString()
    }

    /**
     * "cc" and "dc" map to CARD, and "cashcard" maps to WALLET. Any other code is upper-cased with
     * Locale.ROOT and matched against the enum names, so "nb" gives NB and an unknown code gives
     * null. The alias check runs before upper-casing and is case-sensitive.
     */
    fun getPaymentTypeByCode(paymentCode: String): PaymentType? {
        var code = paymentCode
        when (code) {
            "cc" -> {
                code = PaymentType.CARD.name
            }

            "dc" -> {
                code = PaymentType.CARD.name
            }

            "cashcard" -> {
                code = PaymentType.WALLET.name
            }
        }

        code = code.uppercase(Locale.ROOT)
        val paymentTypeArray = PaymentType.values()

        for (paymentType: PaymentType in paymentTypeArray) {
            if (paymentType.name == code) {
                return paymentType
            }
        }

        return null
    }

    /**
     * True when this object's class loader loads the named class. A null or empty name, or a load
     * that throws an Exception, gives false.
     */
    @JvmStatic
    fun isClassAvailable(className: String?): Boolean {
        try {
            if (!className.isNullOrEmpty()) {
                val classLoader = CheckoutUtils::class.java.getClassLoader()
                classLoader?.loadClass(className)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun hasKnownVpaSuffix(vpa: String): Boolean {
        return (PaymentModeBuilder.payuResponse?.upiHandles ?: UpiUtils.getUpiHandles())
            ?.any { suffix -> vpa.endsWith(suffix) } ?: false
    }

    fun isNonEmpty(value: String?) = !value.isNullOrEmpty()
}
