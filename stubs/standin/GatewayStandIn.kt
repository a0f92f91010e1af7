// Stand-in for the payment gateway, its analytics endpoint and the crash-report receiver: a plain
// HTTPS server on localhost (certificate in localhost-key.p12, trusted through localhost-trust.p12)
// that answers the calls the payment code makes with the JSON shapes its own parsers read.
// Payment and transaction status answer unpaid unless a test sets `paid`.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object GatewayStandIn {
    class Call(val method: String, val path: String, val query: String?, val body: String, val headers: Map<String, String>) {
        /** The form fields of a form body (or of the query). */
        val form: Map<String, String> by lazy { parseForm(if (body.contains('=') && !body.trimStart().startsWith("{") && !body.trimStart().startsWith("[")) body else query.orEmpty()) }
    }

    class Answer(val code: Int, val body: String)

    private val dir = File("stubs/standin")
    private var server: HttpsServer? = null

    /** Every call received, oldest first. */
    val calls = CopyOnWriteArrayList<Call>()

    /** Whether payments and transaction status answer paid; only tests set it. */
    @Volatile
    var paid = false

    /** Answers by path that a test sets in place of the built-in ones (e.g. a server error). */
    val overrides = java.util.concurrent.ConcurrentHashMap<String, Answer>()

    /** "https://localhost:PORT/" */
    lateinit var baseUrl: String
        private set

    @Synchronized
    fun start(): String {
        if (server == null) {
            trust()
            val keyStore = KeyStore.getInstance("PKCS12").apply {
                FileInputStream(File(dir, "localhost-key.p12")).use { load(it, "standin".toCharArray()) }
            }
            val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, "standin".toCharArray()) }
            val ssl = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
            server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
                httpsConfigurator = HttpsConfigurator(ssl)
                createContext("/") { handle(it) }
                executor = java.util.concurrent.Executors.newCachedThreadPool { r -> Thread(r, "gateway-standin").apply { isDaemon = true } }
                start()
            }
            baseUrl = "https://localhost:${server!!.address.port}/"
        }
        return baseUrl
    }

    /** The JVM's default trust store becomes the stand-in's certificate. */
    fun trust() {
        System.setProperty("javax.net.ssl.trustStore", File(dir, "localhost-trust.p12").absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", "standin")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        // and the JVM's SSL defaults, in case a connection made before (CleverTap's uploads) set them up already
        val tmf = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm()).apply { init(null as KeyStore?) }
        SSLContext.setDefault(SSLContext.getInstance("TLS").apply { init(null, tmf.trustManagers, null) })
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getDefault().socketFactory)
    }

    fun reset() {
        calls.clear()
        overrides.clear()
        paid = false
    }

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") }
        val call = Call(exchange.requestMethod, exchange.requestURI.path, exchange.requestURI.rawQuery, body, headers)
        calls += call
        val answer = overrides[call.path] ?: try {
            GatewayRoutes.answer(call, paid)
        } catch (e: Exception) {
            Answer(500, """{"status":0,"msg":"${e.javaClass.simpleName}"}""")
        }
        val bytes = answer.body.toByteArray()
        exchange.responseHeaders.add("Content-Type", if (answer.body.startsWith("{") || answer.body.startsWith("[")) "application/json" else "text/html")
        exchange.sendResponseHeaders(answer.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun parseForm(text: String): Map<String, String> =
        text.split('&').filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=')
            if (i < 0) URLDecoder.decode(it, "UTF-8") to ""
            else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
        }
}
