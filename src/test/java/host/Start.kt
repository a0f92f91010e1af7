package host

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import ixdanor.app.com.ixdanor.MainActivity
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): boots MainApplication and MainActivity under Robolectric, then, given
 * `Module method [json-args]`, calls that @ReactMethod as JS would and prints what comes back, the JS
 * events, and the screen on top; then plays each step named after it. Run through ./start.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    private var shot = 0

    @Test
    fun start() {
        val server = Device.MediaServer()
        // the stand-in servers (stubs/standin); $GATEWAY in the arguments stands for the gateway's address
        val gateway = standin.GatewayStandIn.start().trimEnd('/')
        println("[start] gateway stand-in at $gateway/")
        // ./start parts its arguments with \u001f (a step may hold spaces); split on spaces otherwise
        val words = System.getProperty("start.args").orEmpty().trim().replace("\$SERVER", server.url).replace("\$GATEWAY", gateway)
            .let { if (it.isEmpty()) emptyList() else split(it, if ('\u001f' in it) '\u001f' else ' ') }
        val setup = words.filter { w -> SETUP.any { w.startsWith(it) } }
        val rest = words - setup.toSet()
        this.server = server
        SignIn.start().use { signIn ->
        this.signIn = signIn
        server.use {
            // the payment core's host setting (README "Payment core"): the app's meta-data payu_web_service_url
            Device.gatewayMetaData(gateway)
            // the phone's keystore (the checkout keeps its sign-in token encrypted with a key of it)
            AndroidKeyStoreProvider.install()
            val push = standin.UpiPushServer.start()
            standin.UpiRoutes.pushServiceUrl = push.url()
            JsHost().use { host ->
            // the device set up as the command line says, after the host's fresh device
            for (s in setup) device(s, signIn)
            host.createEagerModules()
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            this.controller = controller
            host.attach(controller.get())
            host.idle()
            println("[start] ${RuntimeEnvironment.getApplication().javaClass.name} and ${controller.get().javaClass.name} are up")
            printEvents(host)
            device(host)
            if (rest.size >= 2) {
                val argJson = rest.getOrNull(2)?.takeIf { it.startsWith("[") || it.startsWith("{") }
                val steps = rest.drop(if (argJson != null) 3 else 2)
                val json = argJson?.let { if (it.startsWith("{")) "[$it]" else it } ?: "[]"
                println("[call] ${rest[0]}.${rest[1]}($json)")
                var call = if (rest[1] == "view") showView(host, rest[0], argJson ?: "{}")
                    else host.await(host.call(rest[0], rest[1], json), 2000)
                host.idle(SETTLE_MS)
                report(host, call)
                for (step in steps) {
                    println("[step] $step")
                    val filled = SignIn.fill(step, signIn)
                    if (filled.startsWith("call:")) {
                        val (method, args) = filled.removePrefix("call:").split(":", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                        call = host.call(rest[0], method, if (args.startsWith("{")) "[$args]" else args)
                    } else step(host, filled, signIn)
                    host.await(call, 2000)
                    host.idle(SETTLE_MS)
                    report(host, call)
                }
            } else {
                screen(host)
            }
        }
        push.close()
        } }
    }

    private var controller: org.robolectric.android.controller.ActivityController<MainActivity>? = null

    private lateinit var server: Device.MediaServer
    private lateinit var signIn: com.prirador.server.SignInServer
    private var gatewaySeen = 0
    private var launcher: List<String> = emptyList()

    /** A view of the app's view manager with the given props, shown in the activity until it has loaded. */
    private fun showView(host: JsHost, name: String, props: String): JsHost.Call {
        val view = host.view(name, props)
        host.activity!!.findViewById<android.view.ViewGroup>(android.R.id.content).addView(view, 0,
            android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT))
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end && host.events.none { it.second.toString().contains("LoadEnd") }) host.idle(100)
        return JsHost.Call().apply { returned = "${view.javaClass.simpleName} #${view.id}" }
    }
    private fun report(host: JsHost, call: JsHost.Call) {
        println("[result] $call")
        (call.resolved as? String)?.let { File(it) }?.takeIf { it.isFile }?.let { f ->
            println("[file] ${f.name}: ${f.length()} bytes, begins \"${f.readBytes().take(8).map { it.toInt().toChar() }.joinToString("").trim()}\"")
        }
        printEvents(host)
        device(host)
        screen(host)
    }

    /** What the device did meanwhile: activities started, web requests, exits, vibration, print jobs, the launcher icon, SDK logs. */
    private fun device(host: JsHost) {
        val app = RuntimeEnvironment.getApplication()
        while (true) println("[started] " + (shadowOf(app).nextStartedActivity?.also { if (it.dataString?.startsWith("http") == true) browsed = it.dataString } ?: break))
        synchronized(server.requests) { for (r in server.requests) println("[served] $r"); server.requests.clear() }
        // what the gateway and sign-in stand-ins answered: method, path, body on one line
        val gatewayCalls = standin.GatewayStandIn.calls.toList().drop(gatewaySeen).also { gatewaySeen += it.size }
        for (c in gatewayCalls) served("gateway", "${c.method} ${c.path}${c.query?.let { "?$it" }.orEmpty()} ${c.body}")
        while (signIn.requests.isNotEmpty()) served("sign-in", signIn.requests.removeAt(0))
        for (status in host.exits) println("[exit] the app called Runtime.exit($status); the start goes on")
        host.exits.clear()
        val vibrator = shadowOf(app.getSystemService(android.os.Vibrator::class.java))
        // the pulse asked for since the last look (it may have ended already)
        if (vibrator.milliseconds > 0) { println("[device] vibrated ${vibrator.milliseconds} ms"); org.robolectric.shadows.ShadowVibrator.reset() }
        synchronized(ShadowPrintManager.jobs) { for (job in ShadowPrintManager.jobs) println("[device] $job"); ShadowPrintManager.jobs.clear() }
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val now = app.packageManager.queryIntentActivities(main, 0).map { it.activityInfo.name.substringAfterLast('.') }
        if (launcher.isNotEmpty() && now != launcher) println("[launcher] $now")
        launcher = now
        for (log in org.robolectric.shadows.ShadowLog.getLogs()) if (log.tag == "EISDK") println("[log] ${log.tag}: ${log.msg}")
        org.robolectric.shadows.ShadowLog.clear()
    }

    private fun served(by: String, line: String) = println("[served] $by " + line.replace(Regex("\\s+"), " ").trim())

    private fun printEvents(host: JsHost) {
        for ((name, data) in host.events) println("[event] $name ${JsHost.toJson(data)}")
        host.events.clear()
    }

    private fun screen(host: JsHost) {
        val top = JsHost.topWindow(host.activity) ?: return
        val secure = host.activity?.window?.attributes?.flags?.and(android.view.WindowManager.LayoutParams.FLAG_SECURE) != 0
        println("[screen] ${host.activity?.javaClass?.simpleName}${if (secure) " (FLAG_SECURE)" else ""}\n" + JsHost.describe(top).toString().trimEnd())
        val png = JsHost.png(top, File("target/screens/screen-${++shot}.png"))
        println("[png] ${png.absolutePath}")
    }

    /**
     * Device setup before the call: an installed app that answers an action (install:<package>:<action>
     * [:<data scheme>]), an account, a granted permission, a permission the user refused before (rationale),
     * a contact, a gallery picture, or an identity that the sign-in service already knows
     * (saved:MOBILE|EMAIL:<value>:<name>[:<channel>]), or the checkout's saved-options login (login:<phone>).
     */
    private fun device(step: String, signIn: com.prirador.server.SignInServer) {
        val app = RuntimeEnvironment.getApplication()
        val parts = step.split(":", limit = 3)
        when (parts[0]) {
            "grant" -> shadowOf(app).grantPermissions(parts[1])
            "rationale" -> shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(parts[1], true)
            "contact" -> parts[1].split("=", limit = 2).let { (name, number) -> Device.addContact(name, number) }
            "photo" -> parts[1].split("x").let { (w, h) -> println("[device] gallery picture ${Device.addPhoto(w.toInt(), h.toInt())}") }

            "install" -> (parts.getOrNull(2)?.split(":", limit = 2) ?: listOf(null)).let { Device.install(parts[1], it[0], it.getOrNull(1)) }
            "account" -> shadowOf(android.accounts.AccountManager.get(app))
                .addAccount(android.accounts.Account(parts[1], parts.getOrNull(2) ?: "com.google"))
            "saved" -> step.split(":").let { signIn.saveUser(it[1], it[2], it[3], it.getOrElse(4) { "OTP" }) }
            // the checkout's saved-options (global vault) login the user made before: its token and phone kept by the app
            "login" -> { AndroidKeyStoreProvider.install(); com.payu.ui.model.utils.Utils.storeGlobalVaultUserToken(app, "gv-${parts[1]}", parts[1]) }
        }
    }

    /**
     * One user action: tap:<id|text|link text>, type:<id|hint>=<text>, back, result:OK|CANCELED[:json extras, "data" the
     * result's URI], shoot:WxH (the camera app takes a picture into the app's EXTRA_OUTPUT and returns OK),
     * permission:GRANTED|DENIED (the system's permission dialog), pause and resume (leaving and coming back), scroll:<list id>;
     * or what other apps do: intent:<uri> (a link that comes back to the app, to the activity that the manifest gives it),
     * push:{json extras} (a tapped push notification), sms:<text> (the SMS Retriever
     * hands over a message), whatsapp:<code> (WhatsApp's zero-tap OTP), browser:<button> (the payer sends the
     * form of the page the app opened in the browser); and the world's: wait:<ms>,
     * js:<bridge>.<method>[:<arg>] (the page loaded in a WebView calls its JS bridge).
     */
    private fun step(host: JsHost, step: String, signIn: com.prirador.server.SignInServer) {
        val activity = host.activity!!
        val parts = step.split(":", limit = 3)
        when (parts[0]) {
            "pause" -> host.pause()
            "resume" -> host.resume()
            "permission" -> println("[answered] ${host.answerPermissions(parts[1] == "GRANTED").toList()} ${parts[1]}")
            "shoot" -> {
                val (w, h) = parts[1].split("x").map { it.toInt() }
                val intent = host.answer(Activity.RESULT_OK, null) { asked ->
                    val out = asked.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
                    activity.contentResolver.openOutputStream(out)!!.use { it.write(Device.picture(w, h, "jpg")) }
                }
                println("[answered] $intent")
            }
            "tap" -> JsHost.topWindow(activity)!!.let { top ->
                find(top, parts[1])?.let { host.tap(it) } ?: check(tapLink(top, parts[1])) { "nothing to tap: ${parts[1]}" }
            }
            "type" -> {
                val (target, text) = parts[1].split("=", limit = 2)
                host.type(find(JsHost.topWindow(activity)!!, target) as EditText, text)
            }
            // a list scrolled to its end (the rows a small screen leaves out): scroll:<id of a RecyclerView>
            "scroll" -> (find(JsHost.topWindow(activity)!!, parts[1]) as androidx.recyclerview.widget.RecyclerView).let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
            // the back key goes to the window on top (a dialog or sheet takes it before the activity)
            "back" -> JsHost.topWindow(activity)!!.let { top ->
                top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            }
            "result" -> {
                val code = if (parts[1] == "OK") Activity.RESULT_OK else Activity.RESULT_CANCELED
                val data = parts.getOrNull(2)?.let { extras(JSONObject(it)) }
                val intent = host.answer(code, data)
                println("[answered] $intent")
            }
            "intent" -> {
                val intent = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(step.substringAfter(':'))).addCategory(Intent.CATEGORY_BROWSABLE)
                // Android opens the link in the activity whose intent filter (the manifest's) takes it
                val opens = activity.packageManager.resolveActivity(intent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.name
                println("[device] the link opens ${opens ?: "no activity"}")
                if (opens == MainActivity::class.java.name) {
                    controller!!.newIntent(intent)
                    // RN hands new intents to the React context's listeners (ReactHost.onNewIntent)
                    host.context.onNewIntent(activity, intent)
                }
            }
            // a tapped push notification: its extras come to MainActivity as a new intent; CleverTap's listener prints what reached it
            "push" -> {
                com.clevertap.android.sdk.CleverTapAPI.getDefaultInstance(activity)?.setCTPushNotificationListener { println("[device] CleverTap notification clicked: $it") }
                controller!!.newIntent(extras(JSONObject(step.substringAfter(':'))))
            }
            "wait" -> host.idle(parts[1].toLong())
            "js" -> {
                val (bridge, method) = parts[1].split(".", limit = 2)
                println("[page] ${host.callPage(bridge, method, *listOfNotNull(parts.getOrNull(2)).toTypedArray())}")
            }
            "browser" -> println("[page] ${browse(parts[1])}")
            "sms" -> SignIn.sms(activity, step.substringAfter(':'))
            "whatsapp" -> SignIn.whatsApp(activity, step.substringAfter(':'))
            else -> throw IllegalArgumentException("unknown step $step")
        }
        host.idle()
    }

    /** The web page the app opened last in the browser (a Custom Tab): the payer sends its form with the button valued [button]. */
    private fun browse(button: String): String {
        val url = java.net.URL(browsed ?: error("no page opened in the browser"))
        val page = url.readText()
        val fields = Regex("<(input|button)[^>]*name='([^']*)' value='([^']*)'").findAll(page).map { it.groupValues }
            .filter { it[1] == "input" || it[3] == button }.joinToString("&") { "${it[2]}=${java.net.URLEncoder.encode(it[3], "UTF-8")}" }
        val post = url.openConnection() as java.net.HttpURLConnection
        post.requestMethod = "POST"; post.doOutput = true
        post.outputStream.use { it.write(fields.toByteArray()) }
        return post.inputStream.bufferedReader().readText()
    }

    private var browsed: String? = null

    private fun extras(json: JSONObject) = Intent().apply {
        for (k in json.keys()) if (k == "data") data = android.net.Uri.parse(json.getString(k)) else when (val v = json.get(k)) {
            is Int -> putExtra(k, v)
            is Boolean -> putExtra(k, v)
            else -> putExtra(k, v.toString())
        }
    }

    /** A link inside a text (a ClickableSpan over [key]) is tapped as a finger on it would. */
    private fun tapLink(root: View, key: String): Boolean {
        (root as? TextView)?.text?.let { it as? android.text.Spanned }?.let { text ->
            val at = text.indexOf(key)
            if (at >= 0) text.getSpans(at, at + key.length, android.text.style.ClickableSpan::class.java).firstOrNull()?.let { it.onClick(root); return true }
        }
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) if (tapLink(root.getChildAt(i), key)) return true
        return false
    }

    /** The view named [key] (id, text, or an empty input's hint); of several, the one shown on screen. */
    private fun find(root: View, key: String): View? = JsHost.findShown(root) {
        it.id > 0 && runCatching { it.resources.getResourceEntryName(it.id) }.getOrNull() == key || it is TextView && it.text.toString() == key ||
            // an empty input without an id, by the hint it shows
            it is EditText && it.text.isEmpty() && it.hint?.toString() == key
    }

    companion object {
        private val SETUP = listOf("install:", "account:", "saved:", "login:", "grant:", "rationale:", "contact:", "photo:")
        /** How long the looper runs after a call or step settles, for the results that follow it. */
        const val SETTLE_MS = 500L
    }

    /** Splits on [sep] (on spaces: outside JSON and quoted parts), dropping the quotes. */
    private fun split(s: String, sep: Char): List<String> {
        val out = mutableListOf<String>(); val cur = StringBuilder(); var depth = 0; var quote = false
        for (ch in s) {
            if (ch == sep && (sep != ' ' || depth == 0 && !quote)) { if (cur.isNotEmpty()) out += cur.toString(); cur.clear(); depth = 0; quote = false; continue }
            if (ch == '"' && depth == 0) { quote = !quote; continue }
            if (!quote && (ch == '[' || ch == '{')) depth++
            if (!quote && (ch == ']' || ch == '}')) depth--
            cur.append(ch)
        }
        if (cur.isNotEmpty()) out += cur.toString()
        return out
    }
}
