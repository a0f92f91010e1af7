/*
 * Builds and sends an EMI calculation request, optionally bundled with an offer-validation
 * request, and turns the reply into a list of EmiDetails for the listener. sendRequest reads the
 * offer state in InternalConfig to choose between plain offer keys and per-SKU details. It then
 * builds a PaymentRequest, adding an OfferRequest only when validateOffers is set, and dispatches
 * it with this task as the callback. onResponse logs a timing event, forwards validated offer
 * info, registers convenience-fee combinations with CFManager, and parses the raw JSON into EMI
 * rows. startTime is set just before dispatch, so the logged event_time covers the network round
 * trip.
 */
package com.payu.checkoutpro.models

import com.payu.base.listeners.EmiCalculationListener
import com.payu.base.listeners.OnValidateOfferListener
import com.payu.base.models.ConvenienceFeeCharges
import com.payu.base.models.FeeCombinations
import com.payu.base.models.InternalConfig
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.calculateEmi.CalculateEmiRequest
import com.payu.base.models.calculateEmi.EmiDetails
import com.payu.base.models.calculateEmi.NceDiscount
import com.payu.checkoutpro.utils.CallbackStatus
import com.payu.checkoutpro.utils.PaymentModeBuilder
import com.payu.checkoutpro.utils.LogLevel
import com.payu.checkoutpro.utils.PaymentOfferUtils
import com.payu.checkoutpro.utils.Priority
import com.payu.india.Interfaces.FetchResponseCallback
import com.payu.india.Model.CardTokenRequest
import com.payu.india.Model.PaymentRequest
import com.payu.india.Model.PayuResponse
import com.payu.india.Model.UserDetailsRequest
import com.payu.india.Model.fetchConvenienceFee.Charges
import com.payu.india.Model.fetchConvenienceFee.FetchConvFeeCombinations
import com.payu.india.Model.validateOffer.OfferRequest
import com.payu.india.Tasks.PayuTaskDispatcher
import com.payu.paymentparamhelper.PaymentParams
import com.payu.ui.model.managers.CFManager
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.SensitiveMasker
import com.payu.ui.model.utils.Utils
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * One task per calculation: sendRequest must run first, since it sets startTime and mutates
 * emiRequest.autoApplyOffer and offerApplied before onResponse can use them.
 */
