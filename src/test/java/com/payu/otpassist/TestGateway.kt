package com.payu.otpassist

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The gateway's OTP assist pages for the tests (the shared stand-in has no such routes yet): a
 * plain HTTP server on localhost. /_payment answers what the test sets in [start]; /otp takes the
 * OTP (right when it is [otp]), resend and cancel; /sdk/transaction checks the hmac signature
 * made with the merchant's salt and answers the statuses of [statuses] in turn.
 */
class TestGateway : AutoCloseable {
    class Call(val path: String, val body: String, val headers: Map<String, String>) {
        val form: Map<String, String> get() = body.split('&').filter { '=' in it }.associate {
            it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
    }

    val calls = CopyOnWriteArrayList<Call>()
    var start = ""
    var otp = "482913"
    val statuses = ArrayDeque(listOf("pending", "success"))
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val base: String

    init {
        server.createContext("/") { ex ->
            val call = Call(ex.requestURI.path, ex.requestBody.readBytes().toString(Charsets.UTF_8),
                ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") })
            calls += call
            val answer = when (call.path) {
                "/_payment" -> start
                "/otp" -> otpAnswer(call.form)
                "/sdk/transaction" -> statusAnswer(call)
                else -> """{"status":"ok"}"""
            }
            val bytes = answer.toByteArray()
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        base = "http://localhost:${server.address.port}"
    }

    fun calls(path: String) = calls.filter { it.path == path }

    /** The start answer that sends a card to native OTP entry. */
    fun nativeOtp(txnId: String = "T100") {
        start = """{"metaData":{"statusCode":"E000","message":"OTP sent","referenceId":"REF-$txnId","txnId":"$txnId"},
            "result":{"otpPostUrl":"$base/otp","pureS2SSupported":true,
            "binData":{"cardType":"creditcard","issuingBank":"Test Bank"},"acsTemplate":"${base64(BANK_PAGE)}"}}"""
    }

    /** The start answer that leaves the OTP to the bank's page. */
    fun bankPage(txnId: String = "T200") {
        start = """{"metaData":{"statusCode":"E000","referenceId":"REF-$txnId","txnId":"$txnId"},
            "result":{"pureS2SSupported":false,"acsTemplate":"${base64(BANK_PAGE)}"}}"""
    }

    /** The start answer that sends the payer to a web page (the Custom Tab flow). */
    fun redirect(txnId: String = "T300") {
        start = """{"metaData":{"referenceId":"REF-$txnId","txnId":"$txnId"},
            "result":{"redirectURL":"$base/pay/$txnId","redirectType":"web"}}"""
    }

    private fun otpAnswer(form: Map<String, String>): String = when {
        form["resendOtp"] == "1" ->
            """{"metaData":{"message":"OTP resent","referenceId":"${form["referenceId"]}","resendOtp":{"status":"success","attemptsLeft":1}}}"""
        form["cancelTransaction"] == "1" -> """{"metaData":{"message":"cancelled","referenceId":"${form["referenceId"]}"}}"""
        form["otp"] == otp ->
            """{"metaData":{"message":"OTP verified","submitOtp":{"status":"success","attemptsLeft":2}},"result":{"status":"success","mihpayid":"P1","txnid":"T100"}}"""
        else ->
            """{"metaData":{"message":"Invalid OTP, 2 attempts left","submitOtp":{"status":"failed","attemptsLeft":2}}}"""
    }

    private fun statusAnswer(call: Call): String {
        val signature = Regex("signature=\"([0-9a-f]+)\"").find(call.headers["authorization"].orEmpty())?.groupValues?.get(1)
        val key = Regex("username=\"([^\"]*)\"").find(call.headers["authorization"].orEmpty())?.groupValues?.get(1)
        if (key != KEY || signature != sign(call.body + "|" + call.headers["date"] + "|")) {
            return """{"status":0,"message":"signature does not match"}"""
        }
        val status = statuses.removeFirstOrNull() ?: "pending"
        return """{"status":1,"message":"ok","result":[{"status":"$status","txnid":"T300"}]}"""
    }

    override fun close() = server.stop(0)

    companion object {
        const val KEY = "mk1"
        const val SALT = "salt1"
        const val BANK_PAGE = "<html><body><form action='/bank'>Bank OTP page</form></body></html>"

        /** The merchant's hash, as its server computes it: sha512(hashString + salt). */
        fun sign(hashString: String): String =
            MessageDigest.getInstance("SHA-512").digest((hashString + SALT).toByteArray()).joinToString("") { "%02x".format(it) }

        fun base64(text: String): String = Base64.getEncoder().encodeToString(text.toByteArray())

        fun postData(txnId: String) =
            "key=$KEY&txnid=$txnId&amount=100.00&productinfo=book&firstname=A&email=a@b.c&pg=CC&bankcode=CC&ccnum=4111111111111111&ccexpmon=12&ccexpyr=2030&ccvv=123"
    }
}
