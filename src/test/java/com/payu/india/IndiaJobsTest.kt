/*
 * Exercises the payment core's calls against GatewayStandIn: REST calls through
 * PayuTaskDispatcher, each signed by the merchant callback, and form commands through the task
 * classes, which read the request string form() stores on the shared PayuConfig. gateway() writes
 * the gateway's base URL into the app's payu_web_service_url meta-data and resets the gateway's
 * and IndiaRoutes' state, so tests can read GatewayStandIn.calls and override a route's answer.
 * await() drives the main looper until a callback answers. Several tests pin down how failures map
 * to codes: 5014 for an unreadable body, 5016 for a 5xx, 5019 when the answer has status zero, and
 * the server's own code, such as 400 or 429, otherwise.
 */
package com.payu.india

import android.os.Bundle
import android.os.Looper
import com.payu.india.Interfaces.NestedHashMapCallback
import com.payu.india.Model.ApiResponse
import com.payu.india.Model.CheckoutDetailsRequest
import com.payu.india.Model.MerchantWebService
import com.payu.india.Model.PaymentChargeRequest
import com.payu.india.Model.PaymentDetailsFlags
import com.payu.india.PostParams.WebServicePostParams
import com.payu.india.Model.DeviceIdRequest
import com.payu.india.Model.Emi
import com.payu.india.Model.EligibleEmiBins
import com.payu.india.Model.CardTokenRequest
import com.payu.india.Model.FetchOffer.FetchOfferRequest
import com.payu.india.Model.PaymentDetails
import com.payu.india.Model.PaymentOptionOfferinfo
import com.payu.india.Model.PaymentRequest
import com.payu.india.Model.PayUEmiTenures
import com.payu.india.Model.PayuConfig
import com.payu.india.Model.PayuResponse
import com.payu.india.Model.QuickPay.QuickPayOtpRequest
import com.payu.india.Model.QuickPay.QuickPayRequest
import com.payu.india.Model.QuickPay.QuickPaySavedOption
import com.payu.india.Model.QuickPay.QuickPayVerifyOtpRequest
import com.payu.india.Model.SavedOptionsRequest
import com.payu.india.Model.UserDetailsRequest
import com.payu.india.Model.binBaseDetails.BinBaseDetailsRequest
import com.payu.india.Model.binBaseDetails.BinBaseDetailsResponse
import com.payu.india.Model.fetchConvenienceFee.Charges
import com.payu.india.Model.fetchConvenienceFee.ConvFeeCombination
import com.payu.india.Model.fetchConvenienceFee.ConvFeeCompounding
import com.payu.india.Model.fetchConvenienceFee.FetchConvFeeRequest
import com.payu.india.Model.fetchConvenienceFee.FetchConvFeeResponse
import com.payu.india.Model.validateOffer.OfferRequest
import com.payu.india.Payu.SdkHolder
import com.payu.india.Tasks.EligibleEmiBinsTask
import com.payu.india.Tasks.FetchPaymentOptionsTask
import com.payu.india.Tasks.PayuTaskDispatcher
import com.payu.india.Tasks.SdkConfigurationTask
import com.payu.india.Tasks.SodexoBalanceTask
import com.payu.india.Tasks.VerifyPaymentTask
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.GatewayStandIn
import standin.IndiaRoutes
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.concurrent.CountDownLatch

