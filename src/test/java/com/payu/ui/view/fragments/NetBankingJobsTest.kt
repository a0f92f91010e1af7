package com.payu.ui.view.fragments

import host.Device
import host.JsHost
import ixdanor.app.com.ixdanor.MainActivity
import org.json.JSONObject
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.GatewayStandIn

/** The checkout's second-level screens (net banking, UPI collect, EMI) from JS through the checkout screen. */
@RunWith(RobolectricTestRunner::class)
class NetBankingJobsTest {
    private val hashNames = setOf("get_checkout_details", "get_all_offer_details", "get_sdk_configuration", "quickPayEvent")

    @Before fun servers() {
        GatewayStandIn.start()
        GatewayStandIn.reset()
        Device.gatewayMetaData(GatewayStandIn.baseUrl.trimEnd('/'))
    }

    /** Opens checkout as the start does, JS answering each hash, then runs [block] on the checkout screen. */
    private fun <T> checkout(amount: String, block: (JsHost) -> T): T = JsHost().use { host ->
        host.createEagerModules()
        host.attach(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        host.call("RalreRelSdk", "openCheckoutScreen", """[{"payUPaymentParams":{"key":"smsplus","transactionId":"t1","amount":"$amount",
            "productInfo":"p","firstName":"A","email":"a@b.c","phone":"9999999999","environment":"1",
            "android_surl":"https://localhost/s","android_furl":"https://localhost/f"},"payUCheckoutProConfig":{}}]""")
        host.idle(500)
        for (name in hashNames) host.call("RalreRelSdk", "hashGenerated", """[{"$name":"h-$name"}]""")
        host.idle(3000)
        block(host)
    }

    private fun screen(host: JsHost) = JsHost.describe(JsHost.topWindow(host.activity)!!).toString()
    private fun tap(host: JsHost, text: String) {
        host.tap(JsHost.findView(JsHost.topWindow(host.activity)!!) { (it as? android.widget.TextView)?.text?.toString() == text }
            ?: throw AssertionError("no \"$text\" in\n${screen(host)}"))
        host.idle(1000)
    }

    @Test fun netBanking() = checkout("3000.0") { host ->
        println(GatewayStandIn.calls.map { (it.form["command"] ?: it.path) + " " + it.form["hash"] })
        println(com.payu.checkoutpro.utils.PaymentModeBuilder.paymentModes?.map { it.name })
        println(host.activity)
        println(screen(host))
        tap(host, "Net Banking")
        println(screen(host))
    }
}
