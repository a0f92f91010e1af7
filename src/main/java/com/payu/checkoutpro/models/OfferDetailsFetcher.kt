/*
 * Fetches every offer that applies to the current payment and sorts the response into instant, SKU
 * and cashback offer lists for the checkout UI. sendRequest builds a FetchOfferRequest from the
 * amount, user token, offer keys and optional per-SKU JSON, records startTime, and dispatches the
 * request with this object as its callback. onResponse resets the shared EMI state in
 * InternalConfig, copies the personalization and coupon flags, and turns each raw offer into an
 * OfferInfo through addOfferInfo, which drops offers that fail the category or payment-filter
 * checks. It then logs an analytics event and hands the result to the listener held in
 * ApiResponseDispatcher.cachedResponse, or null when no offers survived; sendRequest must run
 * first because the elapsed time is measured from the startTime it sets.
 */
package com.payu.checkoutpro.models

import com.payu.base.models.BankOfferInfoCards
import com.payu.base.models.CardType
import com.payu.base.models.CardsOfferInfo
import com.payu.base.models.DiscountDetailsofOffers
import com.payu.base.models.EmiOfferInfo
import com.payu.base.models.FetchOfferDetails
import com.payu.base.models.InternalConfig
import com.payu.base.models.NetworkOfferInfoCards
import com.payu.base.models.OfferInfo
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PayUUserDetail
import com.payu.base.models.PaymentType
import com.payu.base.models.SKU
import com.payu.checkoutpro.utils.ApiResponseDispatcher
import com.payu.checkoutpro.utils.CallbackStatus
import com.payu.checkoutpro.utils.CheckoutUtils
import com.payu.checkoutpro.utils.LogLevel
import com.payu.checkoutpro.utils.Priority
import com.payu.india.Interfaces.TransactionResponseCallback
import com.payu.india.Model.FetchOffer.FetchOfferRequest
import com.payu.india.Model.EMIOptionInOffers
import com.payu.india.Model.FetchOffer.SkuOfferInfo
import com.payu.india.Model.FetchOfferInfo
import com.payu.india.Model.PaymentOptionOfferinfo
import com.payu.india.Model.PayuResponse
import com.payu.india.Tasks.PayuTaskDispatcher
import com.payu.paymentparamhelper.PaymentParams
import com.payu.paymentparamhelper.Sku
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.SensitiveMasker
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal

/**
 * Serves both as the request builder, through HashRequestBase, and as the
 * TransactionResponseCallback that PayuTaskDispatcher reports back to, so one instance covers a
 * whole request and response cycle.
 */
