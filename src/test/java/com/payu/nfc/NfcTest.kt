/*
 * Tests NfcHelper and NFCActivity under Robolectric. The ATR list is served by a JDK HttpServer on
 * a free local port. It is parsed into NfcConstants.multimap, which decides isNfcReady together
 * with the NFC hardware flags. Card reads are driven by ReplayedCard.hold with a named card and
 * land in the listener, which records each callback as a string in calls. NfcHelper.state,
 * smartCardListUrl and the multimap are static and shared across tests, so @Before resets them
 * before each test.
 */
package com.payu.nfc

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.provider.Settings
import android.widget.TextView
import com.payu.nfc.interfaces.CardReadListener
import com.payu.nfc.model.CardInfo
import com.payu.nfc.utils.NfcConstants
import com.payu.nfc.utils.ResultStatus
import com.payu.nfc.view.NFCActivity
import com.sun.net.httpserver.HttpServer
import host.ReplayedCard
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNfcAdapter
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ReplayedCard::class])
class NfcTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the system choose a free port, and serve reads the chosen port back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private var requests = 0
    /**
     * Tests set this to choose the download's response code. Any value other than 200 is sent with
     * no body.
     */
    private var status = 200
    /**
     * Lines starting with # are comments, and a tab line before any ATR has nothing to attach to.
     * Each tab line below an ATR is one of its descriptions. The tests expect this list to give
     * three entries under two keys.
     */
    private val atrList = """
        # ATR list
        # see http://list.example for more
        	a description before any ATR
        3B 8F 80 01 80 4F 0C A0 00 00 03 06
        	Mifare Classic 1K
        3b 02 14 50 90 00
        	First card
        	  Second description
        """.trimIndent()
    private val calls = mutableListOf<String>()
    private val listener = object : CardReadListener {
        // Each callback becomes one string, so tests can compare the whole sequence of reads and
        // errors.
        override fun onCardRead(cardInfo: CardInfo) { calls += "read $cardInfo" }
        override fun onReadError(errorCode: Int, errorMessage: String) { calls += "error $errorCode $errorMessage" }
    }

    @Before
    fun serve() {
        server.createContext("/smartcard_list.txt") { ex ->
            requests++
            val body = atrList.toByteArray()
            // A length of -1 sends the headers with no response body.
            ex.sendResponseHeaders(status, if (status == 200) body.size.toLong() else -1)
            if (status == 200) ex.responseBody.use { it.write(body) }
            ex.close()
        }
        server.start()
        NfcHelper.smartCardListUrl = "http://127.0.0.1:${server.address.port}/smartcard_list.txt"
        // With NFC hardware and the NFC feature both present, readiness depends only on the
        // downloaded list.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        // A success from an earlier test would otherwise carry over through the static state and
        // the multimap.
        NfcHelper.state = ResultStatus.FAILED
        NfcConstants.multimap.clear()
    }

    @After
    fun stop() = server.stop(0)

    /**
     * The download finishes off the test thread. The main looper is idled every 20 ms so its
     * result is handled, for at most 5 seconds, and then the final state is returned.
     */
    private fun load(): ResultStatus {
        NfcHelper.loadSmartCardList(app)
        val end = System.currentTimeMillis() + 5000
        while (NfcHelper.state == ResultStatus.IN_PROGRESS && System.currentTimeMillis() < end) {
            shadowOf(app.mainLooper).idle(); Thread.sleep(20)
        }
        return NfcHelper.state
    }

    @Test
    fun readinessDownloadsTheAtrListAndAnswersForTheDevice() {
        assertFalse(NfcHelper.isNfcReady(app))
        assertEquals(ResultStatus.SUCCESS, load())
        assertTrue(NfcHelper.isNfcReady(app))
        // The key is the ATR with its spaces removed.
        assertEquals(listOf("Mifare Classic 1K"), NfcConstants.multimap.get("3B8F8001804F0CA0000003 06".replace(" ", "")).toList())
        // 9000 at the end of an ATR is dropped; every tab line below an ATR is one of its descriptions
        assertEquals(listOf("First card", "Second description"), NfcConstants.multimap.get("3B021450").toList())
        // size counts key and description pairs: one for the first ATR and two for the second.
        assertEquals(3, NfcConstants.multimap.size())

        // With no NFC hardware the device is not ready, even though the list is loaded.
        ShadowNfcAdapter.setNfcHardwareExists(false)
        assertFalse(NfcHelper.isNfcReady(app))
    }

    @Test
    fun theListIsDownloadedOnceAndAFailedDownloadLeavesNoFile() {
        status = 404
        assertEquals(ResultStatus.FAILED, load())
        // After a failed download, no file is left in filesDir.
        assertFalse(File(app.filesDir, "smartcard_list.txt").exists())
        assertFalse(NfcHelper.isNfcReady(app))

        status = 200
        assertEquals(ResultStatus.SUCCESS, load())
        assertEquals(ResultStatus.SUCCESS, load())
        // The count is the 404 plus one successful download, so the second successful load does
        // not fetch the list again.
        assertEquals(2, requests)
        assertEquals(2, NfcConstants.multimap.keySet().size)
    }

    @Test
    fun requestNfcAccessOpensTheNfcSettingsOnlyWhileNfcIsOff() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = shadowOf(NfcAdapter.getDefaultAdapter(app))
        // The dialog is shown whether NFC is off or on. Only when NFC is off does its positive
        // button open the NFC settings.
        for (enabled in listOf(false, true)) {
            adapter.setEnabled(enabled)
            NfcHelper.requestNfcAccess(activity)
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            assertEquals("Allow NFC Access", dialog.findViewById<TextView>(R.id.dialogTitle).text)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(app.mainLooper).idle()
            // nextStartedActivity removes the intent it returns, so the next pass starts with
            // nothing left over.
            val started = shadowOf(activity).nextStartedActivity
            if (enabled) assertNull(started) else assertEquals(Settings.ACTION_NFC_SETTINGS, started.action)
        }
    }

    private fun launch(): NFCActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        NfcHelper.launchNfcActivity(caller, listener)
        // The intent that launchNfcActivity started from the caller is used to build the
        // NFCActivity under test.
        return Robolectric.buildActivity(NFCActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    private fun shownText(activity: Activity) = activity.findViewById<TextView>(ResourceIds.text_card).text.toString()

    @Test
    fun aCardHeldToThePhoneReportsItsNumberAndExpiry() {
        val activity = launch()
        assertEquals("Hold your card against the back of your phone", shownText(activity))
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(ReplayedCard.hold("card-ok"))
        assertEquals(listOf("read CardInfo(pan=4111111111111111, month=12, year=2027)"), calls)
        assertEquals("Card read successfully", shownText(activity))
        // Two seconds after a read, the activity is finishing and the static listener has been
        // cleared.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(activity.isFinishing)
        assertNull(NfcListenerHolder.listener)
    }

    @Test
    fun theExpiryComesFromTrack1WhenTheCardGivesNoTrack2() {
        val activity = launch()
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(ReplayedCard.hold("card-track1"))
        // The month keeps its leading zero.
        assertEquals(listOf("read CardInfo(pan=5500000000000004, month=03, year=2028)"), calls)
    }

    @Test
    fun aCardThatAnswersWithErrorsReportsAReadError() {
        val activity = launch()
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(ReplayedCard.hold("card-error"))
        // The read error is reported with code 0 and the same message that is shown on screen.
        assertEquals(listOf("error 0 Could not read the card. Please try again"), calls)
        assertEquals("Could not read the card. Please try again", shownText(activity))
    }

    @Test
    fun aReadCardLeavesNoTimeoutToReportAnErrorToTheNextReader() {
        val first = launch()
        shadowOf(NfcAdapter.getDefaultAdapter(first)).dispatchTagDiscovered(ReplayedCard.hold("card-ok"))
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        launch()
        // The first reader's timeout must not fire here. The second reader's own timeout, which
        // the next test shows fires after 25 seconds, has not come yet.
        ShadowLooper.idleMainLooper(24, TimeUnit.SECONDS)
        assertEquals(listOf("read CardInfo(pan=4111111111111111, month=12, year=2027)"), calls)
    }

    @Test
    fun noCardWithinTheTimeoutReportsAReadError() {
        val waiting = launch()
        ShadowLooper.idleMainLooper(24, TimeUnit.SECONDS)
        assertEquals(emptyList<String>(), calls)
        // No error is reported at 24 seconds, and the error comes one second later, at 25 seconds.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(listOf("error 0 Could not read the card. Please try again"), calls)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // As after a read, the activity finishes two seconds after the error.
        assertTrue(waiting.isFinishing)
    }
}
