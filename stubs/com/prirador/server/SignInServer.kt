// Stand-in for the sign-in service that the headless sign-in SDK (com/prirador) calls: its user-auth
// host (state, merchant config, intent, otp, code, status) and its events host, on one local port.
// It keeps states, transactions and users in memory: an OTP it "sends" and a sign-in link's code it
// issues go to [outbox] (what the user's phone or mail box would receive), events to [events].
// ApiClients.serviceUrl points the SDK at it (the start and the tests do).
package com.prirador.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class SignInServer : AutoCloseable {
    /** One message that the service sent: to a phone number, an e-mail address or a redirect. */
    data class Message(val to: String, val text: String, val otp: String? = null, val link: String? = null)

    private class Txn(val id: String, val state: String, val identityType: String, val identity: String, val channel: String) {
        var otp: String? = null
        var code: String? = null
        var status = "PENDING"
    }

    private data class User(val uid: String, val type: String, val value: String, val name: String, val uiId: String, val channel: String)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val random = SecureRandom()
    private val states = mutableSetOf<String>()
    private val txns = mutableListOf<Txn>()
    private val users = mutableListOf<User>()
    val outbox = CopyOnWriteArrayList<Message>()
    val events = CopyOnWriteArrayList<Map<String, String>>()
    /** Each request received, oldest first: method, path and query, body. */
    val requests = CopyOnWriteArrayList<String>()
    /** Channels the app has switched on, by identifier type; the caller may change them. */
    val channels = linkedMapOf(
        "MOBILE" to mutableListOf("OTP", "WHATSAPP", "TRUE_CALLER"),
        "EMAIL" to mutableListOf("OTP", "MAGICLINK")
    )
    var mfaEnabled = false
    /** The apps registered with the service; others get no state. */
    val apps = mutableSetOf("ixdanor")

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                reply(exchange, 500, JSONObject().put("message", e.toString()))
            }
        }
        server.start()
    }

    /** A user the service already knows (signed in on [channel]) and whose identity it offers on this device. */
    fun saveUser(type: String, value: String, name: String, channel: String = "OTP") = synchronized(this) {
        users += User("uid-" + UUID.randomUUID(), type, value, name, "ui-" + (users.size + 1), channel)
    }

    private fun handle(exchange: HttpExchange) = synchronized(this) {
        val path = exchange.requestURI.rawPath
        val query = parse(exchange.requestURI.rawQuery)
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        requests += "${exchange.requestMethod} ${exchange.requestURI} $text"
        val body = if (text.isBlank()) JSONObject() else JSONObject(text)
        val state = path.substringAfterLast('/')
        when {
            path.startsWith("/events") -> { events += query; reply(exchange, 204, null) }
            path == "/v2/state" && query["appId"] !in apps -> reply(exchange, 401, JSONObject().put("message", "Unknown app ${query["appId"]}"))
            path == "/v2/state" -> reply(exchange, 200, JSONObject().put("state", newId("st").also { states += it }))
            state !in states -> reply(exchange, 400, JSONObject().put("message", "Unknown state"))
            path.startsWith("/v2/lp/merchant/config/") -> reply(exchange, 200, merchantConfig())
            path.startsWith("/v3/lp/user/transaction/intent/") -> intent(exchange, state, body)
            path.startsWith("/v3/lp/user/transaction/otp/") -> verifyOtp(exchange, state, body)
            path.startsWith("/v3/lp/user/transaction/code/") -> verifyCode(exchange, state, body)
            path.startsWith("/v3/lp/user/transaction/status/") || path.startsWith("/v3/lp/user/transaction/silent-auth-status/") -> {
                val txn = txns.lastOrNull { it.state == state }
                reply(exchange, 200, JSONObject().put("authDetail", JSONObject().put("status", txn?.status ?: "PENDING")
                    .put("channel", txn?.channel).put("communicationMode", txn?.channel).put("communicationDelivered", txn != null)))
            }
            else -> reply(exchange, 404, JSONObject().put("message", "No such API $path"))
        }
    }

    private fun merchantConfig(): JSONObject {
        val config = JSONArray()
        for ((type, names) in channels) config.put(JSONObject().put("identifierType", type).put("channel", JSONArray(names.map { name ->
            JSONObject().put("name", name).put("type", if (name == "OTP") "INPUT" else "LINK").put("logo", name.lowercase())
                .apply { if (name == "OTP") put("otpLength", 6) }
        })))
        fun saved(type: String) = JSONArray(users.filter { it.type == type }.map {
            JSONObject().put("value", it.value).put("name", it.name).put("uiId", it.uiId).put("logo", it.channel.lowercase())
        })
        return JSONObject().put("channelConfig", config).put("isMFAEnabled", mfaEnabled)
            .put("userDetails", JSONObject().put("mobile", saved("MOBILE")).put("email", saved("EMAIL")))
            .put("merchant", JSONObject().put("config", JSONObject().put("isWebauthnEnabled", true)))
    }

    private fun intent(exchange: HttpExchange, state: String, body: JSONObject) {
        val saved = users.firstOrNull { it.uiId == body.optString("uiId") }
        val type = saved?.type ?: if (body.optString("identityType") == "EMAIL") "EMAIL" else "MOBILE"
        val identity = saved?.value ?: if (type == "EMAIL") body.optString("email") else body.optString("countryCode") + body.optString("mobile")
        val channel = body.optString("channel").ifBlank { "OTP" }
        if (channel !in channels[type].orEmpty()) return reply(exchange, 400, JSONObject().put("message", "Channel $channel is off"))
        if (type == "EMAIL" && !identity.contains('@') || type == "MOBILE" && !identity.matches(Regex("\\d{8,15}")))
            return reply(exchange, 400, JSONObject().put("message", "Invalid ${if (type == "EMAIL") "e-mail address" else "phone number"}"))
        val txn = Txn(newId("tx"), state, type, identity, channel).also { txns += it }
        val answer = JSONObject().put("requestId", txn.id).put("asId", txn.id).put("channel", channel)
            .put("uid", users.firstOrNull { it.value == identity }?.uid ?: "")
        if (channel == "OTP") {
            val otp = (1..body.optInt("otpLength", 6)).map { random.nextInt(10) }.joinToString("")
            txn.otp = otp
            outbox += Message(identity, "$otp is your sign-in code. ${body.optString("otpHash")}".trim(), otp = otp)
            answer.put("deliveryChannel", if (type == "EMAIL") "EMAIL" else "SMS")
        } else {
            // The user confirms on the other side; the service then redirects back to the app with a code
            txn.code = newId("cd")
            val redirect = "${body.optString("loginUri")}?code=${txn.code}"
            outbox += Message(identity, "Sign in: $redirect", link = redirect)
            answer.put("deliveryChannel", channel).put("link", "${url}link/${txn.id}")
        }
        reply(exchange, 200, answer)
    }

    private fun verifyOtp(exchange: HttpExchange, state: String, body: JSONObject) {
        val txn = txns.lastOrNull { it.state == state && it.otp != null && (body.optString("asId").isBlank() || it.id == body.optString("asId")) }
            ?: return reply(exchange, 400, JSONObject().put("message", "No OTP was sent"))
        if (txn.status == "SUCCESS") return reply(exchange, 400, JSONObject().put("message", "OTP already used"))
        if (body.optString("otp") != txn.otp) return reply(exchange, 400, JSONObject().put("message", "Invalid OTP"))
        reply(exchange, 200, signedIn(txn))
    }

    private fun verifyCode(exchange: HttpExchange, state: String, body: JSONObject) {
        val sso = body.optString("ssoSdkResponse").takeIf { it.isNotBlank() }?.let { JSONObject(it) }
        if (sso != null) {
            if (!sso.optBoolean("success") || sso.optString("code").isBlank() || sso.optString("codeVerifier").isBlank())
                return reply(exchange, 400, JSONObject().put("message", sso.optString("errorMessage", "Caller-ID sign-in failed")))
            val txn = Txn(newId("tx"), state, "MOBILE", "caller-id:" + sso.optString("code").takeLast(4), "TRUE_CALLER").also { txns += it }
            return reply(exchange, 200, signedIn(txn))
        }
        val txn = txns.lastOrNull { it.code != null && it.code == body.optString("code") && it.status == "PENDING" }
            ?: return reply(exchange, 400, JSONObject().put("message", "Invalid or used code"))
        reply(exchange, 200, signedIn(txn))
    }

    private fun signedIn(txn: Txn): JSONObject {
        txn.status = "SUCCESS"
        val user = users.firstOrNull { it.value == txn.identity }
            ?: User("uid-" + UUID.randomUUID(), txn.identityType, txn.identity, "", "ui-" + (users.size + 1), txn.channel).also { users += it }
        return JSONObject()
            .put("authDetail", JSONObject().put("status", "SUCCESS").put("channel", txn.channel).put("token", txn.id)
                .put("user", JSONObject().put("uid", user.uid)))
            .put("oneTap", JSONObject().put("token", newId("tk")).put("userId", user.uid).put("identityType", txn.identityType)
                .put("identityValue", txn.identity).put("name", user.name))
    }

    private fun newId(prefix: String) = prefix + "_" + UUID.randomUUID().toString().replace("-", "").take(16)

    private fun parse(query: String?): Map<String, String> = query.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

    private fun reply(exchange: HttpExchange, status: Int, json: JSONObject?) {
        val bytes = json?.toString()?.toByteArray() ?: ByteArray(0)
        if (json != null) exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
