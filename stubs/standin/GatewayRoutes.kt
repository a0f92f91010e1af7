// Stand-in for the payment gateway (see GatewayStandIn): the answer to each path and form command.
package standin

import standin.GatewayStandIn.Answer
import standin.GatewayStandIn.Call

object GatewayRoutes {
    fun answer(call: Call, paid: Boolean): Answer = when {
        call.path.endsWith("/MobileAnalytics") || call.path.endsWith("/1/upload") -> Answer(200, """{"status":"success"}""")
        // crash reports (Sentry store API): the event is taken and its id answered
        call.path.matches(Regex("/api/[^/]+/store/?")) ->
            Answer(200, org.json.JSONObject().put("id", org.json.JSONObject(call.body).optString("event_id")).toString())
        call.path.startsWith("/upi/") -> UpiRoutes.answer(call, paid)
        call.path.startsWith("/logos/") -> IndiaRoutes.logo(call.path.substringAfterLast('/').substringBefore('.'))
        // the wallet commands and payments first: IndiaRoutes takes every other postservice command
        WalletRoutes.handles(call) -> WalletRoutes.answer(call, paid)
        // a UPI payment (app by intent, collect) posted to the gateway's own _payment, as the checkout posts it
        call.path.endsWith("/_payment") && call.form["pg"] == "UPI" -> UpiRoutes.answer(Call(call.method, "/upi/_payment", call.query, call.body, call.headers), paid)
        McpRoutes.handles(call.path) -> McpRoutes.answer(call)
        IndiaRoutes.handles(call.path) -> IndiaRoutes.answer(call, paid)
        else -> Answer(404, """{"status":0,"msg":"no such path ${call.path}"}""")
    }
}
