/*
 * Drives the custom browser under Robolectric through its two entries: addSeamlessCustomBrowser,
 * whose CBFragment the test attaches itself, and addCustomBrowser, which starts CBActivity.
 * ShadowPostingWebView records what the WebView is told to load. A local HttpServer answers
 * /_payment with a page whose script calls PayU.bankFound and PayU.enterOtp, and it logs each
 * /paytxn hit in served. The tests call the Bank registered as the page's "PayU" interface, click
 * views on its bottom sheet, and check the javascript: URLs the browser loads and the callbacks
 * Recorder logs. gateway() has to run before config(), because postURL reads the server's port,
 * and posted work only runs when the test drives the main looper.
 */
package com.payu.custombrowser

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.Telephony
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.payu.custombrowser.bean.CustomBrowserConfig
import com.sun.net.httpserver.HttpServer
import host.ShadowPostingWebView
import standin.GatewayStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The custom browser from CustomBrowser's entries, as the checkout calls them. A local server plays
 * the gateway (its _payment page and /paytxn); the test plays the bank page's script through the
 * page's "PayU" object and the user's fingers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPostingWebView::class])
class CustomBrowserTest {
    /**
     * The HttpServer handler thread appends and the test thread reads, so a copy-on-write list
     * lets a read see whole entries while appends go on; entries look like "_payment <posted
     * body>" or "paytxn".
     */
    private val served = CopyOnWriteArrayList<String>()
    /**
     * lateinit because the server, and so its port, only exists once gateway() has run.
     */
    private lateinit var server: HttpServer
    /**
     * JUnit makes a new test instance per test, so each test starts with an empty call log.
     */
    private val cb = Recorder()

    /**
     * Turns each callback into a string in arrival order, so asserts can compare whole lists.
     * setCBProperties logs "properties true" only when the WebView it gets is the very instance
     * the Bank holds as cbWebView.
     */
    class Recorder : PayUCustomBrowserCallback() {
        val calls = mutableListOf<String>()
        override fun onPaymentSuccess(payuResponse: String?, merchantResponse: String?) { calls += "success $payuResponse $merchantResponse" }
        override fun onPaymentFailure(payuResponse: String?, merchantResponse: String?) { calls += "failure $payuResponse $merchantResponse" }
        override fun onBackApprove() { calls += "backApprove" }
        // Logs only whether a builder came: "backButton false" is what arrives when the back
        // dialog is disabled.
        override fun onBackButton(dialog: AlertDialog.Builder?) { calls += "backButton ${dialog != null}" }
        override fun onCBErrorReceived(errorCode: Int, errorMessage: String?) { calls += "error $errorCode $errorMessage" }
        override fun setCBProperties(webview: android.webkit.WebView?, bank: Bank?) { calls += "properties ${webview === bank?.cbWebView}" }
    }

