/*
 * Runs RalreRelApiLayer's jobs against GatewayStandIn and checks their answers; the gateway's base
 * URL is written into the device's gateway metadata before each test. Each job that needs a
 * signature calls the merchant listener's generateHash, which signs with SHA-512 of the string
 * plus SALT and posts the answer to the main looper. For that reason await and until keep idling
 * the main looper, for up to ten seconds, until a callback or an error arrives. Every test ends by
 * comparing the ordered list of hash names that were asked for.
 */
package com.payu.checkoutpro

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.payu.base.listeners.BaseApiListener
import com.payu.base.listeners.EmiCalculationListener
import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.listeners.OnEmiDetailsListener
import com.payu.base.listeners.OnGVQuickPayListener
import com.payu.base.listeners.OnIFSCDetailsListener
import com.payu.base.listeners.OnValidateOfferListener
import com.payu.base.listeners.PaymentVerificationListener
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.ApiResponse
import com.payu.base.models.BinBaseDetails
import com.payu.base.models.CFandAdditionalCharges
import com.payu.base.models.CardScheme
import com.payu.base.models.FetchOfferDetails
import com.payu.base.models.GlobalVaultAPIsCommand
import com.payu.base.models.IFSCDetails
import com.payu.base.models.InternalConfig
import com.payu.base.models.OlwAPIResponse
import com.payu.base.models.OlwPaymentOption
import com.payu.base.models.PayUBeneficiaryDetail
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.QuickOptionsModel
import com.payu.base.models.SKU
import com.payu.base.models.SelectedOfferInfo
import com.payu.base.models.SetMPinResponse
import com.payu.base.models.SkuDetails
import com.payu.base.models.UPIOption
import com.payu.base.models.VariableDynamics
import com.payu.base.models.calculateEmi.CalculateEmiRequest
import com.payu.base.models.calculateEmi.EmiDetails
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentMode
import com.payu.checkoutpro.layers.RalreRelApiLayer
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener
import host.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.GatewayStandIn
import standin.IndiaRoutes
import java.security.MessageDigest

/**
 * The checkout API layer's jobs (RalreRelApiLayer, as the checkout's screens and view models call it)
 * against the gateway stand-in. The test plays the merchant: it answers each hash request as the RN
 * bridge would hand JS's answer back.
 */
@RunWith(RobolectricTestRunner::class)
class ApiLayerJobsTest {
    /**
     * Holds every map handed to generateHash, in call order. Tests compare its hashName values
     * with an exact list, so one extra or missing hash request fails the test.
     */
    private val hashRequests = mutableListOf<HashMap<String, String>>()
    /**
     * The merchant, the screen and each listener all add to this list. await stops as soon as it
     * holds anything, and error() takes entries from its front.
     */
    private val errors = mutableListOf<ErrorResponse>()
    /** The merchant's server: the hash of the string the SDK asks to sign, "" to refuse. */
    private var sign: (String) -> String = { sha512(it + SALT) }

    /**
     * Only onError and generateHash record anything; the payment outcome callbacks are left empty.
     */
    private val merchant = object : PayUCheckoutProListener {
        override fun onPaymentSuccess(response: Any) {}
        override fun onPaymentFailure(response: Any) {}
        override fun onPaymentCancel(isTxnInitiated: Boolean) {}
        override fun onError(errorResponse: ErrorResponse) { errors += errorResponse }
        override fun setWebViewProperties(webView: WebView?, bank: Any?) {}
        override fun generateHash(response: HashMap<String, String>, hashGenerationListener: PayUHashGenerationListener) {
            hashRequests += response
            val name = response["hashName"].orEmpty()
            // The hash is computed with whatever sign holds at this moment. The error test swaps
            // in a signer that returns "".
            val hash = sign(response["hashString"].orEmpty())
            // JS answers later, through the bridge's hashGenerated
            android.os.Handler(Looper.getMainLooper()).post {
                // The answer is a one-entry map keyed by the requested hashName, and it reaches
                // the layer only when the test idles the main looper.
                hashGenerationListener.onHashGenerated(hashMapOf(name to hash))
            }
        }
    }

