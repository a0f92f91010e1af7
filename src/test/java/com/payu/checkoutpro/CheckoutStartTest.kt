/*
 * Drives checkout from the JS side through a JsHost and checks three things: the JS events it
 * records, the screen text and the calls GatewayStandIn received. Each test calls open, which
 * boots the app and sends one parameter map through openCheckoutScreen. Where the test needs the
 * server jobs to run, answerAll then replies to the four hash names. Assertions read the
 * generateHash and onError payloads through events. Device.gateway runs before each test and
 * endCheckout resets the UI layer's api state after it, so one test's checkout is not left running
 * into the next.
 */
package com.payu.checkoutpro

import host.Device
import host.JsHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.GatewayStandIn

/**
 * Checkout opened through the RN bridge RalreRelSdk as the start does it (openCheckoutScreen, then JS
 * answering each generateHash through hashGenerated), against the gateway stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutStartTest {
    /**
     * The hash names the start asks JS for. The first test checks that the generateHash events
     * name exactly this set, and answerAll replies to each of them.
     */
    private val hashNames = setOf("get_checkout_details", "get_all_offer_details", "get_sdk_configuration", "quickPayEvent")

    @org.junit.After fun endCheckout() {
        // With no api layer the safe call skips both resets, so a test that never got that far
        // still ends cleanly.
        com.payu.ui.SdkUiInitializer.apiLayer?.run { reset(); resetApiResponseRepo() }
    }

    @Before fun servers() {
        Device.gateway()
    }

    /** Boots the app and opens checkout with the start's parameter map, changed by [changes]. */
    private fun open(host: JsHost, vararg changes: Pair<String, String?>) {
        host.startApp()
        // The changes are added after the base map, so a change with the same key replaces the
        // base value; for example "amount" to "abc" sends amount "abc". The email test expects a
        // null value to leave the key missing.
        val params = JSONObject(mapOf("key" to "smsplus", "transactionId" to "t1", "amount" to "1250.50", "productInfo" to "p",
            "firstName" to "A", "email" to "a@b.c", "phone" to "9876543210", "environment" to "1",
            "android_surl" to "https://localhost/s", "android_furl" to "https://localhost/f") + changes)
        // The map goes as payUPaymentParams inside a one-element argument array, with an empty
        // checkout config beside it.
        host.call("RalreRelSdk", "openCheckoutScreen", """[{"payUPaymentParams":$params,"payUCheckoutProConfig":{}}]""")
        // Lets the bridge call run, so the generateHash events and the loader exist before any
        // assertion reads them.
        host.idle(500)
    }

    /** JS's answer to each hash asked for: "h-<name>". */
    private fun answerAll(host: JsHost) {
        // Each answer is a one-key object from hash name to "h-<name>". The server-job test then
        // looks for exactly these strings in a form field or header.
        for (name in hashNames) host.call("RalreRelSdk", "hashGenerated", """[{"$name":"h-$name"}]""")
        // The longer wait gives the jobs that were held back for their hashes time to reach
        // GatewayStandIn.
        host.idle(3000)
    }

    /**
     * Keeps the host's recorded (name, payload) pairs with this name and turns each ReadableMap
     * payload into a HashMap, so keys can be read by name.
     */
    private fun events(host: JsHost, name: String) = host.events.filter { it.first == name }.map { (it.second as com.facebook.react.bridge.ReadableMap).toHashMap() }
    @Test fun validMapOpensTheLoaderAndAsksJsForEachHash() = JsHost().use { host ->
        open(host)
        assertEquals(hashNames, events(host, "generateHash").map { it["hashName"] }.toSet())
        // The first hash asked for is get_checkout_details, and its string starts with the
        // merchant key and the command name.
        assertTrue(events(host, "generateHash").first()["hashString"].toString().startsWith("smsplus|get_checkout_details|{"))
        assertTrue(host.screen().contains("#payu_loader"))
        // no server job before its hash (the analytics uploads, on a real-time timer that an earlier test may have set, take none)
        assertEquals(emptyList<String>(), GatewayStandIn.calls.map { it.path }.filterNot { it.endsWith("/MobileAnalytics") || it.endsWith("/1/upload") })
    }

    @Test fun eachServerJobGoesOutWithTheHashJsAnswered() = JsHost().use { host ->
        open(host)
        answerAll(host)
        // Keys each call by its form command, or by the last path segment when it has none, which
        // is where fetchAllOffers and fetch come from. With associate, a later call under the same
        // key replaces an earlier one.
        val commands = GatewayStandIn.calls.associate { (it.form["command"] ?: it.path.substringAfterLast("/")) to it }
        assertEquals("h-get_checkout_details", commands["get_checkout_details"]!!.form["hash"])
        assertEquals("h-get_sdk_configuration", commands["get_sdk_configuration"]!!.form["hash"])
        // The offers and quick-pay jobs carry their hash inside the authorization header, not in a
        // form field.
        assertTrue(commands["fetchAllOffers"]!!.headers["authorization"]!!.contains("h-get_all_offer_details"))
        assertTrue(commands["fetch"]!!.headers["authorization"]!!.contains("h-quickPayEvent"))
    }

    @Test fun theCheckoutsAnalyticsReachTheGatewayOfTheAppsSetting() = JsHost().use { host ->
        open(host)
        answerAll(host)
        // An extra wait for the analytics upload. Taking the last upload skips any that earlier
        // tests left in the recorded calls.
        host.idle(6000)
        val upload = GatewayStandIn.calls.last { it.path == "/merchant/MobileAnalytics" }
        // Passing the body as the failure message shows what was uploaded when the check fails.
        assertTrue(upload.body, org.json.JSONArray(upload.body).length() > 0 && upload.body.contains("smsplus"))
    }

    @Test fun checkoutScreenShowsTheAmountAndTheServersOptions() = JsHost().use { host ->
        open(host)
        answerAll(host)
        assertEquals("CheckoutActivity", host.activity!!.javaClass.simpleName)
        val screen = host.screen()
        // The amount sent as "1250.50" is shown grouped as "1,250.50".
        assertTrue(screen, screen.contains("#tv_amount \"1,250.50\""))
        for (mode in listOf("Cards", "UPI", "Net Banking", "Wallets", "EMI")) assertTrue(mode, screen.contains("#tvPaymentOptionName \"$mode\""))
    }

    @Test fun quickPaySheetShowsTheSavedOptions() = JsHost().use { host ->
        open(host, "key" to "sheetplus", "userCredential" to "sheetplus:9876543210")
        answerAll(host)
        val sheet = host.screen()
        assertTrue(sheet, sheet.contains("#design_bottom_sheet"))
        assertEquals(listOf("HDFC Bank Credit Card 512345XXX", "Other options "),
            Regex("#tv_title \"([^\"]*)\"").findAll(sheet).map { it.groupValues[1] }.toList())
    }

    /**
     * Three failing maps are opened on one host. Each adds one onError, in the order opened.
     */
    @Test fun mapsThatFailValidationReturnTheSdksMessage() = JsHost().use { host ->
        open(host, "amount" to "abc")
        open(host, "email" to null)
        open(host, "transactionId" to "t-1")
        assertEquals(listOf("Invalid amount", "Mandatory param email is missing", "InValid transactionId"),
            events(host, "onError").map { it["errorMsg"] })
        // None of the failing maps got as far as asking JS for a hash.
        assertTrue(events(host, "generateHash").isEmpty())
        // the parameters' builder puts its default number in place of a bad phone, so checkout goes on
        open(host, "phone" to "12345")
        // The bad phone "12345" reaches the hash string as 9999999999.
        assertTrue(events(host, "generateHash").first()["hashString"].toString().contains("{\"phone\":\"9999999999\"}"))
    }

    @Test fun anEmptyHashGivesTheSdksError() = JsHost().use { host ->
        open(host)
        // An empty hash and an answer with no key at all each give their own onError.
        // get_sdk_configuration is then never posted to the gateway.
        host.call("RalreRelSdk", "hashGenerated", """[{"get_sdk_configuration":""}]""")
        host.call("RalreRelSdk", "hashGenerated", "[{}]")
        assertEquals(listOf("get_sdk_configuration Hash cannot be null or empty", "The value of generate Hash is not valid"),
            events(host, "onError").map { it["errorMsg"] })
        assertTrue(GatewayStandIn.calls.none { it.form["command"] == "get_sdk_configuration" })
    }
}