class OfferDetailsFetcher (
    paymentParams:PaymentParams,
    val payUPaymentParams: PayUPaymentParams
): HashRequestBase(payUPaymentParams,paymentParams), TransactionResponseCallback {
    /**
     * Holds the raw last PayuResponse, including a null one, and is assigned before any parsing so
     * it is set even when no offer survives the filters.
     */
    var response: PayuResponse? = null

    override fun onResponse(payuResponse: PayuResponse?) {

        // totalTime is the delay since sendRequest set startTime; for example, a startTime of 1000
        // ms and a response at 1450 ms log 450 as event_time.
        val responseTime = System.currentTimeMillis()
        val totalTime = responseTime - startTime
        // Both EMI lists are replaced with fresh empty lists on every response, null or not, so
        // entries from an earlier fetch do not carry over into this one.
        InternalConfig.noCostEmi = arrayListOf()
        InternalConfig.offerBankListEmi = arrayListOf()
        response = payuResponse
        val fetchOffers: ArrayList<OfferInfo> = arrayListOf()
        val fetchInstantOffers: ArrayList<OfferInfo> = arrayListOf()
        // Each flag is written only when the response carries a non-null value; otherwise
        // InternalConfig keeps whatever value it held before.
        if (payuResponse != null && payuResponse.fetchOfferDetails != null) {
            val b1 = payuResponse.fetchOfferDetails!!.userPersonalizedOffersAvailable
            if (b1 != null) {
                InternalConfig.isUserPersonalizedOffersAvailable = b1
            }
        }
        if (payuResponse != null && payuResponse.fetchOfferDetails != null) {
            val b1 = payuResponse.fetchOfferDetails!!.couponsAvailable
            if (b1 != null) {
                InternalConfig.couponsAvailable = b1
            }
        }
        val fetchCashBacks: ArrayList<OfferInfo> = arrayListOf()
        payuResponse
            ?.fetchOfferDetails
            ?.offers
            ?.let { it as List<FetchOfferInfo> }
            ?.let {
                // The offers list feeds two outputs: INSTANT entries go here, and CASHBACK or REWARD
                // entries go to fetchCashBacks below. Entries of any other offerType are ignored.
                val instantOffers = it.filter { fData -> fData.offerType=="INSTANT"}
                for (offers in instantOffers) {
                    addOfferInfo(offers, null, fetchInstantOffers)
                }
            }

        // SKU offers all go into fetchOffers; each one is linked to the SKU it came with so that
        // addOfferInfo can build its productInfo.
        payuResponse?.fetchOfferDetails?.skuOffers?.let {
            for (f in it as List<SkuOfferInfo>) {
                // Entries without a sku still get their offers added, just with no SKU
                // attached.
                (f.offers as List<FetchOfferInfo>?)?.let { fetchOfferInfos ->
                    f.sku?.let { sku ->
                        for (fetchOffer in fetchOfferInfos) {
                            addOfferInfo(fetchOffer, sku, fetchOffers)
                        }
                    } ?: run {
                        for (fetchOffer in fetchOfferInfos) {
                            addOfferInfo(fetchOffer, null, fetchOffers)
                        }
                    }
                }
            }
        }

        // This is a second pass over the same offers list as the INSTANT pass; an offer whose type
        // is neither INSTANT, CASHBACK nor REWARD reaches no list.
        payuResponse
            ?.fetchOfferDetails
            ?.offers
            ?.let { it as List<FetchOfferInfo> }
            ?.let {
                val cashbackOffers = it.filter { fData -> fData.offerType=="CASHBACK" || fData.offerType=="REWARD" }
                for (offers in cashbackOffers) {
                    addOfferInfo(offers, null, fetchCashBacks)
                }
            }
        // The request payload is masked, wrapped under "request" in a new JSON object, and the
        // whole string is masked again before it is logged as event_value.
        val jsonRequest: String? = payuConfig.data
        val jsonObjectApiLog = AnalyticsUtils.getAnalyticsJsonWithBasicProperties(
            null,
            "CP_API: get_all_offer_details",
            "com.payu.checkoutpro",
            "PayUCheckoutProWrapper",
            "3.3.13"
        )
        jsonObjectApiLog?.put("event_time",totalTime)
        jsonObjectApiLog?.put(
            "event_value",
            SensitiveMasker.maskSensitiveData(
                JSONObject().apply { put("request",
                    SensitiveMasker.maskSensitiveData(jsonRequest ?: "")) }.toString())
        )
        jsonObjectApiLog?.put("event_type", LogLevel.Info)
        jsonObjectApiLog?.put("status", CallbackStatus.Success)
        jsonObjectApiLog?.put("event_severity", Priority.Low)
        AnalyticsUtils.addLogInLogListWithoutContext(jsonObjectApiLog)
        // In both branches the order is the same: clear inProgress, copy the listener into
        // pendingCallback, store the response, invoke it, then clear pendingCallback. If
        // cachedResponse is null, nothing is invoked.
        if (fetchOffers.isEmpty() && fetchInstantOffers.isEmpty() && fetchCashBacks.isEmpty()){
            ApiResponseDispatcher.cachedResponse?.inProgress = false
            ApiResponseDispatcher.pendingCallback = ApiResponseDispatcher.cachedResponse?.listener
            ApiResponseDispatcher.cachedResponse?.response = null
            // When all three lists are empty the listener receives null rather than a
            // FetchOfferDetails holding empty lists.
            ApiResponseDispatcher.pendingCallback?.invoke(ApiResponseDispatcher.cachedResponse?.response as FetchOfferDetails?)
            ApiResponseDispatcher.pendingCallback = null
        }else {
            // The constructor order is instant offers, SKU offers, then cashback offers.
            val fetchOfferDetails = FetchOfferDetails(fetchInstantOffers,fetchOffers,fetchCashBacks)
            ApiResponseDispatcher.cachedResponse?.inProgress = false
            ApiResponseDispatcher.pendingCallback = ApiResponseDispatcher.cachedResponse?.listener
            ApiResponseDispatcher.cachedResponse?.response = fetchOfferDetails
            ApiResponseDispatcher.pendingCallback?.invoke(ApiResponseDispatcher.cachedResponse?.response as FetchOfferDetails?)
            ApiResponseDispatcher.pendingCallback = null
        }
    }

    override fun getApiName(): String {
        return "get_all_offer_details"
    }

    /**
     * Builds the offer request and sends it. The amount and token come from paymentParams, while
     * the SKU details and enforcement keys come from payUPaymentParams.
     */
    override fun sendRequest() {
        val inputJSON = JSONObject()
        val offerKeys = arrayListOf<String>()

        // Only the applied coupon key is ever added here, so offerKeys holds either zero or one
        // entry.
        InternalConfig.appliedCouponOfferKey?.let { offerKeys.add(it) }
        val fetchOfferBuilder = FetchOfferRequest
            .Builder(paymentParams.amount.toDouble(), paymentParams.userToken)
        // rawOffer stays null when there are no skuDetails, when the skus list is null or empty,
        // or when the SKU total does not match the payment amount. In every one of those cases no
        // sku_details are sent.
        val rawOffer : String? = payUPaymentParams.skuDetails?.let { skuDetails ->
            skuDetails.skus?.takeIf { it.isNotEmpty() }?.let {  skus ->

                var calculatedAmount = BigDecimal.ZERO
                val skuDetailsArray = JSONArray()
                // Every SKU object receives its own copy of the same offer keys array.
                skus.forEach { sku ->
                    val skuSpecificOfferKeysArray = JSONArray()
                    offerKeys.forEach {
                        val offerKey: String = it
                        skuSpecificOfferKeysArray.put(offerKey)
                    }
                    val skuObject = JSONObject()
                    skuObject.put("sku_id", sku.skuId)
                    // Each line adds price times quantity as BigDecimal; for example, SKUs of
                    // 100.0 × 2 and 50.5 × 1 give a total of 250.5.
                    calculatedAmount += sku.skuAmount.toDouble().toBigDecimal() * sku.quantity.toDouble().toBigDecimal()
                    skuObject.put("amount_per_sku", sku.skuAmount)
                    skuObject.put("quantity", sku.quantity)
                    skuObject.put("offer_key",skuSpecificOfferKeysArray)
                    skuDetailsArray.put(skuObject)
                }

                // Check if the total amount in SKUs is equal to payUPaymentParams.amount
                if (calculatedAmount.compareTo((payUPaymentParams.amount?.toDouble() ?: 0.0).toBigDecimal()) == 0) {
                    inputJSON.put("sku_details",skuDetailsArray)
                    inputJSON.toString()
                } else {
                    // Amount mismatch; skip adding SKU details
                    null
                }
            }
        }

        // If no coupon key was applied, enforcementOfferKeys are sent instead.
        val fetchOfferRequest: FetchOfferRequest = fetchOfferBuilder
            .setRawOfferJson(rawOffer)
            .setLoggedInPhoneNumber(paymentParams.loggedInPhoneNumber)
            .setConsented(
                    InternalConfig.isUserConsentAvailableForPersonalisedOffers
        ).setOfferKeys(offerKeys.ifEmpty { payUPaymentParams.enforcementOfferKeys })
            .build()
        val payuTaskDispatcher = PayuTaskDispatcher(
            paymentParams.key,
            payuConfig
        )
        // startTime is set just before dispatch so that totalTime in onResponse covers only the
        // round trip.
        startTime = System.currentTimeMillis()
        // The reply arrives in onResponse of this same instance.
        payuTaskDispatcher.fetchAllOffers(fetchOfferRequest, this, this)
    }


    /**
     * Converts one FetchOfferInfo into an OfferInfo and appends it to the given list, but only if
     * it passes the category check and then either isAllPaymentMethodsAvailable or at least one
     * payment-filter check. The sku is mutated here, because its name is set from the matching
     * merchant SKU.
     */
    private fun addOfferInfo(
        fetchOfferDetails: FetchOfferInfo,
        sku: Sku?,
        fetchOfferDetailsArrayList: ArrayList<OfferInfo>
    ) {

        // An offer whose offerCategory is non-empty and not "MYSTERY_OFFER" (case ignored) is dropped
        // unless isSkuOffer or isNce is true. A null or empty offerCategory always passes this check.
        if (fetchOfferDetails.offerCategory
                ?.isNotEmpty() == true && !fetchOfferDetails.offerCategory
                .equals("MYSTERY_OFFER", ignoreCase = true) && !fetchOfferDetails.isSkuOffer && !fetchOfferDetails.isNce
        ) {
            return
        }
        // Stays null when the response carries no discount details, and is passed as null into
        // OfferInfo.
        var discountDetailOfOffers : DiscountDetailsofOffers? = null
        fetchOfferDetails
            .discountDetailsOfOffers
            ?.let {
                discountDetailOfOffers = DiscountDetailsofOffers(it.discountPercentage,
                    it.maxDiscount, it.offerType, it.discount, it.discountedAmount)
            }
        // toBaseOfferInfos already returns null for empty input, so each wrapper below exists only
        // when at least one of its lists has entries. CardsOfferInfo is null unless the bank
        // wrapper or the network wrapper exists.
        val bankOffers = fetchOfferDetails.cardsOfferInfo?.bankOffers
        val bankOffersList = toBaseOfferInfos(bankOffers?.bankOffers)
        val cardOffersList = toBaseOfferInfos(bankOffers?.cardOffers)
        val bankOfferInfoCards = if (!bankOffersList.isNullOrEmpty() || !cardOffersList.isNullOrEmpty()) {
            BankOfferInfoCards(bankOffersList, cardOffersList)
        } else null

        val networkOffers = fetchOfferDetails.cardsOfferInfo?.networkOffers
        val networkOfferInfoCcList = toBaseOfferInfos(networkOffers?.ccNetworkOffers)
        val networkOfferInfoDcList = toBaseOfferInfos(networkOffers?.dcNetworkOffers)
        val networkOfferInfoCards = if (!networkOfferInfoCcList.isNullOrEmpty() || !networkOfferInfoDcList.isNullOrEmpty()) {
            NetworkOfferInfoCards(networkOfferInfoCcList, networkOfferInfoDcList)
        } else null
        val cardsOfferInfo = if (bankOfferInfoCards != null || networkOfferInfoCards != null) {
            CardsOfferInfo(bankOfferInfoCards, networkOfferInfoCards)
        } else null

        // Credit card EMI, debit card EMI and bank EMI lists are each built with the offer's isNce
        // flag and are left null when empty. EmiOfferInfo is null when all three are null or
        // empty.
        val emiCcOffers = fetchOfferDetails.emiOfferInfo?.emiOffers
        val emiDcOffers = fetchOfferDetails.emiOfferInfo?.cardEmiOffers
        val emiCardlessOffers = fetchOfferDetails.emiOfferInfo?.bankEmiOffers
        val emiOfferCcList = if (!emiCcOffers.isNullOrEmpty()) {
            CheckoutUtils.buildOfferInfoList(emiCcOffers as ArrayList<EMIOptionInOffers>, fetchOfferDetails.isNce) } else null
        val emiOfferDcList = if (!emiDcOffers.isNullOrEmpty()) {
            CheckoutUtils.buildOfferInfoList(emiDcOffers as ArrayList<EMIOptionInOffers>, fetchOfferDetails.isNce) } else null
        val emiCardlessList = if (!emiCardlessOffers.isNullOrEmpty()) {
            CheckoutUtils.buildOfferInfoList(emiCardlessOffers as ArrayList<EMIOptionInOffers>, fetchOfferDetails.isNce) } else null
        val emiOfferInfo = if (!emiOfferCcList.isNullOrEmpty() || !emiOfferDcList.isNullOrEmpty() || !emiCardlessList.isNullOrEmpty()) {
            EmiOfferInfo(emiOfferCcList, emiOfferDcList, emiCardlessList) } else null

        // This matches on skuId against the response SKU's skuId and passes the matching skuName to
        // its name. It runs before productInfo is built, so SKU(...) reads the sku after the name has been
        // called.
        payUPaymentParams.skuDetails?.let { skuDetails ->
            skuDetails.skus?.let {  skus ->
                for (skuInfo in skus){
                    if (skuInfo.skuId == sku?.skuId){
                        sku!!.name = skuInfo.skuName
                    }
                }
            }
        }

        // productInfo is null for offers that came without a SKU, such as instant and cashback
        // offers.
        val productInfo = if (sku != null) SKU(sku.quantity,
            sku.skuAmount,
            sku.skuId,
            sku.name) else null
        // payUUserDetail is null when the response has no userDetail.
        val payUUserDetail = fetchOfferDetails.userDetail?.let { PayUUserDetail(
            it.firstName,
            it.phoneNo, it.email
        ) }

        // The OfferInfo is fully built before the filter below, so it is constructed even when
        // that filter then discards it.
        val finalOfferInfo = OfferInfo(
            productInfo,
            fetchOfferDetails.type,
            fetchOfferDetails.offerKey,
            fetchOfferDetails.title,
            fetchOfferDetails.description,
            fetchOfferDetails.tnc,
            fetchOfferDetails.tncLink,
            fetchOfferDetails.minTxnAmount,
            fetchOfferDetails.maxTxnAmount,
            fetchOfferDetails.offerType,
            fetchOfferDetails.validFrom,
            fetchOfferDetails.validTo,
            fetchOfferDetails.isNce,
            fetchOfferDetails.isSkuOffer,
            fetchOfferDetails.isAllPaymentMethodsAvailable,
            discountDetailOfOffers,
            toBaseOfferInfos(fetchOfferDetails.netBankingOffers),
            toBaseOfferInfos(fetchOfferDetails.walletOffers),
            toBaseOfferInfos(fetchOfferDetails.upiOffers),
            toBaseOfferInfos(fetchOfferDetails.bnplOffers),
            cardsOfferInfo,
            emiOfferInfo,
            toBaseOfferInfos(fetchOfferDetails.clwOffers),
            fetchOfferDetails.isToDisplay,
            fetchOfferDetails.isUserVerificationRequired,
            payUUserDetail
        )

        // When isAllPaymentMethodsAvailable is true the offer is kept without any payment filter check. Otherwise it is
        // kept only if at least one non-empty payment option list passes the filter. Network lists
        // pass their codes as card_scheme rather than enforce_ibiboCode. EMI lists pass only the
        // card type. The upiOffers list is tried as both UPI_INTENT and UPI.
        if (fetchOfferDetails.isAllPaymentMethodsAvailable){
            fetchOfferDetailsArrayList.add(finalOfferInfo)
        }else{
            //Check if offer is relevant for NB, UPI, UPI Intent, Cards, Wallet, CLW, EMI, BNPL.
            if (((fetchOfferDetails.netBankingOffers?.isEmpty() == false && isPaymentOfferAvailable(PaymentType.NB,
                    ibiboCode = fetchOfferDetails.netBankingOffers?.joinIbiboCodes()))
                        || (fetchOfferDetails.bnplOffers?.isEmpty() == false && isPaymentOfferAvailable(PaymentType.BNPL,
                    ibiboCode = fetchOfferDetails.bnplOffers?.joinIbiboCodes()))
                        || (fetchOfferDetails.walletOffers?.isEmpty() == false && isPaymentOfferAvailable(PaymentType.WALLET,
                    ibiboCode = fetchOfferDetails.walletOffers?.joinIbiboCodes()))
                                || (fetchOfferDetails.cardsOfferInfo?.bankOffers?.bankOffers?.isEmpty() == false && isPaymentOfferAvailable(
                    paymentType = PaymentType.CARD, cardType = CardType.CC, ibiboCode =  fetchOfferDetails.cardsOfferInfo?.bankOffers?.bankOffers?.joinIbiboCodes()))
                                || (fetchOfferDetails.cardsOfferInfo?.networkOffers?.ccNetworkOffers?.isEmpty() == false && isPaymentOfferAvailable(
                    paymentType = PaymentType.CARD, cardType = CardType.CC,
                    cardScheme = fetchOfferDetails.cardsOfferInfo?.networkOffers?.ccNetworkOffers?.joinIbiboCodes()))
                                || (fetchOfferDetails.cardsOfferInfo?.bankOffers?.cardOffers?.isEmpty() == false && isPaymentOfferAvailable(
                    paymentType = PaymentType.CARD, cardType = CardType.DC,
                    ibiboCode = fetchOfferDetails.cardsOfferInfo?.bankOffers?.cardOffers?.joinIbiboCodes()))
                                || (fetchOfferDetails.cardsOfferInfo?.networkOffers?.dcNetworkOffers?.isEmpty() == false && isPaymentOfferAvailable(
                    paymentType = PaymentType.CARD, cardType = CardType.DC,
                    cardScheme = fetchOfferDetails.cardsOfferInfo?.networkOffers?.dcNetworkOffers?.joinIbiboCodes()))
                                || (fetchOfferDetails.emiOfferInfo?.emiOffers?.isEmpty() == false && isPaymentOfferAvailable(PaymentType.EMI,
                    cardType = CardType.CC))
                                || (fetchOfferDetails.emiOfferInfo?.cardEmiOffers?.isEmpty() == false && isPaymentOfferAvailable(PaymentType.EMI,
                    cardType = CardType.DC))
                                || (fetchOfferDetails.clwOffers?.isEmpty() == false && isPaymentOfferAvailable(PaymentType.CLOSED_LOOP_WALLET,
                    ibiboCode = fetchOfferDetails.clwOffers?.joinIbiboCodes()))
                                || (fetchOfferDetails.upiOffers?.isEmpty() == false && isPaymentOfferAvailable(PaymentType.UPI_INTENT,
                    ibiboCode = fetchOfferDetails.upiOffers?.joinIbiboCodes()))
                                || (fetchOfferDetails.upiOffers?.isEmpty() == false && isPaymentOfferAvailable(PaymentType.UPI,
                ibiboCode = fetchOfferDetails.upiOffers?.joinIbiboCodes())))){
                fetchOfferDetailsArrayList.add(finalOfferInfo)
            }
        }
    }

    /**
     * Shared helpers that work on the raw offer lists and hold no state.
     */
    companion object{
        @JvmStatic
        fun toBaseOfferInfos(list: List<*>?): ArrayList<com.payu.base.models.PaymentOptionOfferinfo>? {
            // Returns null rather than an empty list for null or empty input; the card and EMI
            // wrappers in addOfferInfo depend on that null to leave themselves out.
            if (list.isNullOrEmpty()) return null
            return arrayListOf<com.payu.base.models.PaymentOptionOfferinfo>().also { out ->
                for (o in list as List<PaymentOptionOfferinfo>) {
                    // Only the title, paymentCode and paymentOptionName are copied into the base
                    // model, and its first field is always null.
                    out.add(com.payu.base.models.PaymentOptionOfferinfo(
                        null,
                        o.title,
                        o.paymentCode,
                        o.paymentOptionName
                    ))
                }
            }
        }

        // Checks the payment filter for the given payment option
        private fun isPaymentOfferAvailable(
            paymentType: PaymentType,
            cardType: CardType? = null,
            cardScheme: String? = null,
            ibiboCode: String? = null
        ): Boolean {
            // A key is added only when its argument is non-null, so the map holds payment_type
            // plus at most the card type, card scheme or ibibo code given for each call. The match
            // itself is left to CheckoutUtils.matchesPaymentFilter.
            val map = hashMapOf<String, Any?>().apply {
                put("payment_type", paymentType.name)
                cardType?.let { put("card_type", it.name) }
                cardScheme?.let { put("card_scheme", it) }
                ibiboCode?.let { put("enforce_ibiboCode", it) }
            }
            return CheckoutUtils.matchesPaymentFilter(map)
        }

        // Joins the offers' codes with "|"
        @JvmStatic
        fun List<*>?.joinIbiboCodes(): String? {
            // A null receiver returns null, and so does an empty list, because the fold starts
            // from null. For example, codes X, Y and Z give "X|Y|Z", while a single code X gives
            // "X" with no separator.
            val list = (this ?: return null) as List<PaymentOptionOfferinfo>
            return list.fold<PaymentOptionOfferinfo, String?>(null) { out, offerinfoInternal ->
                "${out.orEmpty()}${if (out.isNullOrEmpty()) "" else "|"}${offerinfoInternal.paymentCode}"
            }
        }
    }
}