    /** The screen that asked: its errors. */
    private val screen = object : BaseApiListener {
        override fun onError(errorResponse: ErrorResponse) { errors += errorResponse }
        override fun showProgressDialog(showDialog: Boolean) {}
    }

    /**
     * A new layer is built in open before each test; the beneficiary and SKU tests replace it with
     * one from layerWith.
     */
    private lateinit var layer: RalreRelApiLayer

    @Before
    fun open() {
        GatewayStandIn.start()
        GatewayStandIn.reset()
        IndiaRoutes.reset()
        // pay() appends "_payment" directly to baseUrl, so baseUrl ends with a slash; trimEnd
        // drops that slash before the URL becomes gateway metadata.
        Device.gatewayMetaData(GatewayStandIn.baseUrl.trimEnd('/'))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // userCredential is KEY:PHONE, here "smsplus:9876543210". The amount 2500.0 is the base
        // for the offer, EMI and SKU figures checked below.
        val params = PayUPaymentParams.Builder().setKey(KEY).setTransactionId("txnapi1").setAmount("2500.0")
            .setProductInfo("Facial").setFirstName("Asha").setEmail("asha@example.com").setPhone(PHONE)
            .setSurl("https://merchant.example/s").setFurl("https://merchant.example/f").setIsProduction(false)
            .setUserCredential("$KEY:$PHONE").setAdditionalParams(hashMapOf()).build()
        layer = RalreRelApiLayer(activity, params, PayUCheckoutProConfig(), merchant)
        // Both resets run on the new layer before any job. The error test calls
        // resetApiResponseRepo again before its second fetchPaymentOptions.
        layer.reset()
        layer.resetApiResponseRepo()
    }

    /** Starts a job and runs the main looper until its callback has the answer. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        // A list rather than a single slot, so a job that answered twice leaves two entries and
        // fails the size check below.
        val answers = mutableListOf<Any?>()
        start { answers += it }
        val end = System.currentTimeMillis() + 10_000
        // The loop stops at the first answer, at the first error or after ten seconds. Each round
        // runs what is queued on the main looper, then sleeps 20 ms so work on other threads can
        // post back.
        while (answers.isEmpty() && errors.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Exactly one answer must arrive. When an error or the deadline ends the wait instead, the
        // message lists the error messages, the hash names and each gateway call as its path plus
        // its command form field.
        assertEquals("errors ${errors.map { it.errorMessage }}, hashes ${hashNames()}, calls ${GatewayStandIn.calls.map { it.path + " " + it.form["command"] }}", 1, answers.size)
        return answers[0] as T
    }

    /**
     * The EMI test takes a tenure from this result; the quick-pay test calls it first so that
     * get_checkout_details heads its hash list.
     */
    private fun paymentOptions(): ArrayList<PaymentMode>? = await { done -> layer.fetchPaymentOptions(screen) { done(it) } }

    /** Runs the main looper until [done] holds. */
    private fun until(done: () -> Boolean) {
        // Unlike await, this waits on a condition, for jobs such as fetchConfig that report only
        // through state, and it keeps waiting after an error arrives.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("errors $errors", done())
    }

    private fun hashNames() = hashRequests.map { it["hashName"] }

    @Test
    fun sdkConfigThenPaymentOptionsOfTheMerchant() {
        // fetchConfig takes no callback, so the test polls configAPICompleted before reading the
        // merchant name and autoSelectOtp from the layer's config.
        layer.fetchConfig()
        until { layer.configAPICompleted }
        assertEquals("Stand-in Merchant", layer.payUCheckoutProConfig.merchantName)
        assertTrue(layer.payUCheckoutProConfig.autoSelectOtp)
        val modes = paymentOptions()!!
        // The modes come back in this order, and the net-banking banks below are listed
        // alphabetically.
        assertEquals(listOf(PaymentType.CARD, PaymentType.UPI, PaymentType.NB, PaymentType.WALLET, PaymentType.EMI, PaymentType.BNPL, PaymentType.SODEXO, PaymentType.CLOSED_LOOP_WALLET), modes.map { it.type })
        assertEquals(listOf("Axis Bank", "Catholic Syrian Bank", "HDFC Bank", "ICICI Bank", "Kotak Mahindra Bank", "State Bank of India"),
            modes.single { it.type == PaymentType.NB }.optionDetail!!.map { it.bankName })
        assertEquals(listOf("get_sdk_configuration", "get_checkout_details"), hashNames())
    }

