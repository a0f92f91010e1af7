/*
 * Drives OtpParser under Robolectric with the SMS retriever client and its static factory mocked,
 * so the consent flow runs without Play services. withConsent builds an activity, gets the parser
 * and starts listening, then runs the test body. smsArrives sends the retrieved-SMS broadcast,
 * after which the parser launches the consent screen. The tests then feed back its outcome through
 * onActivityResult or onRequestPermissionsResult. Every callback is recorded as a string in heard,
 * so each test checks the exact sequence of calls.
 */
package com.payu.otpparser

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Tasks
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class OtpParserTest {
    /**
     * Both callbacks append here, and assertions compare the whole list, so an extra or a missing
     * callback fails the test.
     */
    private val heard = mutableListOf<String>()
    private val callback = object : OtpCallback {
        override fun onOtpReceived(otp: String?) { heard += "otp $otp" }
        override fun onUserDenied() { heard += "denied" }
    }

    /** Play services on the device: consent starts, and the SMS arrives as the consent broadcast. */
    private fun withConsent(block: (ComponentActivity, OtpParser) -> Unit) {
        val client = Mockito.mock(SmsRetrieverClient::class.java)
        Mockito.`when`(client.startSmsUserConsent(Mockito.any())).thenReturn(Tasks.forResult(null))
        // The static mock is active only inside use, so the parser must be created and started in
        // here for its getClient call to receive the mocked client.
        Mockito.mockStatic(SmsRetriever::class.java).use { retriever ->
            retriever.`when`<SmsRetrieverClient> { SmsRetriever.getClient(Mockito.any(Activity::class.java)) }.thenReturn(client)
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val parser = OtpParser.getInstance(activity)
            parser.startListening(callback)
            // Runs queued main-looper work so the consent start has finished before a test sends
            // its broadcast.
            ShadowLooper.idleMainLooper()
            block(activity, parser)
        }
    }

    private fun smsArrives(activity: ComponentActivity) {
        // the broadcast comes from Play services, which holds the permission the receiver asks of its sender
        shadowOf(activity.application).grantPermissions(SmsRetriever.SEND_PERMISSION)
        activity.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, Intent("com.google.android.gms.auth.api.phone.CONSENT")))
        ShadowLooper.idleMainLooper()
    }

    @Test fun otpFromTheConsentedSmsReachesTheCallback() = withConsent { activity, parser ->
        smsArrives(activity)
        val consent = shadowOf(activity).nextStartedActivityForResult
        // 101 is the request code the consent screen was started with, and the same code is passed
        // back to onActivityResult below.
        assertEquals(101, consent.requestCode)
        parser.onActivityResult(101, Activity.RESULT_OK, Intent()
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Rs 1500.00 spent on card XX4321. OTP is 482913, valid 5 min"))
        assertEquals(listOf("otp 482913"), heard)
    }

    @Test fun refusedConsentOrPermissionIsUserDenied() = withConsent { activity, parser ->
        smsArrives(activity)
        parser.onActivityResult(101, Activity.RESULT_CANCELED, null)
        // A grant result of -1 means the permission was refused, so this reports a second denial
        // and records it for isPermissionDenied, which is checked below.
        parser.onRequestPermissionsResult(1003, arrayOf(android.Manifest.permission.RECEIVE_SMS), intArrayOf(-1))
        assertEquals(listOf("denied", "denied"), heard)
        assertEquals(true, PermissionStateChecker.isPermissionDenied(activity))
    }
}
