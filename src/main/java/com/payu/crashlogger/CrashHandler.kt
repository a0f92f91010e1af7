/*
 * Installs a process-wide uncaught-exception handler that turns a crash into a JSON event, appends
 * it to a cached log array, and then passes the throwable on to whichever handler was installed
 * before. The handler first walks every frame of the exception chain. It keeps the crash only if
 * some frame's module contains one of the names from CrashReportUtils.getPackageNames. Matching
 * frames also supply the three-segment package name, the release string, the version tags and the
 * proguard UUID. It then gathers the timestamp, user id, threads and app, device and OS contexts,
 * builds a nested JSONObject by hand and saves the array under KEY_PAYU_LOGS. The context field
 * must be set before a crash, because without it no contexts are built and nothing is stored.
 */
package com.payu.crashlogger

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import com.payu.crashlogger.cache.CrashLogCache
import com.payu.crashlogger.request.App
import com.payu.crashlogger.request.Contexts
import com.payu.crashlogger.request.CrashEvent
import com.payu.crashlogger.request.ExceptionEntry
import com.payu.crashlogger.request.ExceptionList
import com.payu.crashlogger.request.Frame
import com.payu.crashlogger.request.SdkInfo
import com.payu.crashlogger.request.Tags
import com.payu.crashlogger.request.ThreadInfo
import com.payu.crashlogger.request.Threads
import com.payu.crashlogger.request.UserInfo
import com.payu.crashlogger.request.Uuid
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONObject
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.concurrent.locks.ReentrantLock

internal object CrashHandler {

    val lock = ReentrantLock()
    /**
     * The scope runs on the IO dispatcher, with a ScopeExceptionHandler built from the
     * CoroutineExceptionHandler key added to its context.
     */
    val scope = (Dispatchers.IO + ScopeExceptionHandler(CoroutineExceptionHandler.Key)).let { context ->
        CoroutineScope(context)
    }

    /**
     * Replaced only when context is non-null at crash time. Otherwise it keeps whatever an earlier
     * invocation left, which is null before the first one.
     */
    var reportContexts: Contexts? = null

    //Adding the package names to tags by default

    val tags: HashMap<String, String> = HashMap()

    val pendingEvents: JSONArray = JSONArray()

    //context
    var context: Context? = null