/** The payment core's REST calls and form commands, as the checkout makes them, against the gateway stand-in. */
@RunWith(RobolectricTestRunner::class)
class IndiaJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shared by form() and the task tests; each form() call replaces its request string.
     */
    private val config = PayuConfig()
    /**
     * Bound to KEY and the shared config; the REST tests each go through it.
     */
    private val dispatcher = PayuTaskDispatcher(KEY, config)

    /** The merchant's server: the hash of the signing string that the SDK asks for, under its name. */
    private val merchant = NestedHashMapCallback { params, callback ->
        callback.onResult(hashMapOf(params["hashName"] to sha512("${params["signing_string"]}$SALT")))
    }

    @Before
    fun gateway() {
        // The SDK needs its holder set up before any call.
        SdkHolder.init(app)
        val base = GatewayStandIn.start()
        GatewayStandIn.reset()
        IndiaRoutes.reset()
        // Writes into the package info Robolectric serves the SDK, making a Bundle when there is
        // no meta-data yet.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.apply {
            metaData = (metaData ?: Bundle()).apply { putString("payu_web_service_url", base) }
        }
    }

    /** Starts a call and runs the main looper until its callback has the answer. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        // Any? so a null answer still counts as one answer.
        val answers = mutableListOf<Any?>()
        start { answers += it }
        val end = System.currentTimeMillis() + 10_000
        // Each pass drains the main looper, where callbacks land, then sleeps 20 ms, up to 10 s in
        // all.
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Fails on a timeout (no answer) and when a second answer came before the loop ended.
        assertEquals("one answer", 1, answers.size)
        return answers[0] as T
    }

    /** The config array as the Java callers hand it over (`new PayuConfig[]{config}`). */
    private fun configs(): Array<PayuConfig> = arrayOf(config)

    /** The form command as the callers build it: MerchantWebService through its post params, hashed by the merchant. */
    private fun form(command: String, var1: String) {
        val service = MerchantWebService().apply {
            key = KEY
            this.command = command
            this.var1 = var1
            // The form hash is over key|command|var1|salt, for example
            // sha512("smsplus|verify_payment|txn-404|salt-1").
            hash = sha512("$KEY|$command|$var1|$SALT")
        }
        // Stored on the shared config, so the next task executed with it sends this form.
        config.setRequestString(WebServicePostParams(service).postData.result)
    }

    private fun card(number: String, amount: String) = OfferRequest.Builder(amount)
        .setPaymentDetail(CardTokenRequest.Builder("creditcard", "CC").setCardNumber(number).build())
        .setUserDetail(UserDetailsRequest.Builder("utoken").setPhoneNo("9876543210").build())
        .setAutoApply(true).setMerchantKey(KEY).build()

    @Test
    fun validateOfferAppliesTheBankOfferOfTheCard() {
        // The dispatcher asks the merchant for a hash, calls the gateway, and then answers the
        // callback once.
        val response = await<PayuResponse?> { done -> dispatcher.validateOffer(card("5123456789012346", "2500"), merchant) { done(it) } }!!
        val details = response.validateOfferDetails
        assertTrue(details.isOfferApplied)
        assertEquals(250.0, details.totalInstantDiscount, 0.001)
        // 10% of 2500 is 250 off, leaving 2250.
        assertEquals(2250.0, details.totalDiscountedAmount, 0.001)
        assertEquals(1, details.validateOfferInfos.size)
        val signed = GatewayStandIn.calls.single().headers
        // The Authorization header names the merchant key as username.
        assertTrue(signed["authorization"]!!.contains("username=\"$KEY\""))
        assertEquals("Android_SDK", signed["source"])
    }

    @Test
    fun twoCallsAnsweredBackToBackEachSendTheirOwnBody() {
        val answered = CountDownLatch(1) // a task reading this config waits until both calls are answered
        // getEnvironment returns super's value but first waits on the latch, so whatever reads the
        // environment waits until countDown.
        val shared = object : PayuConfig() { override fun getEnvironment() = super.getEnvironment().also { answered.await() } }
        val held = mutableListOf<() -> Unit>()
        // later holds each hash request instead of answering it, so both calls start before either
        // one is signed.
        val later = NestedHashMapCallback { params, callback -> held += { merchant.onResultWithCallback(params, callback) } }
        val calls = PayuTaskDispatcher(KEY, shared)
        calls.validateOffer(card("5123456789012346", "2500"), later) { }
        calls.validateOffer(card("5123456789012346", "1000"), later) { }
        // Both hash requests are answered, and only then is the environment read released.
        held.forEach { it() }
        answered.countDown()
        val end = System.currentTimeMillis() + 10_000
        // Polls real time, since this test awaits no callback.
        while (GatewayStandIn.calls.size < 2 && System.currentTimeMillis() < end) Thread.sleep(20)
        // A set, because the arrival order isn't fixed; finding both amounts shows neither call
        // sent the other's body.
        assertEquals(setOf("2500", "1000"), GatewayStandIn.calls.map { JSONObject(it.body).optString("amount") }.toSet())
    }

    @Test
    fun deleteSavedOptionWithdrawsConsentForIt() {
        // Consent "0" on a saved UPI VPA asks to withdraw it.
        val request = SavedOptionsRequest.Builder().setPhone("9876543210").setConsent("0").setPgDetails("asha@okhdfc")
            .setIbiboCode("UPI").setPaymentType("upi").build()
        val response = await<PayuResponse?> { done -> dispatcher.deleteSavedOptions(request, merchant) { done(it) } }!!
        assertTrue(response.rawResponse.getBoolean("status"))
        val left = await<PayuResponse?> { done -> dispatcher.quickPay(QuickPayRequest.Builder().setMobileNumber("9876543210").build(), merchant) { done(it) } }!!
        // Afterwards only the masked card is left among the saved options.
        assertEquals(listOf("512345XXXXXX2346"), left.quickPaySavedOptions.map { (it as QuickPaySavedOption).pgDetails })
    }

    @Test
    fun aDeleteWhoseAnswerIsNotJsonGives5014() {
        // A 200 whose body is HTML, not JSON.
        GatewayStandIn.overrides["/sdk/instrumentDetail/consent"] = GatewayStandIn.Answer(200, "<html>maintenance</html>")
        val request = SavedOptionsRequest.Builder().setPhone("9876543210").setConsent("0").setPgDetails("asha@okhdfc").setIbiboCode("UPI").build()
        val response = await<PayuResponse?> { done -> dispatcher.deleteSavedOptions(request, merchant) { done(it) } }
        // Null-safe reads, because the answer can be null.
        assertEquals(5014, response?.postData?.code)
        assertEquals("ERROR", response?.postData?.status)
    }

    @Test
    fun convenienceFeeIsChargedPerCombination() {
        val request = FetchConvFeeRequest.Builder().setMerchantKey(KEY).setAmount(1000.0).setRequestId("r1").setCommonDynamicAttributes(ConvFeeCompounding("CC", "CC"))
            .setVariableDynamicAttributes(listOf(ConvFeeCombination("CC", "CC"), ConvFeeCombination("NB", "HDFC"))).build()
        // The callback is typed more widely, so its answer is cast back to ApiResponse.
        val response = await<ApiResponse<*>?> { done -> dispatcher.fetchConvenienceFee(request, merchant) { done(it as ApiResponse<*>?) } }!!
        val combinations = (response.payload as FetchConvFeeResponse).convFeeCombinations
        val cc = combinations.getValue("CC").charges.single() as Charges
        assertEquals(15.0, cc.baseFee, 0.001)
        // 2.7 is 18% of the 15.0 base fee.
        assertEquals(2.7, cc.taxAmount, 0.001)
        assertEquals(10.0, (combinations.getValue("NB").charges.single() as Charges).baseFee, 0.001)
        // The request ID comes back as each combination's requestUUID.
        assertEquals("r1", combinations.getValue("CC").requestUUID)
    }

    @Test
    fun ifscGivesTheBranch() {
        val response = await<PayuResponse?> { done -> dispatcher.fetchIfsc("HDFC0000001", merchant) { done(it) } }!!
        assertEquals(0, response.postData.code)
        assertEquals("HDFC Bank", response.ifscCodeDetails.bank)
        assertEquals("Mumbai", response.ifscCodeDetails.city)
        // The IFSC lookup is a GET, not a POST.
        assertEquals("GET", GatewayStandIn.calls.single().method)
    }

    @Test
    fun binDetailsDescribeTheCard() {
        // The BIN is the card's first six digits, and the request also carries the card's offer
        // request.
        val request = BinBaseDetailsRequest.Builder("512345").setAmount("2500").setMerchantKey(KEY).setOfferRequest(card("5123456789012346", "2500")).build()
        val response = await<ApiResponse<*>?> { done -> dispatcher.fetchBinBaseDetails(request, merchant) { done(it as ApiResponse<*>?) } }!!
        val details = response.payload as BinBaseDetailsResponse
        val card = details.cardInformation
        assertEquals("HDFC Bank", card.bankName)
        assertEquals("CC", card.cardCategory)
        assertEquals("MAST", card.cardType)
        assertTrue(card.isSiSupported)
        // The same 250 discount as validateOffer gives for that card and amount.
        assertEquals(250.0, details.validateOfferDetails.totalInstantDiscount, 0.001)
    }

    @Test
    fun emiIsCalculatedPerTenure() {
        val request = PaymentRequest.Builder().setTxnAmount(10000).setBankCodes(arrayListOf("HDFC")).setMerchantKey(KEY).build()
        val response = await<PayuResponse?> { done -> dispatcher.calculateEmi(request, merchant) { done(it) } }!!
        val plans = response.rawResponse.getJSONObject("HDFC")
        // Sorted, so the check does not depend on the key order the JSON gives.
        assertEquals(listOf("EMIHDFC03", "EMIHDFC06", "EMIHDFC12"), plans.keys().asSequence().sorted().toList())
        val three = plans.getJSONObject("EMIHDFC03")
        assertEquals(3405.81, three.getDouble("emiAmount"), 0.001)
        // The total is 217.44 above the 10000 principal for the three-month plan.
        assertEquals(10217.44, three.getDouble("totalPayableAmount"), 0.001)
    }

    @Test
    fun offersOpenToTheAmountAreListed() {
        val request = FetchOfferRequest.Builder(2500.0, "utoken").setLoggedInPhoneNumber("9876543210").build()
        val response = await<PayuResponse?> { done -> dispatcher.fetchAllOffers(request, merchant) { done(it) } }!!
        val offers = response.fetchOfferDetails
        assertEquals(true, offers.userPersonalizedOffersAvailable)
        assertEquals(listOf("HDFC10@101", "UPI50@102"), offers.offers.map { it.offerKey })
        // The first offer's only bank offer is for HDFC.
        assertEquals("HDFC", (offers.offers[0].cardsOfferInfo.bankOffers.bankOffers.single() as PaymentOptionOfferinfo).paymentCode)
    }

    @Test
    fun quickPayListsTheSavedOptionsAndTiles() {
        val response = await<PayuResponse?> { done -> dispatcher.quickPay(QuickPayRequest.Builder().setMobileNumber("9876543210").setAmount(2500.0).build(), merchant) { done(it) } }!!
        assertEquals("SUCCESS", response.postData.status)
        assertEquals(listOf("cc", "upi"), response.quickPaySavedOptions.map { (it as QuickPaySavedOption).paymentType })
        assertEquals(2, response.recommendedOptions.size)
    }

    @Test
    fun signInOtpIsSentResentAndVerified() {
        val phone = "9876543210"
        val sent = await<PayuResponse?> { done -> dispatcher.sendSignInOtp(QuickPayOtpRequest.Builder().setMobileNumber(phone).build(), merchant) { done(it) } }!!
        // The send's result is the UUID that the resend and the verify both refer to.
        val uuid = sent.postData.result
        val resent = await<PayuResponse?> { done ->
            dispatcher.resendSignInOtp(QuickPayOtpRequest.Builder().setMobileNumber(phone).build(), hashMapOf("x-client" to "sdk"), merchant) { done(it) }
        }!!
        // A resend keeps the same UUID.
        assertEquals(uuid, resent.postData.result)
        assertEquals("sdk", GatewayStandIn.calls.last().headers["x-client"])
        // signInOtps maps a phone to a pair whose second value is the OTP sent.
        val otp = IndiaRoutes.signInOtps.getValue(phone).second // the SMS the customer reads
        val verified = await<PayuResponse?> { done ->
            dispatcher.verifySignInOtp(QuickPayVerifyOtpRequest.Builder().setMobileNumber(phone).setOtp(otp).setUuid(uuid).build(), merchant) { done(it) }
        }!!
        assertEquals("SUCCESS", verified.postData.status)
        // A verified sign-in returns a 32-character result.
        assertEquals(32, verified.postData.result.length)
    }

    @Test
    fun deviceIdRequestIsSentSigned() {
        // No result callback is passed here, so the test polls the gateway's log instead of using
        // await.
        dispatcher.fetchDeviceId(DeviceIdRequest.Builder().setGaId("gaid-1").setPayuId("p1").build(), merchant)
        val end = System.currentTimeMillis() + 10_000
        while (GatewayStandIn.calls.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        val call = GatewayStandIn.calls.single()
        assertEquals("/fems/sdk/v1/device-details", call.path)
        assertEquals("gaid-1", JSONObject(call.body).getString("gaId"))
        // 128 hex characters is the length of a SHA-512 digest in hex.
        assertTrue(Regex("username=\"$KEY\".*signature=\"[0-9a-f]{128}\"").containsMatchIn(call.headers["authorization"]!!))
    }

    @Test
    fun walletOtpThenMpinSetThenVerified() {
        // The wallet flow uses the Olw QuickPayRequest, not the QuickPay one.
        val customer = com.payu.india.Model.Olw.QuickPayRequest.Builder().setClientTxnId("c1").setRequestDateTime("20261216120000")
            .setCustomerMobile("919876543210").build()
        // Passed with each wallet call; walletIdentifier shows up as a request header, read back
        // below in lower case.
        val wallet = hashMapOf("walletIdentifier" to "OLW", "ibiboCode" to "OLW")
        // Each wallet step goes through callApi with its command name and returns the answer's
        // JSON payload.
        fun call(json: String, command: String) =
            await<ApiResponse<*>?> { done -> dispatcher.callApi(json, command, wallet, merchant) { done(it as ApiResponse<*>?) } }!!.payload as JSONObject
        assertEquals("OTP sent", call(customer.toJson(), "sendOtp").getString("responseMessage"))
        val set = call(com.payu.india.Model.Olw.SetMPinRequest.Builder().setAction("set").setOtp("123456").setMpin("1234")
            .setDeviceId("dev-1").setQuickPayRequest(customer).build().toJson(), "setMPin")
        assertEquals("MPIN set", set.getString("responseMessage"))
        // setMPin is sent to the set-reset path.
        assertEquals("/loyalty-points/ppi/v1/set-reset/mpin", GatewayStandIn.calls.last().path)
        val verified = call(com.payu.india.Model.Olw.VerifyMPinRequest.Builder().setMpin("1234").setDeviceId("dev-1")
            .setQuickPayRequest(customer).build().toJson(), "verifyMapin")
        assertEquals("MPIN verified", verified.getString("responseMessage"))
        assertEquals("OLW", GatewayStandIn.calls.last().headers["walletidentifier"])
    }

    @Test
    fun paymentOptionsFillTheResponse() {
        // Asks for bank down status and merchant details, and not for the tax specification.
        val flags = PaymentDetailsFlags.Builder().setCheckDownStatus(true).setMerchantDetails(true).build()
        form("get_checkout_details", CheckoutDetailsRequest.Builder().setPaymentDetailsFlags(flags)
            .setPaymentChargeRequest(PaymentChargeRequest.Builder().setAmount(2500.0).build()).build().toRequestString())
        val response = await<PayuResponse?> { done -> FetchPaymentOptionsTask { done(it) }.execute(*configs()) }!!
        assertEquals("SUCCESS", response.postData.status)
        val netBanks = response.netBanks.map { it as PaymentDetails }
        assertEquals(listOf("Axis Bank", "Catholic Syrian Bank", "HDFC Bank", "ICICI Bank", "Kotak Mahindra Bank", "State Bank of India"), netBanks.map { it.bankName })
        // 162B is the only bank marked down.
        assertEquals(listOf("162B"), netBanks.filter { it.isDown }.map { it.bankCode })
        val hdfcEmi = response.ccEmi.map { it as Emi }.single { it.bankCode == "HDFC" }
        // Eligibility is set per tenure: the first two of HDFC's credit-card EMI tenures are
        // eligible and the third is not.
        assertEquals(listOf(true, true, false), hdfcEmi.tenures.map { (it as PayUEmiTenures).isEligible })
        assertEquals("Stand-in Merchant", response.merchantInfo.displayName)
        assertTrue(response.isUpiIntentAvailable)
        // Null because the flags did not ask for it.
        assertNull(response.taxSpecification.ccTaxValue) // not asked for
    }

    @Test
    fun eligibleEmiBinsListTheBanksCards() {
        form("eligibleBinsForEMI", "default")
        val response = await<PayuResponse?> { done -> EligibleEmiBinsTask { done(it) }.execute(*configs()) }!!
        assertEquals(0, response.postData.code)
        assertEquals(mapOf("HDFC" to listOf("512345"), "ICIC" to listOf("411111"), "AXIS" to listOf("401200")),
            response.eligibleEmiBins.associate { (it as EligibleEmiBins).bankCode to it.bins.toList() })
    }

    @Test
    fun mealCardBalance() {
        // For check_balance, var1 is the card session.
        form("check_balance", "sdx-session-1")
        val response = await<PayuResponse?> { done -> SodexoBalanceTask { done(it) }.execute(*configs()) }!!
        assertEquals("SUCCESS", response.postData.status)
        assertEquals("1250.00", response.sodexoCardInfo.cardBalance)
        assertEquals("Asha Rao", response.sodexoCardInfo.cardName)
    }

    @Test
    fun verifyPaymentTellsWhatTheTransactionCameTo() {
        form("verify_payment", "txn-404")
        // execute takes the single config here instead of the spread array.
        val response = await<PayuResponse?> { done -> VerifyPaymentTask { done(it) }.execute(config) }!!
        assertEquals("SUCCESS", response.postData.status)
        // The call succeeds even though the transaction itself is "Not Found".
        assertEquals("Not Found", response.rawResponse.getJSONObject("transaction_details").getJSONObject("txn-404").getString("status"))
    }

    @Test
    fun sdkConfigurationGivesTheMerchantsSettings() {
        form("get_sdk_configuration", "GET")
        val response = await<PayuResponse?> { done -> SdkConfigurationTask { done(it) }.execute(config) }!!
        // Turns the result array of key/value objects into a map.
        val settings = response.rawResponse.getJSONArray("result").let { a -> (0 until a.length()).associate { a.getJSONObject(it).let { e -> e.getString("key") to e.getString("value") } } }
        assertEquals("Stand-in Merchant", settings["merchantName"])
    }

    @Test
    fun serverErrorsReachTheCallerWithTheirCode() {
        // An unknown IFSC keeps the server's 400 and message, and gives no details.
        val ifsc = await<PayuResponse?> { done -> dispatcher.fetchIfsc("HDFC0999999", merchant) { done(it) } }!!
        assertEquals(400, ifsc.postData.code)
        assertEquals("IFSC not found", ifsc.postData.result)
        assertNull(ifsc.ifscCodeDetails)

        // Sends first so an OTP exists for the phone; its answer is not used.
        await<PayuResponse?> { done -> dispatcher.sendSignInOtp(QuickPayOtpRequest.Builder().setMobileNumber("9876543210").build(), merchant) { done(it) } }
        val wrong = await<PayuResponse?> { done ->
            dispatcher.verifySignInOtp(QuickPayVerifyOtpRequest.Builder().setMobileNumber("9876543210").setOtp("000000").build(), merchant) { done(it) }
        }!!
        assertEquals(106, wrong.postData.code)
        assertEquals("Invalid OTP", wrong.postData.result)
    }

    @Test
    fun tooManyIfscLookupsSayTryLaterThoughTheAnswerIsPlainText() {
        // A 429 whose body is plain text.
        GatewayStandIn.overrides["/sdk/verifyIFSC"] = GatewayStandIn.Answer(429, "Too Many Requests")
        val ifsc = await<PayuResponse?> { done -> dispatcher.fetchIfsc("HDFC0000001", merchant) { done(it) } }!!
        assertEquals(429, ifsc.postData.code)
        // The fixed try-later message replaces the body.
        assertEquals("Oops! Too many requests. Please try after sometime", ifsc.postData.result)
    }

    @Test
    fun statusZeroIs5019WithTheServersMessage() {
        // No phone number: the answer has status zero, which gives 5019 with the server's message.
        val quickPay = await<PayuResponse?> { done -> dispatcher.quickPay(QuickPayRequest.Builder().setAmount(10.0).build(), merchant) { done(it) } }!!
        assertEquals(5019, quickPay.postData.code)
        assertEquals("phone number missing", quickPay.postData.result)

        // A request string with no hash.
        config.setRequestString("key=$KEY&command=get_checkout_details&var1=default")
        val options = await<PayuResponse?> { done -> FetchPaymentOptionsTask { done(it) }.execute(*configs()) }!!
        assertEquals(5019, options.postData.code)
        assertEquals("Mandatory param key or hash is missing", options.postData.result)

        form("eligibleBinsForEMI", "NOPE")
        val bins = await<PayuResponse?> { done -> EligibleEmiBinsTask { done(it) }.execute(*configs()) }!!
        assertEquals(5019, bins.postData.code)
        assertEquals("Invalid bank code NOPE", bins.postData.result)
    }

    @Test
    fun unreadableAnswersAre5014AndFailedOnes5016() {
        // A 200 with HTML gives 5014.
        GatewayStandIn.overrides["/sdk/calculateEmi"] = GatewayStandIn.Answer(200, "<html>maintenance</html>")
        val emi = await<PayuResponse?> { done -> dispatcher.calculateEmi(PaymentRequest.Builder().setTxnAmount(5000).build(), merchant) { done(it) } }!!
        assertEquals(5014, emi.postData.code)

        // An empty 502 gives 5016.
        GatewayStandIn.overrides["/recommendation/v1/fetch"] = GatewayStandIn.Answer(502, "")
        val quickPay = await<PayuResponse?> { done -> dispatcher.quickPay(QuickPayRequest.Builder().setMobileNumber("9876543210").build(), merchant) { done(it) } }!!
        assertEquals(5016, quickPay.postData.code)

        // The form commands reach postservice.php, so a 500 there fails the payment-options task
        // with 5016.
        GatewayStandIn.overrides["/merchant/postservice.php"] = GatewayStandIn.Answer(500, "")
        form("get_checkout_details", "default")
        val options = await<PayuResponse?> { done -> FetchPaymentOptionsTask { done(it) }.execute(*configs()) }!!
        assertEquals(5016, options.postData.code)
    }

    companion object {
        const val KEY = "smsplus"
        const val SALT = "salt-1"

        /**
         * Lowercase hex with two digits per byte, so 128 characters in all.
         */
        fun sha512(text: String) = MessageDigest.getInstance("SHA-512").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
