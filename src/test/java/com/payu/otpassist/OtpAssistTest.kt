/*
 * Runs the OTP assist screens end to end under Robolectric against a local TestGateway. Each test
 * first sets the gateway's start answer, then opens the flow from a bare merchant activity. After
 * opening, it points the payment (and status) URLs at the gateway, then idles the main looper
 * until the merchant callback records a result in heard. The callback signs every hash request
 * with TestGateway.sign, so the signatures the gateway checks come out matching. setUp starts a
 * fresh gateway and marks the network online. tearDown cancels the polling timer shared through
 * TxnStatusChecker and stops the server.
 */
package com.payu.otpassist

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Tasks
import com.payu.otpassist.apis.StatusPollTask
import com.payu.otpassist.apis.TxnStatusChecker
import com.payu.otpassist.javascriptinterface.PayUOtpAssistWebInterface
import com.payu.otpassist.listeners.PayUHashGenerationListener
import com.payu.otpassist.listeners.PayUOtpAssistCallback
import com.payu.payuanalytics.analytics.factory.AnalyticsFactory
import com.payu.payuanalytics.analytics.model.AnalyticsConfig
import com.payu.payuanalytics.analytics.model.AnalyticsType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OtpAssistTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var gateway: TestGateway
    /**
     * Holds every callback outcome in arrival order, such as "success {...}" or "error 1004 ...".
     * Tests assert on its size, its exact contents or its prefixes.
     */
    private val heard = mutableListOf<String>()

    /** The merchant app: hears the result and signs what OTP assist asks it to sign. */
    private val callback = object : PayUOtpAssistCallback() {
        override fun onPaymentSuccess(paymentId: String?, paymentResponse: String?) { heard += "success $paymentResponse" }
        override fun onPaymentFailure(paymentId: String?, paymentResponse: String?) { heard += "failure $paymentResponse" }
        override fun onError(errorMessage: String?, errorCode: String?) { heard += "error $errorMessage $errorCode" }
        // Answers with a one-entry map from the requested hashName to sha512(hashString + salt).
        // Both keys must be present, or the !! throws inside the flow.
        override fun generateHash(hashSequence: HashMap<String, String?>, listener: PayUHashGenerationListener) {
            listener.onHashGenerated(hashMapOf(hashSequence["hashName"]!! to TestGateway.sign(hashSequence["hashString"]!!)))
        }
    }

    @Before
    fun setUp() {
        gateway = TestGateway()
        // Called before each test so the flow sees a network; online(false) would leave the
        // capabilities with no transport at all.
        online(true)
    }

    @After
    fun tearDown() {
        // The timer lives in TxnStatusChecker, not in the test. Without this cancel, a test that
        // started it would leave it ticking into the next test.
        TxnStatusChecker.timer?.cancel()
        gateway.close()
    }

    /**
     * Replaces the active network's capabilities with an empty set and adds Wi-Fi only when on is
     * true.
     */
    private fun online(on: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Analytics events go to the test gateway, not to the built-in endpoints. */
    private fun analyticsHere() {
        // Sends analytics posts to the test gateway, whose catch-all route answers
        // {"status":"ok"}.
        val config = AnalyticsConfig().apply { urlString = gateway.base + "/MobileAnalytics" }
        AnalyticsFactory(app, config).getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS)
        AnalyticsFactory(app, config).getAnalyticsClass(AnalyticsType.PAYU_DEVICE_ANALYTICS)
    }

    private fun config(txnId: String) = PayUOtpAssistConfig().apply {
        postData = TestGateway.postData(txnId)
        isProduction = false
        // 1000 ms is the wait that payuFailureFinishesAfterTheMerchantTimeout covers with 1500 ms
        // of looper time.
        merchantResponseTimeout = 1000
    }

    /**
     * After each main-looper idle, it checks done and then sleeps 20 ms, repeating until done is
     * true or ms wall-clock milliseconds pass. An exception from done counts as false, so a sheet
     * that is not up yet does not fail the wait. A timeout is not an error here; the next
     * assertion decides. idleUntil(300) { false } works as a fixed 300 ms wait.
     */
    private fun idleUntil(ms: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!runCatching(done).getOrDefault(false) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep gives threads off the main looper, such as the gateway's server, time to
            // answer between idles.
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** PayUOtpAssist.open from a merchant screen, with the gateway at this machine. */
    private fun openActivity(txnId: String): Activity {
        val merchant = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        PayUOtpAssist.open(merchant, callback, config(txnId))
        // Overrides the URL in the shared holder after open has stored the config but before the
        // activity exists, so the payment call reaches the local gateway.
        OtpAssistHolder.config.paymentUrl = gateway.base + "/_payment"
        // open only starts an intent. Robolectric records it instead of launching it, and the test
        // builds the activity from it below.
        val started = shadowOf(merchant).nextStartedActivity
        // the activity is declared in the manifest
        checkNotNull(merchant.packageManager.resolveActivity(started, 0)) { "PayUOtpAssistActivity not declared" }
        val activity = Robolectric.buildActivity(PayUOtpAssistActivity::class.java, started).setup().get()
        analyticsHere()
        return activity
    }

    /**
     * Finds the bottom sheet by its tag. On a miss, the error lists heard, every gateway call and
     * the fragments, to show where the flow stopped.
     */
    private fun sheet(activity: Activity) =
        (activity as AppCompatActivity).supportFragmentManager.findFragmentByTag("OtpAssistBottomSheet") as? OtpAssistFragment2
            ?: throw AssertionError("no sheet; heard $heard; calls ${gateway.calls.map { it.path + " " + it.body }}; fragments ${activity.supportFragmentManager.fragments}")

    /**
     * Searches inside the sheet, not the activity, so it throws while the sheet is absent;
     * idleUntil swallows that throw.
     */
    private fun <T : View> Activity.view(id: Int): T = sheet(this).requireView().findViewById(id)

    private fun text(activity: Activity, id: Int) = activity.view<TextView>(id).text.toString()

    @Test
    fun sheetShowsThePaymentAndSubmitsTheTypedOtp() {
        gateway.nativeOtp("T100")
        val activity = openActivity("T100")
        idleUntil { gateway.calls("/_payment").isNotEmpty() && activity.view<View>(ViewIds.rlContent).visibility == View.VISIBLE }
        // The start request is form-encoded, and the flow adds txn_s2s_flow=4 as its last field.
        assertTrue(gateway.calls("/_payment")[0].body.endsWith("&txn_s2s_flow=4"))
        assertEquals("₹100.00", text(activity, ViewIds.tvPayUOtpAmount))
        assertEquals("****1111", text(activity, ViewIds.tvMaskedCardNumber))
        assertEquals("Credit card - Test Bank", text(activity, ViewIds.tvCardInfo))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertEquals("Waiting for the OTP… tap to type it (27s)", text(activity, ViewIds.tvWaitingForOtp))

        activity.view<View>(ViewIds.tvWaitingForOtp).performClick()
        // A three-digit OTP keeps submit disabled. The click then posts nothing, which the 300 ms
        // wait and the empty /otp list confirm.
        activity.view<EditText>(ViewIds.etEnterOtpEditTextSubmitOtp).setText("482")
        assertEquals(false, activity.view<View>(ViewIds.btnSubmitOtpManual).isEnabled)
        activity.view<View>(ViewIds.btnSubmitOtpManual).performClick()
        idleUntil(300) { false }
        assertEquals(emptyList<TestGateway.Call>(), gateway.calls("/otp"))

        // This value equals the gateway's otp, so /otp answers "OTP verified" with mihpayid P1.
        // The posted form holds only referenceId and otp.
        activity.view<EditText>(ViewIds.etEnterOtpEditTextSubmitOtp).setText("482913")
        activity.view<View>(ViewIds.btnSubmitOtpManual).performClick()
        idleUntil { heard.isNotEmpty() }
        assertEquals(mapOf("referenceId" to "REF-T100", "otp" to "482913"), gateway.calls("/otp")[0].form)
        assertEquals(1, heard.size)
        assertTrue(heard[0], heard[0].startsWith("success {\"status\":\"success\",\"mihpayid\":\"P1\""))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun otpFromTheSmsIsSubmittedWhenTheCountdownEnds() {
        // getClient is mocked statically only while the use block is open, so the whole flow must
        // run inside it. startSmsUserConsent returns an already finished task.
        val client = Mockito.mock(SmsRetrieverClient::class.java)
        Mockito.`when`(client.startSmsUserConsent(Mockito.any())).thenReturn(Tasks.forResult(null))
        Mockito.mockStatic(SmsRetriever::class.java).use { retriever ->
            retriever.`when`<SmsRetrieverClient> { SmsRetriever.getClient(Mockito.any(Activity::class.java)) }.thenReturn(client)
            gateway.nativeOtp("T101")
            val activity = openActivity("T101")
            idleUntil { activity.view<View>(ViewIds.rlContent).visibility == View.VISIBLE }
            // Play services hands the SMS to the app, and the user lets it be read
            shadowOf(app).grantPermissions(SmsRetriever.SEND_PERMISSION)
            app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, Intent("com.google.android.gms.auth.api.phone.CONSENT")))
            idleUntil(300) { false }
            // The broadcast's consent intent is started for a result. Answering it with RESULT_OK
            // and an SMS body hands the message to the app, and the message's leading six digits
            // equal the gateway's otp.
            val consent = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK,
                Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "482913 is the OTP for Rs 100.00 on card XX1111"))
            // the tap-to-pause countdown runs out and the OTP goes to the bank
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            idleUntil { heard.isNotEmpty() }
            // No submit click is made in this test; the /otp call comes from the countdown alone.
            assertEquals("482913", gateway.calls("/otp")[0].form["otp"])
            assertTrue(heard[0], heard[0].startsWith("success"))
        }
    }

    @Test
    fun resendAndCancelPostTheirRequests() {
        gateway.nativeOtp("T102")
        val activity = openActivity("T102")
        idleUntil { activity.view<View>(ViewIds.rlContent).visibility == View.VISIBLE }
        // The gateway answers a resend with the message "OTP resent", which replaces the link's
        // text while the link is disabled.
        activity.view<View>(ViewIds.resentOtp).performClick()
        idleUntil { gateway.calls("/otp").isNotEmpty() }
        assertEquals(mapOf("referenceId" to "REF-T102", "resendOtp" to "1"), gateway.calls("/otp")[0].form)
        assertEquals("OTP resent", text(activity, ViewIds.resentOtp))
        assertEquals(false, activity.view<View>(ViewIds.resentOtp).isEnabled)

        // Close asks for confirmation first. Yes then posts cancelTransaction=1, and the merchant
        // hears error 1004, not a payment failure.
        activity.view<View>(ViewIds.rlClose).performClick()
        assertEquals("Cancel payment", text(activity, ViewIds.tvCancelPaymentTitleText))
        activity.view<View>(ViewIds.btnYes).performClick()
        idleUntil { gateway.calls("/otp").size == 2 }
        assertEquals(mapOf("referenceId" to "REF-T102", "cancelTransaction" to "1"), gateway.calls("/otp")[1].form)
        assertEquals(listOf("error 1004 User cancelled it, please verify with your server."), heard)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bankPageInTheWebViewEndsThroughThePayUBridge() {
        // pureS2SSupported is false, so the base64 acsTemplate is decoded and loaded into the web
        // view as data, which is why it must equal BANK_PAGE.
        gateway.bankPage("T200")
        val activity = openActivity("T200")
        val webView = activity.findViewById<WebView>(R.id.otpAssistWebView)
        idleUntil { webView.visibility == View.VISIBLE }
        assertEquals(TestGateway.BANK_PAGE, shadowOf(webView).lastLoadData.data)
        // the merchant's return page calls the bridge, as its script would
        val bridge = shadowOf(webView).getJavascriptInterface("PayU") as PayUOtpAssistWebInterface
        bridge.onPayuSuccess("{\"status\":\"success\",\"txnid\":\"T200\"}")
        bridge.onSuccess("merchant-ok")
        idleUntil { heard.isNotEmpty() }
        // onPayuSuccess carries the gateway's response and onSuccess the merchant's, but only the
        // gateway's response reaches the callback.
        assertEquals(listOf("success {\"status\":\"success\",\"txnid\":\"T200\"}"), heard)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun payuFailureFinishesAfterTheMerchantTimeout() {
        gateway.bankPage("T201")
        val activity = openActivity("T201")
        val webView = activity.findViewById<WebView>(R.id.otpAssistWebView)
        idleUntil { webView.visibility == View.VISIBLE }
        (shadowOf(webView).getJavascriptInterface("PayU") as PayUOtpAssistWebInterface).onPayuFailure("{\"status\":\"failure\"}")
        // 1.5 s outlasts the 1000 ms merchantResponseTimeout. With no answer from the merchant
        // page, the failure is reported once that timeout ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(listOf("failure {\"status\":\"failure\"}"), heard)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun customTabWithSignedStatusPollingEndsInTheCallback() {
        gateway.redirect("T300")
        val merchant = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // With FOREGROUND_SERVICE granted, the polling starts through
        // CheckTxnStatusForegroundService instead of a plain timer.
        shadowOf(app).grantPermissions(android.Manifest.permission.FOREGROUND_SERVICE)
        // openSeamless returns a fragment that the merchant adds itself. Both URLs are overridden
        // before commitNow attaches it and its request starts.
        val fragment = PayUOtpAssist.openSeamless(merchant, callback, config("T300"))
        OtpAssistHolder.config.paymentUrl = gateway.base + "/_payment"
        OtpAssistHolder.config.transactionStatusUrl = gateway.base + "/sdk/transaction"
        merchant.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        analyticsHere()
        idleUntil { shadowOf(merchant).peekNextStartedActivity() != null }
        val tab = shadowOf(merchant).nextStartedActivity
        assertEquals(gateway.base + "/pay/T300", tab.dataString)
        // The key comes from postData and is the username that the gateway expects in the poll's
        // authorization header.
        assertEquals(TestGateway.KEY, TxnStatusChecker.username)

        // a second later the status polling service is started, and the system runs it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        val service = shadowOf(app).nextStartedService
        assertEquals("com.payu.otpassist.START_API_CALL", service.action)
        // Robolectric does not run the started service by itself, so the test runs it from its
        // intent with flags 0 and start id 1.
        Robolectric.buildService(CheckTxnStatusForegroundService::class.java, service).create().startCommand(0, 1)

        // each tick of the polling timer: pending first, then success
        StatusPollTask().run()
        idleUntil { gateway.calls("/sdk/transaction").size == 1 }
        idleUntil(300) { false }
        assertEquals(emptyList<String>(), heard)
        StatusPollTask().run()
        idleUntil { heard.isNotEmpty() }
        // The poll body is a JSON list of txn ids. The gateway accepts only signature =
        // sha512(body + "|" + date + "|" + salt), so the date header sent must be the one that was
        // signed.
        assertEquals("{\"txnId\":[\"T300\"]}", gateway.calls("/sdk/transaction")[0].body)
        assertTrue(gateway.calls("/sdk/transaction")[0].headers["date"]!!.endsWith(" GMT"))
        assertEquals(listOf("success {\"status\":\"success\",\"txnid\":\"T300\"}"), heard)
    }
}