    @Test
    fun offersValidationAndConvenienceFee() {
        val offers = await<FetchOfferDetails?> { done -> layer.fetchOfferDetails(false, PHONE) { done(it) } }!!
        assertEquals(listOf("HDFC10@101"), offers.payuOfferArrayList.map { it.offerKey })
        assertEquals(listOf("UPI50@102"), offers.payuRewardOfferArrayList.map { it.offerKey })
        val validated = await<SelectedOfferInfo?> { done ->
            layer.validateOfferDetails("CC", "5123456789012346", "CC", null, PHONE, object : OnValidateOfferListener {
                override fun onValidateOfferResponse(selectedOfferInfo: SelectedOfferInfo?) { done(selectedOfferInfo) }
            })
        }!!
        // HDFC10@101 takes 250.0 off the 2500.0 amount, which leaves the 2250.0 checked on the
        // next line.
        assertEquals(250.0, validated.totalInstantDiscount!!, 0.001)
        assertEquals(2250.0, validated.totalDiscountedAmount!!, 0.001)
        assertEquals(setOf("HDFC10@101"), validated.offerMap!!.keys)
        // The fee job's two callback arguments are packed into a Pair so that await can carry them
        // as one value.
        val fee = await<Pair<CFandAdditionalCharges?, SelectedOfferInfo?>> { done ->
            layer.fetchConvenienceFee("NB", "", "HDFC", null, PHONE, false, "Net Banking",
                arrayListOf(VariableDynamics("HDFC", "HDFC"))) { cf, offer -> done(cf to offer) }
        }
        assertEquals("convenience_fee", fee.first!!.feeCombinations!!.getValue("HDFC").convenienceFeeCharges!!.single().chargeName)
        assertEquals(listOf("get_all_offer_details", "validate_offer_details", "fetchConvFee"), hashNames())
    }

    @Test
    fun binDetailsOfACardAndOfAMealCard() {
        val card = await<BinBaseDetails> { done -> layer.fetchBinBaseDetails("512345", "", null, null, false) { done(it) } }
        assertEquals("HDFC Bank", card.cardBinInfo!!.issuingBank)
        assertTrue(card.cardBinInfo!!.isSiSupported)
        val meal = await<BinBaseDetails> { done -> layer.fetchBinBaseDetails("637513", "", null, null, false) { done(it) } }
        assertEquals(CardScheme.SODEXO, meal.cardBinInfo!!.cardScheme)
        // There were two BIN lookups but only one binBaseDetails hash, so the second lookup ran
        // without asking the merchant to sign again.
        assertEquals(listOf("binBaseDetails"), hashNames())
    }