class CalculateEmiTask(
    val requestParams: PaymentParams,
    val paymentParams: PayUPaymentParams,
    val validateOffers: Boolean,
    val emiRequest: CalculateEmiRequest,
    val validateOfferListener: OnValidateOfferListener?,
    emiCalculationListener: Any?
) : HashRequestBase(paymentParams, requestParams), FetchResponseCallback {

    /**
     * The constructor takes Any? but casts it here, so passing null or any object that is not an
     * EmiCalculationListener makes construction throw.
     */
    val emiCalculationListener: EmiCalculationListener = emiCalculationListener as EmiCalculationListener

    /**
     * Sent as the OfferRequest auto-apply flag. It starts true, is cleared when the user picked a
     * non-SKU offer, and is then replaced by the flag returned from
     * PaymentModeBuilder.buildSkuDetails when SKU details are built.
     */
    var offerApplied = true

    override fun onResponse(response: PayuResponse?) {
        // Elapsed time since the startTime set in sendRequest just before dispatch.
        val diffTime = System.currentTimeMillis() - startTime
        // The request payload held in payuConfig, masked below before it is logged.
        val url = payuConfig.data

        val eventData = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(
            null,
            "CP_API: calculate_emi_hash",
            "com.payu.checkoutpro",
            "PayUCheckoutProWrapper",
            "3.3.13"
        )
        eventData.put("event_time", diffTime)
        val eventValue = JSONObject()
        eventValue.put(
            "request",
            SensitiveMasker.maskSensitiveData(url ?: "")
        )
        eventData.put(
            "event_value",
            SensitiveMasker.maskSensitiveData(eventValue.toString())
        )
        eventData.put("event_type", LogLevel.Info)
        // The event is logged as a success whenever a reply arrives, even a null one; the parsing
        // below decides what the listener gets.
        eventData.put("status", CallbackStatus.Success)
        eventData.put("event_severity", Priority.Low)
        AnalyticsUtils.addLogInLogListWithoutContext(eventData)

        // Offer info is forwarded only when validation was requested and the reply actually
        // carries validateOfferDetails; otherwise the offer listener is not called at all.
        if (validateOffers && response != null && response.validateOfferDetails != null) {
            validateOfferListener?.onValidateOfferResponse(
                PaymentOfferUtils.buildSelectedOfferInfo(
                    response.validateOfferDetails,
                    paymentParams,
                    requestParams
                )
            )
        }

        // Process convenience fee combinations
        val convFeeCombMap: Map<String?, FetchConvFeeCombinations?>? = response?.pricingCfData
        // Collects fee combinations by their non-null key while CFManager receives the same data.
        val ibibocodes = HashMap<String, FeeCombinations>()

        convFeeCombMap?.let { combinations ->
            for ((key, value) in combinations) {
                // Null combinations are skipped; a null charges list yields a combination with an
                // empty charges list.
                if (value != null) {
                    val chargesList = ArrayList<ConvenienceFeeCharges>()
                    (value.charges as List<Charges>?)?.forEach { chargeModel ->
                        chargesList.add(
                            ConvenienceFeeCharges(
                                chargeModel.chargeUUID,
                                chargeModel.chargeName,
                                chargeModel.baseFee,
                                chargeModel.taxAmount,
                                chargeModel.ruleId
                            )
                        )
                    }

                    val feeCombinations = FeeCombinations(
                        value.combinationUUID,
                        value.requestUUID,
                        chargesList
                    )

                    if (key != null) {
                        ibibocodes[key] = feeCombinations
                    }
                    // A null key is stored in CFManager under the empty string, while ibibocodes
                    // keeps only non-null keys.
                    CFManager.addCFData(key ?: "", feeCombinations, false)
                }
            }
        }

        val jsonObject: JSONObject? = response?.rawResponse

        // A missing or empty raw response reports null rather than an empty list. A non-empty
        // response whose groups hold no banks reports an empty list.
        if (jsonObject == null || jsonObject.length() == 0) {
            emiCalculationListener.onEmiCalculated(null)
            return
        }

        // The raw JSON is two levels deep: group key, then bank code, then an object of EMI
        // fields. For example, {"g":{"A":{...},"B":{...}}} yields two EmiDetails with emiBankCode
        // "A" and "B".
        val iterator = jsonObject.keys()
        val emiDetailsList = ArrayList<EmiDetails>()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val bankIterator = jsonObject.getJSONObject(key).keys()
            bankIterator?.let { bankIt ->
                while (bankIt.hasNext()) {
                    val bankCode = bankIt.next()
                    val jsonResponse =
                        jsonObject.getJSONObject(key).getJSONObject(bankCode)
                    val emiDetails = EmiDetails()
                    val offerDiscount = NceDiscount()
                    val nceDiscount = NceDiscount()
                    // getDouble and getString throw a JSONException when a field is missing or not
                    // convertible, so each of these fields must be present in every bank entry.
                    emiDetails.transactionAmount = jsonResponse.getDouble("transactionAmount")
                    emiDetails.emiAmount = jsonResponse.getDouble("emiAmount")
                    emiDetails.additionalCost = jsonResponse.getDouble("additionalCost")
                    emiDetails.bankRate = jsonResponse.getDouble("bankRate")
                    emiDetails.bankCharge = jsonResponse.getDouble("bankCharge")
                    emiDetails.amount = jsonResponse.getDouble("amount")
                    emiDetails.cardType = jsonResponse.getString("cardType")
                    emiDetails.tenure = jsonResponse.getString("tenure")
                    emiDetails.loanAmount = jsonResponse.getString("loanAmount")
                    // offerDiscount and nceDiscount objects are required in every entry. A
                    // discount is attached only when its total is non-zero; otherwise the field on
                    // emiDetails stays unset.
                    val offerDiscountJsonResponse = jsonResponse.getJSONObject("offerDiscount")
                    offerDiscount.total = offerDiscountJsonResponse.optDouble("total")
                    if (offerDiscount.total != 0.0) {
                        offerDiscount.instant = offerDiscountJsonResponse.optDouble("instant")
                        offerDiscount.cashback = offerDiscountJsonResponse.optDouble("cashback")
                        emiDetails.offerDiscount = offerDiscount
                    }
                    val nceDiscountJsonResponse = jsonResponse.getJSONObject("nceDiscount")
                    nceDiscount.total = nceDiscountJsonResponse.optDouble("total")
                    if (nceDiscount.total != 0.0) {
                        nceDiscount.instant = nceDiscountJsonResponse.optDouble("instant")
                        nceDiscount.cashback = nceDiscountJsonResponse.optDouble("cashback")
                        emiDetails.nceDiscount = nceDiscount
                    }

                    // Support sku_level_offer
                    if ((jsonResponse.optJSONArray("sku")?.length() ?: 0) > 0) {
                        // When an sku array is present, per-SKU discounts are summed and overwrite
                        // the top-level values. Example: entries with offerDiscount instant 10,
                        // cashback 5 and instant 20, cashback 0 give instant 30, cashback 5, total
                        // 35.
                        var amounPerSkuObject: JSONObject?
                        val skuObjectArray: JSONArray? = jsonResponse.optJSONArray("sku")
                        var skuObject: JSONObject?
                        var instantOfferDiscountSum: Double
                        var cashbackOfferDiscountSum: Double
                        var aggregatedCashbackOfferDiscountSum: Double
                        var aggregatedInstantOfferDiscountSum: Double
                        instantOfferDiscountSum = 0.0
                        cashbackOfferDiscountSum = 0.0
                        aggregatedCashbackOfferDiscountSum = 0.0
                        aggregatedInstantOfferDiscountSum = 0.0
                        var i = 0
                        val length = skuObjectArray?.length() ?: 0
                        // Every SKU entry must contain both offerDiscount and nceDiscount objects,
                        // otherwise getJSONObject throws. Missing instant or cashback values
                        // inside them count as 0.0.
                        while (i < length) {
                            amounPerSkuObject = skuObjectArray?.getJSONObject(i)
                            skuObject = amounPerSkuObject?.getJSONObject("offerDiscount")
                            instantOfferDiscountSum += skuObject?.optDouble("instant", 0.0) ?: 0.0
                            cashbackOfferDiscountSum += skuObject?.optDouble("cashback", 0.0) ?: 0.0
                            // The nceDiscount sums are collected in the aggregated variables and
                            // kept apart from the offer sums.
                            skuObject = amounPerSkuObject?.getJSONObject("nceDiscount")
                            aggregatedInstantOfferDiscountSum += skuObject?.optDouble("instant", 0.0) ?: 0.0
                            aggregatedCashbackOfferDiscountSum += skuObject?.optDouble("cashback", 0.0) ?: 0.0
                            i++
                        }
                        offerDiscount.instant = instantOfferDiscountSum
                        offerDiscount.cashback = cashbackOfferDiscountSum
                        offerDiscount.total =
                            instantOfferDiscountSum + cashbackOfferDiscountSum
                        nceDiscount.instant = aggregatedInstantOfferDiscountSum
                        nceDiscount.cashback = aggregatedCashbackOfferDiscountSum
                        nceDiscount.total =
                            aggregatedInstantOfferDiscountSum + aggregatedCashbackOfferDiscountSum
                        // In the SKU case both discounts are always attached, even when their sums
                        // are zero.
                        emiDetails.offerDiscount = offerDiscount
                        emiDetails.nceDiscount = nceDiscount
                    }

                    // totalPayableAmount and revisedPrincipal are required. The following
                    // optDouble fields become NaN when absent.
                    emiDetails.totalPayableAmount = jsonResponse.getDouble("totalPayableAmount")
                    emiDetails.revisedPrincipal = jsonResponse.getDouble("revisedPrincipal")
                    emiDetails.subventionAmount = jsonResponse.optDouble("subventionAmount")
                    emiDetails.emiValue = jsonResponse.optDouble("emi_value")
                    emiDetails.emiInterestPaid = jsonResponse.optDouble("emi_interest_paid")
                    emiDetails.emiBankCode = bankCode

                    // processingFee is optional. When present, both fee and message are required,
                    // and a fee string that does not parse as a number becomes null.
                    if (jsonResponse.has("processingFee")) {
                        val feeObject = jsonResponse.getJSONObject("processingFee")
                        emiDetails.processingFee = feeObject.getString("fee").toDoubleOrNull()
                        emiDetails.processingFeeMessage = feeObject.getString("message")
                    }
                    emiDetailsList.add(emiDetails)
                }
            }
        }

        // The listener receives the details collected from all groups
        emiCalculationListener.onEmiCalculated(emiDetailsList)
    }

    /**
     * Builds the request in three stages: offer keys from a non-SKU selected offer, SKU details
     * when there is no selection or it is SKU-level, and an optional OfferRequest. The request is
     * then dispatched.
     */
    override fun sendRequest() {
        val offerkeyWithAutomaticCheckArray = JSONArray()
        var selectedOfferInfo =
            InternalConfig.selectedOfferInfo
        // A non-SKU selected offer puts every key of its offerMap into the plain offer-key array
        // and disables auto-apply. If the map has no keys, autoApplyOffer is left as it was.
        if (selectedOfferInfo != null && !selectedOfferInfo.isSkuOffer) {
            val selectedOfferInfoHashMap =
                selectedOfferInfo.offerMap
            if (selectedOfferInfoHashMap != null) {
                for (offerKey in selectedOfferInfoHashMap.keys) {
                    offerkeyWithAutomaticCheckArray.put(offerKey)
                    emiRequest.autoApplyOffer = false
                }
            }
        }

        var skuJsonString: String? = null
        var paymentRequest: PaymentRequest? = null
        var offerRequest: OfferRequest? = null

        selectedOfferInfo =
            InternalConfig.selectedOfferInfo
        // This branch is the complement of the check above, so exactly one of plain offer keys or
        // SKU details is prepared.
        if (selectedOfferInfo == null || selectedOfferInfo.isSkuOffer) {

            val amountPerSKU = JSONArray()

            var sum = BigDecimal.ZERO
            val skus = paymentParams.skuDetails?.skus
            // Each SKU becomes one JSON entry, and its amount times quantity is added to a
            // BigDecimal running total.
            if (skus != null) {
                for (sku in skus) {
                    val amountPerSku = JSONObject()
                    val currentOfferInfo = InternalConfig.selectedOfferInfo
                    if (currentOfferInfo != null) {
                        val offerMap = currentOfferInfo.offerMap
                        if (offerMap != null) {
                            for (offerInfo in offerMap.values) {
                                // A later matching offer replaces offer_key with its own
                                // single-key array. A non-matching offer sets auto-apply true only
                                // while no key has been set, so a match decides the flag no matter
                                // where it falls in the offer map.
                                if (offerInfo.sku?.skuId == sku.skuId) {
                                    val skuLevelOfferKeyJsonArray =
                                        JSONArray()
                                    skuLevelOfferKeyJsonArray.put(
                                        offerInfo.offerKey
                                    )
                                    amountPerSku.put("offer_key", skuLevelOfferKeyJsonArray)
                                    emiRequest.autoApplyOffer = false
                                    amountPerSku.put("offer_auto_apply", false)
                                } else if (!amountPerSku.has("offer_key")) {
                                    amountPerSku.put("offer_auto_apply", true)
                                }
                            }
                        }
                    }
                    amountPerSku.put("sku_id", sku.skuId)
                    // Each factor goes through Double to BigDecimal. For example, 2 × 100 plus 1 ×
                    // 50 gives 250.
                    sum += sku.skuAmount.toDouble().toBigDecimal() * sku.quantity.toDouble().toBigDecimal()
                    amountPerSku.put("amount_per_sku", sku.skuAmount)
                    amountPerSku.put("quantity", sku.quantity)
                    amountPerSku.put("sku_name", sku.skuName)
                    amountPerSKU.put(amountPerSku)
                }
            }

            var skuDetailsJson: JSONObject? = null
            // SKU details are sent only when the SKU total equals the payment amount. compareTo
            // ignores scale, so 250 and 250.0 match, but a total of 250 against an amount of 249.5
            // leaves skuJsonString null. A missing amount is compared as 0.
            if (sum.compareTo((paymentParams.amount?.toDouble() ?: 0.0).toBigDecimal()) == 0) {
                skuDetailsJson = JSONObject()
                skuDetailsJson.put("sku_details", amountPerSKU)
            }
            skuJsonString = skuDetailsJson?.toString()
        }

        // txnAmount and additionalCharges are passed through toLong, so any fractional part is
        // dropped. Missing bank codes stay null, while emiCodes is always copied into a new list.
        val paymentRequestBuilder = PaymentRequest.Builder()
            .setTxnAmount(emiRequest.txnAmount.toLong())
            .setAdditionalCharges(emiRequest.additionalCharges?.toLong() ?: 0L)
            .setOfferKeys(offerkeyWithAutomaticCheckArray)
            .setBankCodes(emiRequest.bankCodes?.let { ArrayList(it) })
            .setEmiCodes(ArrayList(emiRequest.emiCodes))
            .setSkuDetails(skuJsonString)
            .setAutoApply(emiRequest.autoApplyOffer)
            .setPayUAdditionalCharges(paymentParams.additionalCharges)
            .setPercentageAdditionalCharges(paymentParams.percentageAdditionalCharges)
            .setTransactionId(paymentParams.transactionId)
            .setCardBin(emiRequest.cardBin)

        // The OfferRequest is built only when validation is requested; otherwise null is set on
        // the payment request.
        if (validateOffers) {
            // Starts as an empty array, which is what gets sent when a SKU-level offer is selected
            // or when the enforcement list is empty.
            var offerKeySelected: JSONArray? = JSONArray()
            val userselectedOfferInfo =
                InternalConfig.userSelectedOfferInfo
            if (userselectedOfferInfo != null) {
                if (!userselectedOfferInfo.isSkuOffer) {
                    offerKeySelected = JSONArray()
                    val key = userselectedOfferInfo.offerKey
                    offerKeySelected.put(key)
                    offerApplied = false
                }
            }
            val enforcementKeys = paymentParams.enforcementOfferKeys
            // Enforcement keys apply only when the user has not selected an offer. Blank keys are
            // dropped, and if none remain the keys become null, e.g. ["A"," "] gives ["A"] and ["
            // ",""] gives null.
            if (userselectedOfferInfo == null) {
                if (enforcementKeys != null && enforcementKeys.isNotEmpty()) {
                    offerKeySelected = JSONArray()
                    val keysFiltered = enforcementKeys.filter { it.trim().isNotEmpty() }
                    for (key in keysFiltered) {
                        offerKeySelected.put(key)
                    }
                    if (offerKeySelected.length() <= 0) {
                        offerKeySelected = null
                    }
                }
            }
            var skuJsonObject: JSONObject? = null
            val selectedSkuOfferInfo = InternalConfig.userSelectedOfferInfo
            // A selected offer that is not SKU-level sends no SKU details
            if (selectedSkuOfferInfo == null || selectedSkuOfferInfo.isSkuOffer) {
                // The returned pair supplies the SKU JSON and replaces offerApplied, which then
                // feeds setAutoApply below.
                val info = PaymentModeBuilder.buildSkuDetails(paymentParams, offerApplied)
                skuJsonObject = info.first
                offerApplied = info.second
            }
            startTime = System.currentTimeMillis()

            val cardToken =
                requestParams.cardToken
            // The raw card number is sent only when there is no card token; with a token, the
            // number is set to null.
            val cardNumber: String? = if (cardToken.isNullOrEmpty()) {
                requestParams.cardNumber
            } else {
                null
            }
            val cardTokenReq = CardTokenRequest.Builder(
                requestParams.category,
                requestParams.paymentCode
            )
                .setVpa(requestParams.vpa)
                .setCardNumber(cardNumber)
                .setCardToken(cardToken)
                .setCardTokenType(requestParams.cardTokenType)
                .build()

            val userId = requestParams.userToken
            val emailId = requestParams.email
            val phoneNumber = requestParams.phone
            val userDetailsRequestBuilder = UserDetailsRequest.Builder(userId)
                .setEmail(emailId)
                .setPhoneNo(phoneNumber)

            // The logged-in phone number is added only when personalized offers are flagged as
            // available in InternalConfig.
            if (InternalConfig.isUserPersonalizedOffersAvailable) {
                userDetailsRequestBuilder.setLoggedInPhoneNumber(requestParams.loggedInPhoneNumber)
            }
            val userDetailsRequest = userDetailsRequestBuilder.build()
            offerRequest = OfferRequest.Builder(requestParams.amount)
                .setOfferKeys(offerKeySelected)
                .setPaymentDetail(cardTokenReq)
                .setUserDetail(userDetailsRequest)
                .setSkuJson(skuJsonObject?.toString())
                .setAutoApply(offerApplied)
                .setMerchantKey(requestParams.key)
                .build()
        }

        // Shared settings are applied after the optional offer block, so they are set whether or
        // not offers are validated.
        paymentRequestBuilder.setOfferRequest(offerRequest)
        paymentRequestBuilder.setPlatform("Android_SDK".uppercase())
        paymentRequestBuilder.setPricingEnabled(Utils.isPricingLiveModeEnabled("EMI"))
        paymentRequestBuilder.setMerchantKey(paymentParams.key)
        paymentRequestBuilder.setDisableConvFeeCompounding(InternalConfig.disableConvFeeCompounding)
        paymentRequestBuilder.setCompoundingPercentage(InternalConfig.compoundingPercentage)
        paymentRequest = paymentRequestBuilder.build()

        // This timestamp, taken right before dispatch, is the one onResponse subtracts to compute
        // event_time.
        startTime = System.currentTimeMillis()

        // The task itself is passed in both callback positions, and as a FetchResponseCallback its
        // onResponse handles the reply.
        PayuTaskDispatcher(requestParams.key, payuConfig).calculateEmi(
            paymentRequest,
            this,
            this
        )
    }

    /**
     * This is the same name that onResponse uses in its analytics event label.
     */
    override fun getApiName(): String {
        return "calculate_emi_hash"
    }
}
