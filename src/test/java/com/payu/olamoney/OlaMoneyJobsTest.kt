package com.payu.olamoney

import host.Device
import host.JsHost
import ixdanor.app.com.ixdanor.MainActivity
import com.payu.olamoney.callbacks.OlaMoneyCallback
import com.payu.olamoney.utils.PayUOlaMoneyParams
import com.payu.olamoney.utils.PayUOlaMoneyPaymentParams
import com.payu.paymentparamhelper.PaymentParams
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.GatewayStandIn

/**
 * OlaMoney as the checkout calls it (EmiEligibilityApiObject: eligibility with the wallet's phone
 * number; MakePaymentApi: the payment's post data), against the gateway stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class OlaMoneyJobsTest {

    @Before fun servers() {
        GatewayStandIn.start()
        GatewayStandIn.reset()
        Device.gatewayMetaData(GatewayStandIn.baseUrl.trimEnd('/'))
    }

    private class Answer : OlaMoneyCallback {
        var result: String? = null
        override fun onPaymentInitialisationSuccess() { result = "eligible" }
        override fun onPaymentInitialisationFailure(errorCode: Int, errorMessage: String) { result = "$errorCode $errorMessage" }
    }

    private fun eligibility(key: String = "smsplus", mobile: String = "9876543210", hash: String? = "h"): String? = JsHost().use { host ->
        host.attach(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        val params = PayUOlaMoneyParams().apply {
            this.mobile = mobile; firstName = "Asha"; txnId = "txn-o1"; merchantKey = key; this.hash = hash; amount = "250.00"
        }
        val answer = Answer()
        OlaMoney().checkForPaymentAvailability(host.activity, answer, params)
        val end = System.currentTimeMillis() + 8000
        while (answer.result == null && System.currentTimeMillis() < end) host.idle(100)
        answer.result
    }

    @Test fun eligibilityOfTheWalletsPhoneNumber() {
        assertEquals("eligible", eligibility())
        val asked = GatewayStandIn.calls.single { it.form["command"] == "get_eligible_payment_options" }.form
        assertEquals("h", asked["hash"])
        val customer = JSONObject(asked["var1"]!!)
        assertEquals(listOf("9876543210", "OLAM", "250.00"), listOf(customer["mobile_number"], customer["bankCode"], customer["amount"]))
    }

    @Test fun noAccountMerchantNotEnabledAndMissingHash() {
        assertEquals("100 No account for 12345", eligibility(mobile = "12345"))
        assertEquals("100 OLAM is not enabled for this merchant", eligibility(key = "other"))
        GatewayStandIn.calls.clear()
        assertEquals("100 Mandatory params are missing. Please check again!", eligibility(hash = null))
        assertTrue(GatewayStandIn.calls.isEmpty())
    }

    @Test fun paymentPostDataIsTheWalletPostWithThisSdksPlatform() {
        val params = PaymentParams().apply {
            key = "smsplus"; txnId = "txn-o1"; amount = "250.00"; productInfo = "Ride"; firstName = "Asha"
            email = "asha@example.com"; surl = "https://merchant.example/s"; furl = "https://merchant.example/f"; hash = "h"
            bankCode = "OLAM"; phone = "9876543210"
        }
        val post = PayUOlaMoneyPaymentParams().getPaymentPostData(params)
        assertEquals(0, post.code)
        val form = GatewayStandIn.parseForm(post.result)
        assertEquals(listOf("CASH", "OLAM", "txn-o1"), listOf(form["pg"], form["bankcode"], form["txnid"]))
        assertEquals("olamoney", JSONArray(form["sdk_platform"]).getJSONObject(0).getString("name"))
    }
}