    @Test
    fun emiCalculationEligibleBinsAndEligibility() {
        val modes = paymentOptions()!!
        val emi = await<ArrayList<EmiDetails>?> { done ->
            layer.calculateEmiApi("EMI", "5123456789012346", "HDFC", null, PHONE, false,
                CalculateEmiRequest(emiCodes = listOf("EMIHDFC03", "EMIHDFC06"), txnAmount = 2500.0, includeOfferRequest = false),
                object : OnValidateOfferListener { override fun onValidateOfferResponse(selectedOfferInfo: SelectedOfferInfo?) {} },
                object : EmiCalculationListener { override fun onEmiCalculated(dataList: ArrayList<EmiDetails>?) { done(dataList) } })
        }!!
        // One EMI amount per requested code, in emiCodes' order, for the 2500.0 amount.
        assertEquals(listOf(851.45, 433.84), emi.map { it.emiAmount })
        val bins = await<ArrayList<PaymentOption>> { done ->
            layer.emiDetails(object : OnEmiDetailsListener {
                override fun emiDetailsReceived(emiList: ArrayList<PaymentOption>) { done(emiList) }
                override fun onError(errorResponse: ErrorResponse) { errors += errorResponse }
                override fun showProgressDialog(showDialog: Boolean) {}
            })
        }
        assertEquals(listOf("Credit Card", "Debit Card", "Cardless EMI"), bins.map { it.bankName })
        // a tenure of the HDFC credit-card EMI, as the EMI screen hands it over with the customer's phone
        val tenure = modes.single { it.type == PaymentType.EMI }.optionDetail!![0].optionList!!.first().optionList!!.first()
        tenure.phoneNumber = PHONE
        val eligible = await<ApiResponse> { done ->
            layer.verifyEligibilityAPI(tenure, object : VerifyServiceListener { override fun eligibilityDetails(apiResponse: ApiResponse) { done(apiResponse) } })
        }
        assertEquals(listOf("HDFC Bank"), eligible.paymentOptionList!!.map { it.bankName }.distinct())
        // get_checkout_details appears twice: once for paymentOptions at the start and once more
        // during the eligibility check that comes last.
        assertEquals(listOf("get_checkout_details", "calculate_emi_hash", "eligibleBinsForEMI", "get_checkout_details"), hashNames())
    }

    @Test
    fun quickPayAndItsOtpSignIn() {
        paymentOptions()
        val sent = await<Any?> { done -> layer.fetchQuickPay(GlobalVaultAPIsCommand.SEND_OTP, hashMapOf("mobileNumber" to PHONE), gv(done)) }
        // IndiaRoutes keeps, per phone, the uuid and OTP it issued. SEND_OTP's result must equal
        // that uuid, and both values are passed to VERIFY_OTP.
        val (uuid, otp) = IndiaRoutes.signInOtps.getValue(PHONE)
        assertEquals(uuid, sent)
        val token = await<Any?> { done ->
            layer.fetchQuickPay(GlobalVaultAPIsCommand.VERIFY_OTP, hashMapOf("mobileNumber" to PHONE, "otp" to otp, "uuid" to uuid), gv(done))
        }
        // The token returned by VERIFY_OTP becomes userToken, with the transaction id under
        // merchantid.
        val quick = await<QuickOptionsModel?> { done ->
            layer.fetchGvQuickPay(hashMapOf("userToken" to token.toString(), "merchantid" to "txnapi1", "mobileNumber" to PHONE), false) { done(it) }
        }!!
        assertEquals(listOf("HDFC Bank" to PaymentType.CARD, "UPI" to PaymentType.UPI), quick.quickOptionsList!!.map { it.name to it.type })
        assertEquals(listOf("get_checkout_details", "send_sign_in_otp", "verify_sign_in_otp", "quickPayEvent"), hashNames())
    }

    /**
     * Adapts OnGVQuickPayListener to await: success hands over the raw result, and an error goes
     * to the shared list so await stops at once.
     */
    private fun gv(done: (Any?) -> Unit) = object : OnGVQuickPayListener {
        override fun onSuccess(result: Any?) { done(result) }
        override fun onError(errorResponse: ErrorResponse) { errors += errorResponse }
    }

