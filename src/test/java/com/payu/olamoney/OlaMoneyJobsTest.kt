/*
 * Checks the eligibility answers of OlaMoney().checkForPaymentAvailability. Each call builds a
 * fresh MainActivity inside a JsHost, fills PayUOlaMoneyParams and waits for Answer to record a
 * result string. A failure is recorded as its error code and message joined by a space, so each
 * assertion compares a single string. The missing-hash case also checks that GatewayStandIn
 * recorded no call, so that list has to be cleared just before that request.
 */
package com.payu.olamoney

import host.Device
import host.JsHost
import ixdanor.app.com.ixdanor.MainActivity
import com.payu.olamoney.callbacks.OlaMoneyCallback
import com.payu.olamoney.utils.PayUOlaMoneyParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.GatewayStandIn

/**
 * OlaMoney's eligibility answers as the module reports them (the checkout's adapter shows one message for all):
 * the eligible job and the payment's post data run from the checkout in WalletHandOverJobsTest.
 */
@RunWith(RobolectricTestRunner::class)
class OlaMoneyJobsTest {

    @Before fun servers() {
        Device.gateway()
    }

    /**
     * Holds the latest callback outcome as text. It stays null until a callback arrives, and that
     * null is what keeps the wait loop in eligibility running.
     */
    private class Answer : OlaMoneyCallback {
        var result: String? = null
        override fun onPaymentInitialisationSuccess() { result = "eligible" }
        override fun onPaymentInitialisationFailure(errorCode: Int, errorMessage: String) { result = "$errorCode $errorMessage" }
    }

    /**
     * The defaults form a request that each test varies one field at a time. The result is null if
     * no callback arrives within the 8 s window.
     */
    private fun eligibility(key: String = "smsplus", mobile: String = "9876543210", hash: String? = "h"): String? = JsHost().use { host ->
        host.attach(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        val params = PayUOlaMoneyParams().apply {
            this.mobile = mobile; firstName = "Asha"; txnId = "txn-o1"; merchantKey = key; this.hash = hash; amount = "250.00"
        }
        val answer = Answer()
        OlaMoney().checkForPaymentAvailability(host.activity, answer, params)
        val end = System.currentTimeMillis() + 8000
        // Idles the host in 100 ms steps until Answer has a result or 8 s of wall-clock time have
        // passed, whichever comes first.
        while (answer.result == null && System.currentTimeMillis() < end) host.idle(100)
        answer.result
    }

    @Test fun noAccountMerchantNotEnabledAndMissingHash() {
        assertEquals("100 No account for 12345", eligibility(mobile = "12345"))
        assertEquals("100 OLAM is not enabled for this merchant", eligibility(key = "other"))
        // Cleared here so that calls recorded by the two earlier requests do not count against the
        // hash-less one.
        GatewayStandIn.calls.clear()
        assertEquals("100 Mandatory params are missing. Please check again!", eligibility(hash = null))
        assertTrue(GatewayStandIn.calls.isEmpty())
    }
}
