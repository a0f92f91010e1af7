package host

import android.app.Activity
import android.app.Application
import android.app.Instrumentation
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.react.BaseReactPackage
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.tasks.Tasks
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import org.json.JSONArray
import org.json.JSONObject
import org.mockito.Mockito
import org.mockito.MockedStatic
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Plays the JS side of React Native on the JVM: a ReactApplicationContext whose JS modules record what
 * the app emits, a Promise and Callbacks that record how they are settled, Arguments answered with
 * JavaOnlyMap/JavaOnlyArray, and the app's modules found through its own package list, as RN finds them.
 */
class JsHost(val app: Application = RuntimeEnvironment.getApplication()) : AutoCloseable {
    val events = mutableListOf<Pair<String, Any?>>()
    val context: BridgeReactContext = object : BridgeReactContext(app) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
            Proxy.newProxyInstance(jsInterface.classLoader, arrayOf(jsInterface)) { _, method, args ->
                if (method.name == "emit") events += (args[0] as String) to args.getOrNull(1)
                else events += "${jsInterface.simpleName}.${method.name}" to args?.toList()
                null
            } as T

        override fun hasActiveReactInstance() = true
        override fun hasActiveCatalystInstance() = true

        // RN's UI queue is the main looper
        override fun isOnUiQueueThread() = Looper.myLooper() == Looper.getMainLooper()
        override fun runOnUiQueueThread(runnable: Runnable) {
            if (isOnUiQueueThread) runnable.run() else android.os.Handler(Looper.getMainLooper()).post(runnable)
        }
    }
    // Arguments.createMap/createArray give JavaOnlyMap/JavaOnlyArray on every thread: ShadowArguments
    /** The statuses the app asked Runtime.exit to end with (reloadApp): recorded, so the start's JVM lives on. */
    val exits = mutableListOf<Int>()
    private val runtime: MockedStatic<Runtime> = Runtime.getRuntime().let { real ->
        val stand = Mockito.mock(Runtime::class.java, Mockito.withSettings().spiedInstance(real).defaultAnswer(Mockito.CALLS_REAL_METHODS))
        Mockito.doAnswer { exits += it.getArgument<Int>(0); null }.`when`(stand).exit(Mockito.anyInt())
        Mockito.mockStatic(Runtime::class.java, Mockito.CALLS_REAL_METHODS).also { it.`when`<Runtime> { Runtime.getRuntime() }.thenReturn(stand) }
    }
    /** The device's Play services: the SMS Retriever and SMS User Consent start (their messages come as broadcasts, see SignIn.sms). */
    private val smsRetriever: MockedStatic<SmsRetriever> = Mockito.mockStatic(SmsRetriever::class.java).also {
        val client = Mockito.mock(SmsRetrieverClient::class.java)
        Mockito.`when`(client.startSmsRetriever()).thenReturn(Tasks.forResult(null))
        Mockito.`when`(client.startSmsUserConsent(Mockito.any())).thenReturn(Tasks.forResult(null))
        it.`when`<SmsRetrieverClient> { SmsRetriever.getClient(Mockito.any(android.content.Context::class.java)) }.thenReturn(client)
        it.`when`<SmsRetrieverClient> { SmsRetriever.getClient(Mockito.any(Activity::class.java)) }.thenReturn(client)
    }
    private val modules = LinkedHashMap<String, NativeModule>()

    init {
        Device.reset()
        // frames come due as the clock moves, 16 ms apart, as a screen's do; a looping animation then
        // cannot keep the looper busy for ever
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16))
        // facts every device has
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "5f2a9c0e71b3d468")
        android.provider.Settings.System.putInt(app.contentResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, 128)
        // Android creates the manifest's content providers as the app starts (androidx.startup's
        // InitializationProvider runs the app's initializers so); Robolectric only when one is resolved.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach { p ->
            p.authority?.split(';')?.forEach { app.contentResolver.acquireContentProviderClient(it)?.close() }
        }
    }
    private var nextTag = 11
    var activity: Activity? = null
        private set

    /** The app's packages, as its ReactNativeHost gives them to React Native. */
    val packages: List<ReactPackage> by lazy {
        val host = (app as ReactApplication).reactNativeHost
        val getPackages = ReactNativeHost::class.java.getDeclaredMethod("getPackages").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        getPackages.invoke(host) as List<ReactPackage>
    }

    private var eagerModulesCreated = false

    /** Legacy packages hand over all their modules at once, as the bridge takes them; the others on demand. */
    fun createEagerModules() {
        if (eagerModulesCreated) return
        eagerModulesCreated = true
        for (p in packages) if (p !is BaseReactPackage) {
            @Suppress("DEPRECATION")
            for (m in p.createNativeModules(context)) modules.putIfAbsent(m.name, m)
        }
    }

    fun module(name: String): NativeModule {
        modules[name]?.let { return it }
        createEagerModules()
        modules[name]?.let { return it }
        for (p in packages) if (p is BaseReactPackage && p.getReactModuleInfoProvider().getReactModuleInfos().containsKey(name)) {
            p.getModule(name, context)?.let { modules[name] = it; it.initialize(); return it }
        }
        throw IllegalArgumentException("no module $name in the app's packages")
    }

    /** A view of the app's view manager [name] with the props JS gives it ([propsJson]), as RN creates it. */
    fun view(name: String, propsJson: String = "{}"): View {
        val manager = packages.flatMap { it.createViewManagers(context) }.firstOrNull { it.name == name }
            ?: throw IllegalArgumentException("no view manager $name in the app's packages")
        val props = ReactStylesDiffMap(readable(JSONObject(propsJson.ifBlank { "{}" })) as ReadableMap)
        val themed = ThemedReactContext(context, activity ?: app, null, 1)
        val view = manager.createView(nextTag++, themed, null, null, JSResponderHandler())
        @Suppress("UNCHECKED_CAST")
        (manager as ViewManager<View, *>).updateProperties(view, props)
        return view
    }

    /** The activity that JS runs in: the context's current activity from now on. */
    fun attach(activity: Activity) {
        this.activity = activity
        base = activity
        context.onHostResume(activity)
    }

    /** Calls a @ReactMethod with JSON arguments; Promise and Callback parameters get recording ones. */
    fun call(moduleName: String, methodName: String, jsonArgs: String = "[]"): Call {
        val module = module(moduleName)
        val method = reactMethod(module.javaClass, methodName)
        val json = JSONArray(jsonArgs.ifBlank { "[]" })
        val call = Call()
        var j = 0
        var c = 0
        val args = method.parameterTypes.map { type ->
            when {
                Promise::class.java.isAssignableFrom(type) -> call.promise
                Callback::class.java.isAssignableFrom(type) -> call.callback(c++)
                else -> convert(if (j < json.length()) json.opt(j++) else null, type)
            }
        }
        call.returned = method.invoke(module, *args.toTypedArray())
        call.returns = method.returnType != Void.TYPE
        call.void = method.returnType == Void.TYPE && call.callbacks.isEmpty() && method.parameterTypes.none {
            Promise::class.java.isAssignableFrom(it) || Callback::class.java.isAssignableFrom(it) }
        idle()
        return call
    }

    private fun reactMethod(type: Class<*>, name: String): Method {
        val candidates = generateSequence(type) { it.superclass }.flatMap { it.declaredMethods.asSequence() }
            .filter { it.name == name }.toList()
        val annotated = candidates.firstOrNull { it.isAnnotationPresent(ReactMethod::class.java) }
            ?: throw IllegalArgumentException("${type.simpleName} has no @ReactMethod $name")
        return candidates.first { it.parameterTypes.contentEquals(annotated.parameterTypes) && !it.isBridge }
            .apply { isAccessible = true }
    }

    private fun convert(v: Any?, type: Class<*>): Any? {
        val value = if (v == JSONObject.NULL) null else v
        return when {
            value == null -> when (type) {
                Boolean::class.javaPrimitiveType -> false
                Int::class.javaPrimitiveType -> 0
                Double::class.javaPrimitiveType -> 0.0
                Float::class.javaPrimitiveType -> 0f
                else -> null
            }
            type == String::class.java -> value.toString()
            type == Boolean::class.javaPrimitiveType || type == java.lang.Boolean::class.java -> value as Boolean
            type == Int::class.javaPrimitiveType || type == java.lang.Integer::class.java -> (value as Number).toInt()
            type == Double::class.javaPrimitiveType || type == java.lang.Double::class.java -> (value as Number).toDouble()
            type == Float::class.javaPrimitiveType || type == java.lang.Float::class.java -> (value as Number).toFloat()
            ReadableMap::class.java.isAssignableFrom(type) || ReadableArray::class.java.isAssignableFrom(type) -> readable(value)
            else -> value
        }
    }

    /**
     * Runs the main looper and lets background work finish, until nothing is left or [ms] pass; the
     * looper's clock moves with the real one, so delayed work comes due as it would on a device; a step
     * moves it at most 50 ms, so a looping animation whose frames cost real time cannot outrun it.
     */
    fun idle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        do {
            tick()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        tick()
    }

    private var clock = System.currentTimeMillis()

    private fun tick() {
        val now = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(minOf(now - clock, 50L)))
        clock = now
        followActivities()
    }

    private val started = mutableListOf<org.robolectric.android.controller.ActivityController<out Activity>>()
    /** The intents of the app's own activities that the host brought up, in order. */
    val launched = mutableListOf<Intent>()

    /**
     * Plays Android's part for the app's own activities: one that the activity on top started comes
     * up on top of it (steps then act on it), and one that finished goes, showing the one below.
     */
    private fun followActivities() {
        while (true) {
            val top = activity ?: return
            if (top.isFinishing && started.isNotEmpty() && started.last().get() === top) {
                started.removeAt(started.size - 1).pause().stop().destroy()
                activity = started.lastOrNull()?.get() ?: base
                continue
            }
            val next = shadowOf(top).peekNextStartedActivity() ?: return
            val component = next.component?.takeIf { it.packageName == app.packageName } ?: return
            @Suppress("UNCHECKED_CAST")
            val type = (runCatching { Class.forName(component.className) }.getOrNull() ?: return) as Class<Activity>
            launched += shadowOf(top).nextStartedActivity
            started += org.robolectric.Robolectric.buildActivity(type, next).setup()
            activity = started.last().get()
        }
    }
    private var base: Activity? = null

    /** Waits for [call] to settle, running the main looper meanwhile. */
    fun await(call: Call, ms: Long = 5000): Call {
        val end = System.currentTimeMillis() + ms
        while (!call.settled && System.currentTimeMillis() < end) idle(50)
        return call
    }

    /** A finger on [view]: a list's row is clicked as the list's item, anything else as itself or, when it takes
     *  no clicks, as the nearest parent that does. A hidden view, or a disabled one where the touch lands, takes nothing (a line says it is off). */
    fun tap(view: View) {
        if (!view.isShown) return off(view, "hidden")
        var row = view
        while (true) {
            val parent = row.parent
            if (parent is android.widget.AdapterView<*>) {
                if (!parent.isEnabled) { off(parent, "disabled"); break }
                parent.performItemClick(row, parent.getPositionForView(row), parent.getItemIdAtPosition(parent.getPositionForView(row)))
                break
            }
            if (parent !is View) {
                for (v in generateSequence(view) { it.parent as? View }) {
                    if (!v.isEnabled && v.isClickable) { off(v, "disabled"); break }
                    if (v.performClick()) break
                }
                break
            }
            row = parent
        }
        idle()
    }

    /** What the screen shows for a finger on a view that does not take it. */
    private fun off(view: View, why: String) =
        println("[step] off: ${view.javaClass.simpleName}${if (view.id > 0) "#" + runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("${view.id}") else ""}" +
            "${(view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""} is $why, it takes nothing")

    /** The window on top (see [topWindow]). */
    fun top(): View = topWindow(activity)!!

    /** The view of the window on top that passes [test]; of several, the first shown on screen. */
    fun find(test: (View) -> Boolean) = findShown(top(), test)

    /** What [window] (the one on top) shows, laid out on a screen tall enough (6000 px) to hold each row of its lists. */
    fun screen(window: View = top()): String = describe(window.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
    }).toString()

    /** A finger on the text [text] of the window on top (failing that, on a shown text that holds it). */
    fun tapText(text: String) {
        val shown = screen()
        tap(find { (it as? TextView)?.text?.toString() == text } ?: find { it is TextView && it.isShown && it.text.contains(text, true) }
            ?: throw AssertionError("no \"$text\" in\n$shown"))
        idle(1000)
    }

    /** [text] typed into the input [id] of the window on top. */
    fun type(id: Int, text: String) {
        val input = find { it.id == id } as? android.widget.EditText
            ?: throw AssertionError("no input ${app.resources.getResourceEntryName(id)} in\n${screen()}")
        type(input, text); idle(1000)
    }

    /** [text] typed into [input]; a hidden or disabled input takes nothing (a line says it is off). */
    fun type(input: android.widget.EditText, text: String) {
        if (!input.isShown || !input.isEnabled) return off(input, if (input.isShown) "disabled" else "hidden")
        input.requestFocus(); input.setText(text)
    }

    /**
     * The user picks Cards on the checkout's first screen: the row's click, CheckoutViewModel.handlePaymentModeClick,
     * with the Cards mode as PaymentModeBuilder makes it (the first screen's list is not filled in yet): the card form.
     */
    fun openCards(): View {
        val checkout = activity as com.payu.ui.view.activities.CheckoutActivity
        androidx.lifecycle.ViewModelProvider(checkout)[com.payu.ui.viewmodel.CheckoutViewModel::class.java].handlePaymentModeClick(com.payu.base.models.PaymentMode().apply {
            name = "Cards"; type = com.payu.base.models.PaymentType.CARD
            optionDetail = arrayListOf(com.payu.base.models.CardOption().apply { paymentType = com.payu.base.models.PaymentType.CARD })
        })
        idle()
        return checkout.supportFragmentManager.findFragmentById(com.payu.ui.IdRes.fragment_container)!!.requireView()
    }

    /** The card typed into the card form: number (its BIN lookup's hash JS signs), expiry, CVV. */
    fun typeCard(card: View, number: String, expiry: String, cvv: String) {
        card.findViewById<android.widget.EditText>(com.payu.ui.IdRes.et_add_card).setText(number)
        answerHashes()
        card.findViewById<android.widget.EditText>(com.payu.ui.IdRes.etExpiry).setText(expiry)
        card.findViewById<android.widget.EditText>(com.payu.ui.IdRes.et_cvv).setText(cvv)
        idle()
    }

    /** The app up as the start brings it: its modules created, MainActivity attached. */
    fun startApp() {
        createEagerModules()
        attach(org.robolectric.Robolectric.buildActivity(ixdanor.app.com.ixdanor.MainActivity::class.java).setup().get())
    }

    /** The checkout opened from JS as the start opens it (RalreRelSdk.openCheckoutScreen with [params]), each hash answered. */
    fun openCheckout(params: String = checkoutParams()) {
        startApp()
        call("RalreRelSdk", "openCheckoutScreen", params)
        idle(500)
        answerHashes()
    }

    private val answeredHashes = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<Pair<String, Any?>, Boolean>())

    /** JS's part for [ms]: each hash asked for (generateHash) answered once through hashGenerated as "h-<name>"; the names asked. */
    fun answerHashes(ms: Long = 3000): List<String> {
        val asked = mutableListOf<String>()
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            for (e in events.filter { it.first == "generateHash" && answeredHashes.add(it) }) {
                val name = JSONObject(toJson(e.second)).optString("hashName")
                asked += name
                call("RalreRelSdk", "hashGenerated", """[{"$name":"h-$name"}]""")
            }
            idle(100)
        }
        return asked
    }

    /** The last hash asked for under [name], as JSON. */
    fun hashAsked(name: String) = events.filter { it.first == "generateHash" }.map { JSONObject(toJson(it.second)) }.lastOrNull { it.optString("hashName") == name }

    /** The last JS event [name] the app emitted, as JSON. */
    fun event(name: String) = events.lastOrNull { it.first == name }?.let { JSONObject(toJson(it.second)) }

    /** Waits up to [ms] for the JS event [name]. */
    fun awaitEvent(name: String, ms: Long = 8000): JSONObject {
        val end = System.currentTimeMillis() + ms
        while (event(name) == null && System.currentTimeMillis() < end) idle(100)
        return event(name) ?: throw AssertionError("no $name in ${events.map { it.first }}")
    }

    /** Answers the activity that the app last started for a result, as the other app would. */
    fun answer(resultCode: Int, data: Intent?, before: (Intent) -> Unit = {}): Intent {
        val act = activity ?: throw IllegalStateException("no activity")
        val started = shadowOf(act).nextStartedActivityForResult
            ?: throw IllegalStateException("the app started no activity for a result")
        before(started.intent)
        shadowOf(act).receiveResult(started.intent, resultCode, data)
        // RN hands activity results to the React context's listeners (ReactHost.onActivityResult)
        context.onActivityResult(act, started.requestCode, resultCode, data)
        idle()
        return started.intent
    }

    /** The user leaves the app (Home): the activity pauses and React's host with it. */
    fun pause() {
        Instrumentation().callActivityOnPause(activity!!)
        context.onHostPause()
        idle()
    }

    /** The user comes back to the app. */
    fun resume() {
        Instrumentation().callActivityOnResume(activity!!)
        context.onHostResume(activity)
        idle()
    }

    /** The user answers the system's dialog for the permissions the app asked last; the app resumes after it. */
    fun answerPermissions(granted: Boolean): Array<String> {
        val act = activity ?: throw IllegalStateException("no activity")
        val request = shadowOf(act).lastRequestedPermission ?: throw IllegalStateException("the app asked no permission")
        val perms = request.requestedPermissions
        if (granted) shadowOf(app).grantPermissions(*perms) else shadowOf(app).denyPermissions(*perms)
        // after a refusal the phone shows the rationale next time
        if (!granted) for (p in perms) shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(p, true)
        org.robolectric.util.ReflectionHelpers.setField(act, "mHasCurrentPermissionsRequest", false) // the dialog is gone
        act.onRequestPermissionsResult(request.requestCode, perms,
            IntArray(perms.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        Instrumentation().callActivityOnResume(act)
        idle()
        return perms
    }

    /** Calls the page's side of a WebView's JS bridge, as the loaded page would: [name].[method](args). */
    fun callPage(name: String, method: String, vararg args: String): Any? {
        val webView = findView(activity!!.window.decorView) { it is android.webkit.WebView } as android.webkit.WebView
        val bridge = shadowOf(webView).getJavascriptInterface(name) ?: throw IllegalStateException("no JS bridge $name")
        val m = bridge.javaClass.methods.first { it.name == method && it.parameterCount == args.size }
        return m.invoke(bridge, *args).also { idle() }
    }

    override fun close() {
        for (c in started.reversed()) runCatching { c.pause().stop().destroy() }
        runtime.close()
        smsRetriever.close()
    }

    class Call {
        var returned: Any? = null
        var resolved: Any? = null
        var rejectCode: String? = null
        var rejectMessage: String? = null
        var settled = false
        /** A method that returns nothing to JS and calls nothing back. */
        var void = false
        /** A method that returns a value to JS (null too). */
        var returns = false
        val callbacks = mutableListOf<Pair<Int, List<Any?>>>()
        val resolvedValue get() = resolved
        val promise: Promise = object : Promise {
            override fun resolve(value: Any?) { settled = true; resolved = value }
            private fun fail(code: String?, message: String?) { settled = true; rejectCode = code; rejectMessage = message }
            override fun reject(code: String, message: String?) = fail(code, message)
            override fun reject(code: String, throwable: Throwable?) = fail(code, throwable?.message)
            override fun reject(code: String, message: String?, throwable: Throwable?) = fail(code, message)
            override fun reject(throwable: Throwable) = fail(null, throwable.message)
            override fun reject(throwable: Throwable, userInfo: WritableMap) = fail(null, throwable.message)
            override fun reject(code: String, userInfo: WritableMap) = fail(code, null)
            override fun reject(code: String, throwable: Throwable?, userInfo: WritableMap) = fail(code, throwable?.message)
            override fun reject(code: String, message: String?, userInfo: WritableMap) = fail(code, message)
            override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) = fail(code, message)
            @Deprecated("") override fun reject(message: String) = fail(null, message)
        }
        fun callback(index: Int) = Callback { args -> settled = true; callbacks += index to args.toList() }

        override fun toString() = buildString {
            if (returns || returned != null && returned != Unit) append("returned ").append(toJson(returned)).append('\n')
            if (rejectCode != null || rejectMessage != null) append("rejected ").append(rejectCode).append(": ").append(rejectMessage)
            else if (settled && callbacks.isEmpty()) append("resolved ").append(toJson(resolved))
            for ((i, a) in callbacks) append("callback ").append(i).append(' ').append(toJson(a)).append('\n')
            if (!settled && !returns && (returned == null || returned == Unit)) append(if (void) "done (returns nothing)" else "pending")
        }.trim()
    }

    /**
     * A JS object as React Native hands it to a module: its toHashMap() converts nested objects and
     * arrays too, as ReadableNativeMap's does (JavaOnlyMap's keeps them as they are).
     */
    class JsObject(private val map: JavaOnlyMap) : ReadableMap by map {
        override fun toHashMap(): HashMap<String, Any?> = HashMap(map.toHashMap().mapValues { (_, v) -> deep(v) })
        override fun toString() = map.toString()
    }

    companion object {
        /** JSON as the bridge delivers it: objects and arrays readable, numbers as doubles. */
        fun readable(v: Any?): Any? = when (v) {
            is JSONObject -> JsObject(JavaOnlyMap.of(*v.keys().asSequence().flatMap { sequenceOf(it, readable(v.get(it))) }.toList().toTypedArray()))
            is JSONArray -> JavaOnlyArray.of(*(0 until v.length()).map { readable(v.get(it)) }.toTypedArray())
            JSONObject.NULL -> null
            is Number -> v.toDouble()
            else -> v
        }

        private fun deep(v: Any?): Any? = when (v) {
            is ReadableMap -> v.toHashMap()
            is ReadableArray -> ArrayList(v.toArrayList().map { deep(it) })
            else -> v
        }

        fun toJava(v: Any?): Any? = when (v) {
            is JSONObject -> v.keys().asSequence().associateWith { toJava(v.get(it)) }
            is JSONArray -> (0 until v.length()).map { toJava(v.get(it)) }
            JSONObject.NULL -> null
            else -> v
        }

        /** RN's maps and arrays as plain Java maps and lists, all the way down. */
        private fun plain(v: Any?): Any? = when (v) {
            is ReadableMap -> v.toHashMap().mapValues { plain(it.value) }
            is ReadableArray -> v.toArrayList().map { plain(it) }
            is Map<*, *> -> v.mapValues { plain(it.value) }
            is Collection<*> -> v.map { plain(it) }
            else -> v
        }

        fun toJson(v: Any?): String = when (v) {
            null -> "null"
            is ReadableMap, is Map<*, *> -> JSONObject(plain(v) as Map<*, *>).toString()
            is ReadableArray, is Collection<*> -> JSONArray(plain(v) as Collection<*>).toString()
            is String -> JSONObject.quote(v)
            is Bundle -> JSONObject(v.keySet().associateWith { v.get(it) }).toString()
            else -> v.toString()
        }

        /** The visible views of [root], one a line: class, id and text. */
        fun describe(root: View, sb: StringBuilder = StringBuilder(), depth: Int = 0): StringBuilder {
            if (root.visibility != View.VISIBLE) return sb
            val id = if (root.id > 0) try { "#" + root.resources.getResourceEntryName(root.id) } catch (e: Exception) { "#" + root.id } else ""
            val text = (root as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
            sb.append("  ".repeat(depth)).append(root.javaClass.simpleName).append(id).append(text)
            if (!root.isEnabled) sb.append(" (disabled)")
            sb.append('\n')
            if (root is ViewGroup) for (i in 0 until root.childCount) describe(root.getChildAt(i), sb, depth + 1)
            return sb
        }

        /** The views under [root] that pass [test]: the first shown on screen, else the first. */
        fun findShown(root: View, test: (View) -> Boolean): View? {
            val all = mutableListOf<View>()
            findView(root) { if (test(it)) all += it; false }
            return all.firstOrNull { it.isShown } ?: all.firstOrNull()
        }

        fun findView(root: View, test: (View) -> Boolean): View? {
            if (test(root)) return root
            if (root is ViewGroup) for (i in 0 until root.childCount) findView(root.getChildAt(i), test)?.let { return it }
            return null
        }

        /** The window on top: the last dialog that shows, else [activity]'s. */
        fun topWindow(activity: Activity?): View? =
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.window?.decorView ?: activity?.window?.decorView

        /** RalreRelSdk.openCheckoutScreen's arguments as the start gives them, for merchant [key]; [extra] adds to the payment's params. */
        fun checkoutParams(key: String = "smsplus", amount: String = "1250.50", extra: String = "", config: String = "") =
            """[{"payUPaymentParams":{"key":"$key","transactionId":"t1","amount":"$amount","productInfo":"Gym plan","firstName":"A",
            "email":"a@b.c","phone":"9876543210","environment":"1","android_surl":"https://localhost/s","android_furl":"https://localhost/f"$extra},
            "payUCheckoutProConfig":{$config}}]"""

        /** A host with the app up and no events yet, for [block]. */
        fun <T> booted(block: (JsHost) -> T): T = JsHost().use { it.startApp(); it.events.clear(); block(it) }

        /** A host with the checkout opened from JS with [params], for [block]. */
        fun <T> checkout(params: String = checkoutParams(), block: (JsHost) -> T): T = JsHost().use { it.openCheckout(params); block(it) }

        fun png(view: View, file: File): File {
            val w = view.width.coerceAtLeast(1); val h = view.height.coerceAtLeast(1)
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file
        }
    }
}