    ///Method to intercept the exception
    fun installHandler() {

        // The previous default is captured before it is replaced, so the handler can chain to it
        // at the end. Calling installHandler twice would capture the first handler, and a crash
        // would then be processed twice.
        val defaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

        // Setup handler.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->

            run {

                CrashReportUtils.log(thread.name)

                // The result of buildExceptionChain is copied into a new ArrayList, which
                // ExceptionList then wraps.
                val throwableList = ArrayList(CrashReportUtils.buildExceptionChain(throwable))

                val exceptionList = ExceptionList(
                    throwableList
                )
                var shouldLog = false //Set when a frame belongs to one of the app's packages

                val crashEvent = CrashEvent()

                for (exceptionEntry in exceptionList.values) {
                    // Entries without a stacktrace or frame list are skipped, so the !!
                    // dereferences below cannot hit null for this entry.
                    if(exceptionEntry.stacktrace == null || exceptionEntry.stacktrace!!.frames == null) continue
                    for (i in exceptionEntry.stacktrace!!.frames!!.indices) {
                        //Matching the packageName of the frame with the packageNames of the app
                        //If the packageName matches with the Packages of the APK then create a crashEvent
                        val pkName = exceptionEntry.stacktrace!!.frames!![i].module
                        // The package list is fetched again for every frame. The frame matches
                        // when its module contains a package name as a substring, not only when it
                        // equals one.
                        for (pkg in CrashReportUtils.getPackageNames(
                            context
                        )) {
                            if (pkg.trim().isBlank()) continue
                            // This check depends only on the frame, so a blank module never
                            // matches any package.
                            if (pkName?.trim().isNullOrBlank()) continue
                            if (pkName != null && pkName.contains(pkg)) {
                                // Once set, the flag stays true. The final break leaves only the
                                // package loop, so the remaining frames are still scanned, and
                                // every matching frame gets its packageName filled.
                                shouldLog = true
                                //Log the module name
                                val part =
                                    "Module Name " + exceptionEntry.stacktrace!!.frames!![i].module!!
                                // Splits the message at each newline and cuts each line into
                                // pieces of at most 4000 characters. For example, a 9000-character
                                // line with no newline is logged as ranges 0–4000, 4000–8000 and
                                // 8000–9000. The i++ after each line steps over the newline
                                // character. Nothing is printed unless the PAYU tag is loggable at
                                // VERBOSE.
                                if (part.isNotEmpty()) {
                                    val LOG_CHUNK_SIZE = 4000
                                    val length = part.length
                                    // This i shadows the frame index only inside this block. The
                                    // frame accesses after the block use the outer loop index
                                    // again.
                                    var i = 0
                                    while (i < length) {
                                        var newline = part.indexOf('\n', i)
                                        newline = if (newline != -1) newline else length
                                        do {
                                            val end = Math.min(
                                                newline,
                                                i + LOG_CHUNK_SIZE
                                            )
                                            if (Log.isLoggable("PAYU", Log.VERBOSE)) {
                                                Log.v("PAYU", part.substring(i, end))
                                            }
                                            i = end
                                        } while (i < newline)
                                        i++
                                    }
                                }

                                //Get the package name of Exception with 3 layers
                                val packageName =
                                    exceptionEntry.stacktrace!!.frames!![i].module!!.split(".")

                                var pckgName = ""
                                // Keeps the first three dot-separated segments, so
                                // "com.payu.ui.view.Foo" becomes "com.payu.ui". A module with
                                // fewer than three segments leaves pckgName as "", and that empty
                                // string is still stored on the frame.
                                if (packageName.size > 2) {
                                    for (i in 0..2) {
                                        pckgName += packageName[i]
                                        if (i != 2) pckgName += "."
                                    }
                                }
                                exceptionEntry.stacktrace!!.frames!![i].packageName = pckgName

                                //Save the package name in release to know from which SDK this crash occurred
                                crashEvent.apply {
                                    // Release is written only while it is non-null and empty. The
                                    // first matching frame to reach this point sets it to
                                    // "package@version", using getVersionName on
                                    // "package.BuildConfig". That value is never empty, so later
                                    // frames leave both release and sourceSdk unchanged.
                                    if (this.release != null && this.release!!.isEmpty()) {
                                        this.sourceSdk =
                                            exceptionEntry.stacktrace!!.frames!![i].packageName

                                        this.release =
                                            "${exceptionEntry.stacktrace!!.frames!![i].packageName}@${
                                                CrashReportUtils.getVersionName(
                                                    "${exceptionEntry.stacktrace!!.frames!![i].packageName}.BuildConfig"
                                                )
                                            }"
                                    }
                                }

                                //Add the tags
                                if (exceptionEntry.stacktrace?.frames?.get(i)?.packageName != null  && !tags.containsKey(exceptionEntry.stacktrace?.frames?.get(i)?.packageName)) {
                                    // Runs only for a package not yet present in the map. An empty
                                    // version is not stored, so the same package is looked up
                                    // again on its next matching frame.
                                    val version = CrashReportUtils.getVersionName(
                                        exceptionEntry.stacktrace?.frames?.get(
                                            i
                                        )?.packageName + ".BuildConfig"
                                    )

                                    CrashReportUtils.log("package ${exceptionEntry.stacktrace?.frames?.get(i)?.packageName}$version")

                                    if (!TextUtils.isEmpty(version)) {
                                        exceptionEntry.stacktrace?.frames?.get(i)?.packageName?.let {
                                            tags.put(
                                                it, version
                                            )
                                        }
                                    }

                                }

                                // The first non-null UUID returned for a matching frame's package
                                // is kept for the whole event.
                                if(crashEvent.proguardUuid == null){
                                    crashEvent.proguardUuid = CrashReportUtils.getSentryUuid(context, exceptionEntry.stacktrace?.frames?.get(i)?.packageName)
                                }

                                //Exit the loop
                                break
                            }
                        }
                    }
                }
                //Return if the crash does not belong to the passed packages
                if (!shouldLog) return@run
                // The timestamp uses the default locale and time zone. The trailing Z gives a
                // numeric offset such as +0530 rather than a literal "Z".
                val dateFormat = "yyyy-MM-dd'T'HH:mm:ssZ"
                val date = Timestamp(System.currentTimeMillis())
                val simpleDateFormat = SimpleDateFormat(dateFormat)
                val timeStamp = simpleDateFormat.format(date)


                //Getting the user info
                val user = UserInfo().apply {
                    this.id = CrashReportUtils.getAndroidId(context)
                }


                //Assigning the threads to the crashEvent

                val threadInfoList = CrashReportUtils.buildThreadInfos(Thread.getAllStackTraces())
                val threads = Threads().apply {
                    this.values = threadInfoList
                }

                // Contexts are rebuilt only when context is available. If it is null, the event
                // reuses the reportContexts from an earlier invocation, if any.
                context?.let { context ->
                    //Assigning the app info
                    val osInfo = CrashReportUtils.buildOsInfo()
                    val deviceInfo = CrashReportUtils.buildDeviceInfo(context)
                    // Get app info.
                    var versionName = "0.0"
                    var versionCode = 0
                    try {
                        val packageInfo: PackageInfo = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0)
                        versionName = packageInfo.versionName ?: versionName
                        versionCode = packageInfo.versionCode
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    }

                    val appInfo = App(
                        appBuild = versionCode.toString(),
                        appIdentifier = context.packageName,
                        appVersion = versionName
                    )

                    //Adding All the contexts to crashEvent
                    reportContexts = Contexts(
                        app = appInfo,
                        device = deviceInfo,
                        os = osInfo
                    )
                }



