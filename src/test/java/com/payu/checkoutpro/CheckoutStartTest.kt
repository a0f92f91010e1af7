package com.payu.checkoutpro

import host.Device
import host.JsHost
import ixdanor.app.com.ixdanor.MainActivity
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
 * Checkout opened through the RN bridge RalreRelSdk as the start does it (openCheckoutScreen, then JS
 * answering each generateHash through hashGenerated), against the gateway stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutStartTest {
    private val hashNames = setOf("get_checkout_details", "get_all_offer_details", "get_sdk_configuration", "quickPayEvent")

    @Before fun servers() {
        GatewayStandIn.start()
        GatewayStandIn.reset()
        Device.gatewayMetaData(GatewayStandIn.baseUrl.trimEnd('/'))
    }

    /** Boots the app and opens checkout with the start's parameter map, changed by [changes]. */
    private fun open(host: JsHost, vararg changes: Pair<String, String?>) {
        host.createEagerModules()
        host.attach(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        val params = JSONObject(mapOf("key" to "smsplus", "transactionId" to "t1", "amount" to "1250.50", "productInfo" to "p",
            "firstName" to "A", "email" to "a@b.c", "phone" to "9876543210", "environment" to "1",
            "android_surl" to "https://localhost/s", "android_furl" to "https://localhost/f") + changes)
        host.call("RalreRelSdk", "openCheckoutScreen", """[{"payUPaymentParams":$params,"payUCheckoutProConfig":{}}]""")
        host.idle(500)
    }

    /** JS's answer to each hash asked for: "h-<name>". */
    private fun answerAll(host: JsHost) {
        for (name in hashNames) host.call("RalreRelSdk", "hashGenerated", """[{"$name":"h-$name"}]""")
        host.idle(3000)
    }

    private fun events(host: JsHost, name: String) = host.events.filter { it.first == name }.map { (it.second as com.facebook.react.bridge.ReadableMap).toHashMap() }
    private fun screen(host: JsHost) = JsHost.describe(JsHost.topWindow(host.activity)!!).toString()

    @Test fun validMapOpensTheLoaderAndAsksJsForEachHash() = JsHost().use { host ->
        open(host)
        assertEquals(hashNames, events(host, "generateHash").map { it["hashName"] }.toSet())
        assertTrue(events(host, "generateHash").first()["hashString"].toString().startsWith("smsplus|get_checkout_details|{"))
        assertTrue(screen(host).contains("#payu_loader"))
        assertTrue(GatewayStandIn.calls.isEmpty())
    }

    @Test fun eachServerJobGoesOutWithTheHashJsAnswered() = JsHost().use { host ->
        open(host)
        answerAll(host)
        val commands = GatewayStandIn.calls.associate { (it.form["command"] ?: it.path.substringAfterLast("/")) to it }
        assertEquals("h-get_checkout_details", commands["get_checkout_details"]!!.form["hash"])
        assertEquals("h-get_sdk_configuration", commands["get_sdk_configuration"]!!.form["hash"])
        assertTrue(commands["fetchAllOffers"]!!.headers["authorization"]!!.contains("h-get_all_offer_details"))
        assertTrue(commands["fetch"]!!.headers["authorization"]!!.contains("h-quickPayEvent"))
    }

    @Test fun checkoutScreenShowsTheAmountAndTheServersOptions() = JsHost().use { host ->
        open(host)
        answerAll(host)
        assertEquals("CheckoutActivity", host.activity!!.javaClass.simpleName)
        val screen = screen(host)
        assertTrue(screen, screen.contains("#tv_amount \"1,250.50\""))
        for (mode in listOf("Cards", "UPI", "Net Banking", "Wallets", "EMI")) assertTrue(mode, screen.contains("#tvPaymentOptionName \"$mode\""))
    }
}