    @Test
    fun walletOtpMpinAndBalance() {
        val otpSent = await<OlwAPIResponse?> { done -> layer.sendOlwOtp("OLW", "OLW", "", done) }!!
        assertEquals("OTP sent", otpSent.responseMessage)
        // setMPin's answer must carry InternalConfig.deviceId, so the test first waits until it is
        // set.
        until { InternalConfig.deviceId != null }
        val set = await<SetMPinResponse?> { done -> layer.setMPin("123456", "4321", PHONE, "OLW", "OLW", "SET", done) }!!
        assertEquals("MPIN set", set.olwAPIResponse!!.responseMessage)
        assertEquals(InternalConfig.deviceId, set.deviceId)
        // verifyMPin is given the literal "device-1", not InternalConfig.deviceId.
        val verified = await<OlwAPIResponse?> { done -> layer.verifyMPin("OLW", "4321", "", "device-1", done) }!!
        assertEquals("MPIN verified", verified.responseMessage)
        val option = OlwPaymentOption().apply { category = "OLW" }
        val balance = await<OlwPaymentOption> { done -> layer.fetchBalanceForOlw(option, PHONE, "OLW") { done(it) } }
        assertEquals("740.50" to true, balance.balance to balance.isMPinSet)
        // verifyMapin is the hash name exactly as the layer asks for it.
        assertEquals(listOf("sendOtp", "setMPin", "verifyMapin", "check_balance"), hashNames())
    }

    @Test
    fun ifscSavedOptionDeleteAndPaymentVerification() {
        val ifsc = await<IFSCDetails> { done -> layer.fetchIFSCDetails("HDFC0000001", ifscListener(done)) }
        assertEquals(listOf("HDFC Bank", "Fort", "Mumbai"), listOf(ifsc.bank, ifsc.branch, ifsc.city))
        // The delete listener's success callback carries no value, so it is turned into true for
        // await.
        val deleted = await<Boolean> { done ->
            val upi = UPIOption().apply { paymentType = PaymentType.UPI; vpa = "asha@okhdfc"; bankName = "UPI"; phoneNumber = PHONE }
            layer.deleteSavedOption(upi, object : OnDeleteSavedOptionListener {
                override fun onDeletedSuccessfully() { done(true) }
                override fun onError(errorResponse: ErrorResponse) { errors += errorResponse }
                override fun showProgressDialog(showDialog: Boolean) {}
            })
        }
        assertTrue(deleted)
        // The customer starts paying txnapi1 outside the layer, so the first verification finds
        // the payment pending.
        pay()
        // The pending callback yields "pending " plus the error message, which here is "pending".
        assertEquals("pending pending", await<String> { done -> layer.verifyPayment(verification(done)) })
        // Once the gateway counts txnapi1 as paid, the same verification reaches
        // onPaymentVerificationSuccess.
        GatewayStandIn.paid = true
        assertTrue(await<String> { done -> layer.verifyPayment(verification(done)) }.startsWith("success"))
        assertEquals(listOf("fetch_IFSC", "deleteSavedOptions", "verify_payment", "verify_payment"), hashNames())
    }

    private fun ifscListener(done: (IFSCDetails) -> Unit) = object : OnIFSCDetailsListener {
        override fun onIFSCDetailsReceived(data: IFSCDetails) { done(data) }
        override fun onError(errorResponse: ErrorResponse) { errors += errorResponse }
        override fun showProgressDialog(showDialog: Boolean) {}
    }

    private fun verification(done: (String) -> Unit) = object : PaymentVerificationListener {
        override fun onPaymentVerificationSuccess(response: HashMap<String, Any>) { done("success $response") }
        override fun onPaymentVerificationFailed(response: HashMap<String, Any>) { done("failed $response") }
        override fun onPaymentVerificationPending(errorResponse: ErrorResponse) { done("pending ${errorResponse.errorMessage}") }
        override fun onError(errorResponse: ErrorResponse) { errors += errorResponse }
        override fun showProgressDialog(showDialog: Boolean) {}
    }

    /** Until the error comes. */
    private fun error(): String {
        // Waits for at least one error, then takes the oldest, so successive calls read errors in
        // arrival order; a null message becomes "".
        until { errors.isNotEmpty() }
        return errors.removeAt(0).errorMessage.orEmpty()
    }