                //Adding all the objects to crashEvent
                crashEvent.apply {
                    this.exception = exceptionList
                    this.contexts = reportContexts
                    // Tags wraps the shared map object itself. The later JSON conversion copies
                    // it, so the extra source and merchant keys never end up in the map.
                    this.tags = Tags().apply { values = CrashHandler.tags }
                    this.threads = threads
                    this.timestamp = timeStamp
                    this.user = user
                }

                // The prefix keeps this string non-empty. If release was never set, the logged
                // text ends in "null".
                val part = "Release final " + crashEvent.release
                if (part.isNotEmpty()) {
                    val LOG_CHUNK_SIZE = 4000
                    val length = part.length
                    var i = 0
                    while (i < length) {
                        var newline = part.indexOf('\n', i)
                        newline = if (newline != -1) newline else length
                        do {
                            val end = Math.min(newline, i + LOG_CHUNK_SIZE)
                            if (Log.isLoggable("PAYU", Log.VERBOSE)) {
                                Log.v("PAYU", part.substring(i, end))
                            }
                            i = end
                        } while (i < newline)
                        i++
                    }
                }

                //Adding all the other tags
                crashEvent.apply {
                    this.eventId = Uuid(null).toString()
                    this.platform = "java"
                    this.level = "fatal"
                    // Field assignments are wrapped in try. The version and name written here are
                    // fixed strings.
                    this.sdk = SdkInfo().apply {
                        try {
                            version = "1.1.13"
                            name = "com.payu.crashlogger"
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }



                // Everything below, including saving, is skipped when context is null, so the
                // event built above would be discarded.
                context?.let {
                    val finalData = JSONObject()
                    val user = JSONObject()
                    val contexts = JSONObject()
                    val app = JSONObject()
                    val os = JSONObject()
                    val device = JSONObject()
                    val threads = JSONObject()
                    val exception = JSONObject()
                    val sdk = JSONObject()
                    val debugMeta = JSONObject()



                    val reportDeviceInfo = crashEvent.contexts?.device
                    val reportDeviceOsInfo = crashEvent.contexts?.os
                    val reportDeviceAppInfo = crashEvent.contexts?.app


                    // When a value is null, org.json's put removes the key instead of storing JSON
                    // null. So battery_level and any other null field are left out of the object.
                    device.put("battery_level", null)
                    device.put("boot_time", reportDeviceInfo?.bootTime)
                    device.put("brand", reportDeviceInfo?.brand)
                    device.put("charging", reportDeviceInfo?.charging)
                    device.put("connection_type", reportDeviceInfo?.connectionType)
                    device.put("free_memory", reportDeviceInfo?.freeMemory)
                    device.put("id", reportDeviceInfo?.id)
                    device.put("language", reportDeviceInfo?.language)
                    device.put("low_memory", reportDeviceInfo?.lowMemory)
                    device.put("manufacturer", reportDeviceInfo?.manufacturer)
                    device.put("memory_size", reportDeviceInfo?.memorySize)
                    device.put("model", reportDeviceInfo?.model)
                    device.put("model_id", reportDeviceInfo?.modelId)
                    device.put("name", reportDeviceInfo?.name)

                    app.put("app_build", reportDeviceAppInfo?.appBuild)
                    app.put("app_identifier", reportDeviceAppInfo?.appIdentifier)
                    app.put("app_version", reportDeviceAppInfo?.appVersion)


                    os.put("build", reportDeviceOsInfo?.build)
                    os.put("kernel_version", reportDeviceOsInfo?.kernelVersion)
                    os.put("name", reportDeviceOsInfo?.name)
                    os.put("version", reportDeviceOsInfo?.version)

                    contexts.put("app", app)
                    contexts.put("device", device)
                    contexts.put("os", os)

                    user.put("id", crashEvent.user?.id)
                    finalData.put("event_id", crashEvent.eventId)
                    finalData.put("timestamp", crashEvent.timestamp)
                    finalData.put("release", crashEvent.release)
                    finalData.put("level", crashEvent.level)
                    finalData.put("platform", crashEvent.platform)

                    sdk.put("version", crashEvent.sdk?.version)
                    sdk.put("name", crashEvent.sdk?.name)
                    finalData.put("sdk", sdk)
                    finalData.put("user", user)
                    finalData.put("contexts", contexts)


                    // Get the tags
                    val json = crashEvent.tags?.values?.let { it1 -> JSONObject(it1) }
                    json?.put("source.sdk", crashEvent.sourceSdk)
                    json?.put("source.sdk.version", crashEvent.release)
                    json?.put("merchant.package", reportDeviceAppInfo?.appIdentifier)
                    // If no app info exists, the concatenation yields the literal text
                    // "null@null".
                    json?.put("merchant.package.version", reportDeviceAppInfo?.appIdentifier + "@" + reportDeviceAppInfo?.appVersion)


                    finalData.put("tags", json)
                    //Threads Items
                    val threadList: MutableList<ThreadInfo> =
                        crashEvent.threads?.values ?: mutableListOf()
                    val threadsJson = JSONArray()
                    for (i in threadList) {
                        // If one thread fails to serialise, it is logged and skipped, and the
                        // remaining threads are still added.
                        try {
                            val threadValues = JSONObject()
                            threadValues.put("crashed", i.crashed)
                                .put("current", i.current)
                                .put("daemon", i.daemon)
                                .put("id", i.id)
                                .put("name", i.name)
                                .put("priority", i.priority)
                                .put("state", i.state)
                            threadsJson.put(threadValues)
                        } catch (e: java.lang.Exception) {
                            Log.d("PAYU", "Exception" + e.message)
                        }
                    }
                    threads.put("values", threadsJson)
                    finalData.put("threads", threads)

                    //Exception items
                    val exceptionList: MutableList<ExceptionEntry> =
                        crashEvent.exception?.values ?: mutableListOf()
                    val exceptionJson = JSONArray()
                    for (i in exceptionList) {
                        try {
                            val exceptionValue = JSONObject()
                            exceptionValue.put("module", i.module)
                                .put("value", i.value)
                                .put("thread_id", i.threadId)
                                .put("type", i.type)

                            val stack = JSONObject()

                            val stackFrame = JSONArray()

                            val stackFrameList: List<Frame> =
                                i.stacktrace?.frames?.reversed() ?: mutableListOf()

                            for (j in stackFrameList) {
                                val frames = JSONObject()
                                frames.put("native", j.native)
                                    .put("filename", j.filename)
                                    .put("function", j.function)
                                    .put("in_app", j.inApp)
                                    .put("lineno", j.lineno)
                                    .put("module", j.module)
                                stackFrame.put(frames)
                            }

                            stack.put("frames", stackFrame)
                            exceptionValue.put("stacktrace", stack)
                            exceptionJson.put(exceptionValue)
                        } catch (e: java.lang.Exception) {
                            Log.d("PAYU", "Exception" + e.message)
                        }
                    }

                    exception.put("values", exceptionJson)
                    finalData.put("exception", exception)

                    //debug image meta

                    val debugImageJson = JSONArray()
                    val debugImageItem = JSONObject()
                    debugImageItem.put("type", "proguard")
                    // If no proguard UUID was found, the uuid key is left out, but the image entry
                    // with type "proguard" is still emitted.
                    debugImageItem.put("uuid", crashEvent.proguardUuid)
                    debugImageJson.put(debugImageItem)
                    debugMeta.put("images", debugImageJson)

                    finalData.put("debug_meta", debugMeta)

                    // Get current logs
                    val logs = CrashLogCache.get(it).logs
                    logs?.put(finalData)

                    val part = "SharedPreference After saving JSON Array " + logs?.length()
                    if (part.isNotEmpty()) {
                        val LOG_CHUNK_SIZE = 4000
                        val length = part.length
                        var i = 0
                        while (i < length) {
                            var newline = part.indexOf('\n', i)
                            newline = if (newline != -1) newline else length
                            do {
                                val end = Math.min(newline, i + LOG_CHUNK_SIZE)
                                if (Log.isLoggable("PAYU", Log.VERBOSE)) {
                                    Log.v("PAYU", part.substring(i, end))
                                }
                                i = end
                            } while (i < newline)
                            i++
                        }
                    }


                    //Completion of the crash Report to Shared Prefs

                    if (logs != null) {
                        // The object returned by CrashLogCache.get serves as the monitor, so the
                        // write is serialised with any other code that locks the same instance.
                        // The whole array, including earlier events, is written as one string
                        // under KEY_PAYU_LOGS.
                        val cache = CrashLogCache.get(it)
                        synchronized(cache) {
                            // Save
                            val data = logs.toString()
                            cache.editor?.putString(
                                "KEY_PAYU_LOGS",
                                data
                            )
                            // commit is called before control passes to the previous handler
                            // below, so the write is attempted before that handler runs.
                            cache.editor?.commit()
                        }
                    }

                }
            }

            // Runs whether or not the crash was recorded. When no previous default handler
            // existed, the crash ends here with nothing further.
            defaultUncaughtExceptionHandler?.uncaughtException(thread, throwable)

        }

    }
}