    /**
     * Runs before each test: points analytics at GatewayStandIn, then starts a fresh gateway
     * server for this test.
     */
    @Before fun gateway() {
        // the browser's analytics go to the gateway stand-in on this machine
        AnalyticsProvider.getAnalytics(RuntimeEnvironment.getApplication()).url = GatewayStandIn.start() + "merchant/MobileAnalytics"
        // Port 0 lets the OS pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/_payment") { ex ->
            val posted = ex.requestBody.readBytes().decodeToString()
            served += "_payment $posted"
            // Takes the txnid from the posted form so the page can name it: "...&txnid=t1&..."
            // gives "Bank OTP page for t1". It is null when the post has no txnid.
            val txnid = Regex("txnid=([^&]*)").find(posted)?.groupValues?.get(1)
            // The script announces the bank's function names and asks for OTP entry with
            // regenerate and pin on, the same calls the tests make by hand through page().
            val page = "<html><body>Bank OTP page for $txnid<script>PayU.bankFound('$FUNCTIONS');" +
                "PayU.enterOtp('{\"regenerate\":true,\"pin\":true}')</script></body></html>"
            // The length is the page's character count, which equals its byte count only while the
            // page stays ASCII.
            ex.sendResponseHeaders(200, page.length.toLong()); ex.responseBody.use { it.write(page.toByteArray()) }
        }
        // A length of -1 sends headers with no body; the hit is logged so the back-button test can
        // wait for it.
        server.createContext("/paytxn") { ex -> served += "paytxn"; ex.sendResponseHeaders(200, -1); ex.close() }
        server.start()
    }

    /**
     * A delay of 0 stops the server at once, without waiting for exchanges in progress.
     */
    @After fun stop() = server.stop(0)

    /**
     * Builds a new config on each call; asserts such as config().postURL depend on each call
     * giving equal values, and postURL needs the server already started.
     */
    private fun config() = CustomBrowserConfig("k1", "t1").apply {
        postURL = "http://127.0.0.1:${server.address.port}/_payment"
        payuPostData = "key=k1&txnid=t1&amount=10.00&pg=CC&surl=https://m.example/s&furl=https://m.example/f"
        merchantSMSPermission = true
        // The failure test probes this window: no failure after 2500 ms of looper time, and a
        // failure with a null merchant response after 3500 ms.
        merchantResponseTimeout = 3000
        // false keeps the confirm dialog, so back shows it; backOnTheOtpSheetOrWithoutTheDialog
        // sets it to true to see the other path.
        setDisableBackButtonDialog(false)
    }

    /**
     * Runs what is due now on the paused main looper; delayed messages stay queued until idleFor
     * moves the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The checkout's way in: the fragment from addSeamlessCustomBrowser, shown in its activity. */
    private fun open(config: CustomBrowserConfig = config()): Pair<AppCompatActivity, CBFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The cast fails the test if the entry returns anything but a CBFragment.
        val fragment = CustomBrowser().addSeamlessCustomBrowser(config, cb, activity) as CBFragment
        // commitNow attaches the fragment synchronously, so its views and its Bank exist before
        // idle() drains the work they posted.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return activity to fragment
    }

    /**
     * single() throws when there is no Bank or more than one, so a test fails at once unless the
     * browser made exactly one.
     */
    private fun bank(activity: AppCompatActivity) = activity.supportFragmentManager.fragments.filterIsInstance<Bank>().single()

    /** The bank page's script: calls on the object the browser gave the page as "PayU". */
    private fun page(bank: Bank) = Shadow.extract<ShadowPostingWebView>(bank.cbWebView).getJavascriptInterface("PayU") as Bank

    /**
     * The browser calls page functions by loading javascript: URLs, so the last loaded URL shows
     * the last function it called.
     */
    private fun lastScript(bank: Bank) = Shadow.extract<ShadowPostingWebView>(bank.cbWebView).lastLoadedUrl

    /**
     * The !! fails when no bottom sheet has been shown yet, so callers first call enterOtp or
     * chooseFasterAction and run idle().
     */
    private fun sheetView(bank: Bank, id: Int): View = bank.bottomSheetFragment!!.requireView().findViewById(id)

    /**
     * Sends a recorded POST over real HTTP to the local server and returns the body, so the page
     * served for that exact post can be checked.
     */
    private fun post(url: String, data: ByteArray): String {
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.outputStream.use { it.write(data) }
        return c.inputStream.use { it.readBytes().decodeToString() }
    }

    @Test fun bankPageOpensWithThePostedData() {
        val (activity, _) = open()
        val bank = bank(activity)
        val web = Shadow.extract<ShadowPostingWebView>(bank.cbWebView)
        // The WebView was told to POST the config's data to the config's URL, unchanged byte for
        // byte.
        assertEquals(config().postURL, web.lastPostUrl)
        assertEquals(config().payuPostData, web.lastPostData.decodeToString())
        assertTrue(post(web.lastPostUrl, web.lastPostData).contains("Bank OTP page for t1"))
        // Exactly one /_payment hit, the replay's, so the posted body reached the server as the
        // config gave it.
        assertEquals("_payment ${config().payuPostData}", served.single())
        // Opening fires only setCBProperties, and it passes the Bank's own WebView.
        assertEquals(listOf("properties true"), cb.calls)
        // The static transaction ID comes from txnid=t1 in the post data.
        assertEquals("t1", Bank.transactionID)
    }

    @Test fun anAcsPageIsShownAsGivenAndAMissingConfigIsReported() {
        // With htmlData set, the browser loads that HTML through loadDataWithBaseURL instead of
        // posting, as the next asserts show.
        val (activity, _) = open(config().apply { htmlData = "<html>ACS form</html>" })
        val web = Shadow.extract<ShadowPostingWebView>(bank(activity).cbWebView)
        assertEquals("<html>ACS form</html>", web.lastLoadDataWithBaseURL.data)
        assertNull(web.lastPostUrl)
        assertTrue(bank(activity).isS2SHtmlSupport)

        cb.calls.clear()
        val other = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // An empty Bundle carries no CustomBrowserConfig; the fragment can then only report
        // through the singleton's callback, so that is set by hand first.
        val fragment = CBFragment.newInstance(android.os.Bundle())
        com.payu.custombrowser.bean.CustomBrowserSingleton.SINGLETON.payuCustomBrowserCallback = cb
        other.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The exact list shows the 5001 error is the only callback made.
        assertEquals(listOf("error 5001 CustomBrowserConfig is null"), cb.calls)
    }

    @Test fun anOtpFromTheBanksSmsIsSubmittedThroughThePagesFunction() {
        val (activity, _) = open()
        val bank = bank(activity)
        // Function names come first, so later submit, resend and option taps know what to call on
        // the page.
        page(bank).bankFound(FUNCTIONS)
        page(bank).enterOtp("""{"regenerate":true,"pin":true}""")
        idle()
        assertEquals(View.VISIBLE, sheetView(bank, R.id.rlManualOtpSubmit).visibility)

        // A raw SMS broadcast: "pdus" holds one PDU built by smsPdu, and "format" tells the
        // platform which PDU format to parse.
        activity.sendBroadcast(Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            .putExtra("pdus", arrayOf<Any>(smsPdu("BANKOTP", "Your OTP is 482913 for t1")))
            .putExtra("format", "3gpp")
            .putExtra("android.telephony.extra.SUBSCRIPTION_INDEX", 1))
        idle()
        // The six digits were taken out of the SMS body and put into the OTP field.
        assertEquals("482913", (sheetView(bank, R.id.etEnterOtpEditTextSubmitOtp) as EditText).text.toString())
        sheetView(bank, R.id.btnSubmitOtpManual).performClick()
        // In FUNCTIONS, process_otp is "submitOtp" with no parentheses, so the browser adds the
        // OTP as a quoted argument, giving submitOtp("482913"); names that already end in (), such
        // as resendOtp(), are loaded as given.
        assertEquals("javascript:submitOtp(\"482913\")", lastScript(bank))
        assertEquals(View.VISIBLE, sheetView(bank, R.id.llProgressScreen).visibility)
    }

    @Test fun aTypedOtpRegenerateAndThePasswordOptionCallThePage() {
        // With SMS permission off, the OTP has to be typed in.
        val (activity, _) = open(config().apply { merchantSMSPermission = false })
        val bank = bank(activity)
        page(bank).bankFound(FUNCTIONS)
        // Both otp and pin offered, so the sheet shows the faster-payment chooser.
        page(bank).chooseFasterAction("""{"otp":true,"pin":true}""")
        idle()
        assertEquals(View.VISIBLE, sheetView(bank, R.id.llOptionForFasterPayment).visibility)
        sheetView(bank, R.id.rlOtpFaster).performClick()
        assertEquals("javascript:useOtp()", lastScript(bank))

        page(bank).enterOtp("""{"regenerate":true}""")
        idle()
        sheetView(bank, R.id.tvResendOtp).performClick()
        assertEquals("javascript:resendOtp()", lastScript(bank))
        // Tapping resend also sets the Bank's regenerate flag.
        assertTrue(bank.isOtpRegenerated)

        // too short: not sent
        (sheetView(bank, R.id.etEnterOtpEditTextSubmitOtp) as EditText).setText("12345")
        // Five digits are refused: the last script stays resendOtp(), so nothing was sent.
        sheetView(bank, R.id.btnSubmitOtpManual).performClick()
        assertEquals("javascript:resendOtp()", lastScript(bank))
        (sheetView(bank, R.id.etEnterOtpEditTextSubmitOtp) as EditText).setText("7654321")
        sheetView(bank, R.id.btnSubmitOtpManual).performClick()
        // Seven digits are accepted and passed to submitOtp as typed.
        assertEquals("javascript:submitOtp(\"7654321\")", lastScript(bank))

        page(bank).incorrectOtp("""{"regenerate":false}""")
        idle()
        assertEquals(activity.getString(R.string.cb_invalid_otp_please_try_again), (sheetView(bank, R.id.tvErrorMsg) as TextView).text)

        page(bank).chooseFasterAction("""{"otp":true,"pin":true}""")
        idle()
        sheetView(bank, R.id.rlPasswordFaster).performClick()
        assertEquals("javascript:usePassword()", lastScript(bank))
        assertTrue(bank.passwordOptionSelected)
    }

    @Test fun theSuccessPageEndsThePaymentWithBothResponses() {
        val (activity, _) = open()
        val bank = bank(activity)
        page(bank).onPayuSuccess("""{"status":"success","txnid":"t1"}""")
        // The success callback waits for both the gateway's response and the merchant's, then
        // carries both.
        page(bank).onSuccess("merchant says ok")
        idle()
        assertEquals("success {\"status\":\"success\",\"txnid\":\"t1\"} merchant says ok", cb.calls.last())
        page(bank).onFailure("late")
        // Two entries, "properties true" and the success, so the late failure after the payment
        // ended was dropped.
        assertEquals(2, cb.calls.size)
    }

    @Test fun theFailurePageOrTheMerchantTimeoutEndsItAsAFailure() {
        val (activity, _) = open()
        page(bank(activity)).onPayuFailure("""{"status":"failure"}""")
        page(bank(activity)).onFailure("merchant says no")
        assertEquals("failure {\"status\":\"failure\"} merchant says no", cb.calls.last())

        cb.calls.clear()
        // A second browser that gets only the gateway's failure; no merchant response ever comes.
        val (second, _) = open()
        page(bank(second)).onPayuFailure("""{"status":"failure"}""")
        // 2500 ms of looper time is still inside the 3000 ms merchantResponseTimeout, so no
        // failure yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertTrue(cb.calls.none { it.startsWith("failure") })
        // 3500 ms in total passes the timeout, so the failure fires with a null merchant response.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals("failure {\"status\":\"failure\"} null", cb.calls.last())
    }

    @Test fun backAsksAndYesCancelsThePayment() {
        val (_, fragment) = open()
        fragment.onBackButtonClicked()
        idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Do you really want to cancel the payment?", shadowOf(dialog).message.toString())
        // The merchant is told of the back press with the dialog's builder ("true").
        assertTrue("backButton true" in cb.calls)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue("backApprove" in cb.calls)
        // The /paytxn request arrives off the main looper, so the test polls real time, up to 3 s
        // in 20 ms steps.
        val deadline = System.currentTimeMillis() + 3000
        while ("paytxn" !in served && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue("paytxn" in served)
    }

    @Test fun backOnTheOtpSheetOrWithoutTheDialog() {
        val (activity, fragment) = open()
        val bank = bank(activity)
        page(bank).enterOtp("""{"regenerate":true}""")
        idle()
        // With the OTP sheet open, back shows the sheet's own cancel layout rather than an
        // AlertDialog.
        fragment.onBackButtonClicked()
        assertEquals(View.VISIBLE, sheetView(bank, R.id.rlCancelLayout).visibility)
        sheetView(bank, R.id.tvNo).performClick()
        assertEquals(View.VISIBLE, sheetView(bank, R.id.rlManualOtpSubmit).visibility)
        fragment.onBackButtonClicked()
        // Yes approves the cancel and removes the sheet; the tag lookup below checks that it is
        // gone.
        sheetView(bank, R.id.btnYes).performClick()
        idle()
        assertTrue("backApprove" in cb.calls)
        assertNull(activity.supportFragmentManager.findFragmentByTag("cb_otp_bottom_sheet"))

        cb.calls.clear()
        val (_, plain) = open(config().apply { setDisableBackButtonDialog(true) })
        // A second clear drops the "properties true" that opening logs, so only the back press
        // stays.
        cb.calls.clear()
        plain.onBackButtonClicked()
        // With the dialog disabled, the merchant gets a null builder and no other callback.
        assertEquals(listOf("backButton false"), cb.calls)
    }

    @Test fun cbActivityHostsTheBrowserAndClosesWithTheResult() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // addCustomBrowser starts CBActivity by intent from host; Robolectric records the start
        // instead of launching, so the test builds CBActivity from that recorded intent.
        CustomBrowser().addCustomBrowser(host, config(), cb)
        val started = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(CBActivity::class.java, started).setup().get()
        idle()
        val bank = bank(activity)
        assertEquals(config().postURL, Shadow.extract<ShadowPostingWebView>(bank.cbWebView).lastPostUrl)
        page(bank).onPayuSuccess("ok")
        page(bank).onSuccess("done")
        idle()
        assertEquals("success ok done", cb.calls.last())
        assertTrue(activity.isFinishing)
    }

    companion object {
        /**
         * Keys name page actions and values are the function names the browser loads: submitOtp
         * gets the OTP as its argument, and the others already carry their ().
         */
        const val FUNCTIONS = """{"process_otp":"submitOtp","regen_otp":"resendOtp()","pin":"usePassword()","otp":"useOtp()"}"""

        /** An SMS-DELIVER PDU (GSM 7-bit) as the radio hands it over. */
        fun smsPdu(from: String, body: String): ByteArray {
            val out = ByteArrayOutputStream()
            out.write(0x00); out.write(0x04)
            // The sender's packed length in 4-bit units, rounded up, is (7n+3)/4: "BANKOTP" has 7
            // characters, 49 bits, so (49+3)/4 = 13.
            out.write((from.length * 7 + 3) / 4); out.write(0xD0)
            out.write(pack(from))
            out.write(0x00); out.write(0x00)
            out.write(byteArrayOf(0x62, 0x21, 0x61, 0x00, 0x00, 0x00, 0x00))
            // The length counts characters, not packed bytes: the 25-character OTP message packs
            // into 22 bytes (175 bits).
            out.write(body.length)
            out.write(pack(body))
            return out.toByteArray()
        }

        /**
         * Packs 7-bit codes low bit first: each character's bits sit above the bits still pending
         * in acc, and every full byte is written from the bottom. "AB" gives 0x41 | (0x42 shl 7) =
         * 0x2141, so the output is 0x41 then 0x21, the last byte zero-padded. Only codes below 128
         * pack as intended.
         */
        private fun pack(text: String): ByteArray {
            val out = ByteArrayOutputStream(); var acc = 0; var bits = 0
            for (c in text) { acc = acc or (c.code shl bits); bits += 7; while (bits >= 8) { out.write(acc and 0xFF); acc = acc ushr 8; bits -= 8 } }
            if (bits > 0) out.write(acc and 0xFF)
            return out.toByteArray()
        }
    }
}