    @Test
    fun serverErrorAndEmptyHashReachTheCaller() {
        // Every /merchant/postservice call now gets HTTP 200 with status 0 and msg "Invalid key",
        // and that msg reaches the screen as the error message.
        GatewayStandIn.overrides["/merchant/postservice"] = GatewayStandIn.Answer(200, """{"status":0,"msg":"Invalid key"}""")
        layer.fetchPaymentOptions(screen) { }
        assertEquals("Invalid key", error())
        GatewayStandIn.overrides.clear()
        layer.resetApiResponseRepo()
        // From here on the merchant signs with the empty string.
        sign = { "" }
        layer.fetchPaymentOptions(screen) { }
        // An empty hash fails the job, with its hashName in front of the message.
        assertEquals("get_checkout_details Hash cannot be null or empty", error())
        layer.fetchIFSCDetails("HDFC0000001", ifscListener { })
        assertEquals("fetch_IFSC Hash cannot be null or empty", error())
    }

    /** The layer of a checkout whose params [more] adds to. */
    private fun layerWith(more: PayUPaymentParams.Builder.() -> Unit): RalreRelApiLayer {
        // Uses the same params as open, with more applied to the builder just before build, so it
        // can add to or override them.
        val params = PayUPaymentParams.Builder().setKey(KEY).setTransactionId("txnapi1").setAmount("2500.0")
            .setProductInfo("Facial").setFirstName("Asha").setEmail("asha@example.com").setPhone(PHONE)
            .setSurl("https://merchant.example/s").setFurl("https://merchant.example/f").setIsProduction(false)
            .setUserCredential("$KEY:$PHONE").setAdditionalParams(hashMapOf()).apply(more).build()
        // Unlike open, this layer is not reset before use.
        return RalreRelApiLayer(Robolectric.buildActivity(Activity::class.java).setup().get(), params, PayUCheckoutProConfig(), merchant)
    }

    @Test
    fun invalidBeneficiaryIsReportedAgainOnTheNextFetch() {
        layer = layerWith {
            setBeneficiaryDetailsList(listOf(PayUBeneficiaryDetail.Builder().setBeneficiaryAccountNumber("50100012345678").build()))
        }
        // There is no await: neither fetch is expected to answer, and both error reports are
        // already in the list when the assertion runs without idling the looper.
        layer.fetchPaymentOptions(screen) { }
        layer.fetchPaymentOptions(screen) { }
        // Each fetch reports error code 20 again, not only the first.
        assertEquals(listOf(20, 20), errors.map { it.errorCode })
    }

    @Test
    fun skuDetailsGoWithTheOfferLookupWhenTheirPricesAddUpToTheAmount() {
        // 3 × 683.3 + 1 × 450.1 = 2049.9 + 450.1 = 2500.0, equal to the params' amount.
        layer = layerWith { setSkuDetails(SkuDetails(listOf(SKU(3, "683.3", "serum", "Serum"), SKU(1, "450.1", "mask", "Mask")))) }
        await<FetchOfferDetails?> { done -> layer.fetchOfferDetails(false, PHONE) { done(it) } }
        // The SKU id travels in the body of the single call to fetchAllOffers.
        assertTrue(GatewayStandIn.calls.single { it.path.endsWith("/offers/fetchAllOffers") }.body.contains("\"skuId\":\"serum\""))
    }

    /** The customer starts paying txnapi1 at the gateway (the bank page then waits for the OTP). */
    private fun pay() {
        // The form's hash is the literal "h"; after this POST, verification reports txnapi1 as
        // pending.
        val form = "key=$KEY&txnid=txnapi1&amount=2500.0&productinfo=Facial&firstname=Asha&email=asha@example.com&hash=h"
        (java.net.URL(GatewayStandIn.baseUrl + "_payment").openConnection() as java.net.HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true
            outputStream.use { it.write(form.toByteArray()) }
            // Reading the whole response makes the POST complete before pay() returns, so
            // verification starts after the payment is recorded.
            inputStream.use { it.readBytes() }
        }
    }

    companion object {
        const val KEY = "smsplus"
        const val SALT = "salt-1"
        const val PHONE = "9876543210"
        /**
         * Hashes the UTF-8 bytes with SHA-512 and writes them as lowercase hex, two digits per
         * byte, giving 128 characters.
         */
        fun sha512(text: String) = MessageDigest.getInstance("SHA-512").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
