/*
 * Fills CrashHandler's shared tags map with the versions of optional SDKs found on the classpath,
 * then resends crash events cached in preferences under "KEY_PAYU_LOGS", and finally installs the
 * crash handler. The cache key is cleared before sending. Each event is posted in its own
 * coroutine on CrashHandler.scope, so sends finish after create returns. A result containing
 * "contexts" goes into CrashHandler.pendingEvents under CrashHandler.lock, and that whole array is
 * written back to the same key.
 */
package com.payu.crashlogger

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.startup.Initializer
import com.payu.crashlogger.cache.CrashLogCache
import com.payu.crashlogger.network.SentryHttpClient
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Startup initializer that collects SDK versions, resends cached crash logs
 * and installs the crash handler.
 */
class CrashProviderInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        // The application context is stored first because every later step, including the launched
        // coroutines, reads CrashHandler.context.
        CrashHandler.context = (context as Application).applicationContext

        // Set CustomBrowser version
        var version = ""
        // Reads the static field Version by reflection; a missing class or field, or a failed
        // cast, is swallowed and leaves version empty, so no "cb" tag is set.
        try {
            val classLoader = CrashHandler::class.java.classLoader
            classLoader?.let { loader ->
                version = loader.loadClass("com.payu.custombrowser.Bank")?.getField("Version")?.get(null) as String
            }
        } catch (e: Exception) { /* Not present */ }
        if (!TextUtils.isEmpty(version)) {
            CrashHandler.tags["cb"] = version
        }

        val upiSdkVersion = CrashReportUtils.getVersionName("com.payu.upisdk.BuildConfig")
        if (!TextUtils.isEmpty(upiSdkVersion)) CrashHandler.tags["upisdk"] = upiSdkVersion

        val pgSdkVersion = CrashReportUtils.getVersionName("com.payu.india.BuildConfig")
        if (!TextUtils.isEmpty(pgSdkVersion)) CrashHandler.tags["pgsdk"] = pgSdkVersion

        val gPayVersion = CrashReportUtils.getVersionName("com.payu.gpay.BuildConfig")
        if (!TextUtils.isEmpty(gPayVersion)) CrashHandler.tags["gpay"] = gPayVersion

        val phonepeVersion = CrashReportUtils.getVersionName("com.payu.phonepe.BuildConfig")
        if (!TextUtils.isEmpty(phonepeVersion)) CrashHandler.tags["phonepe"] = phonepeVersion

        val olaMoneyVersion = CrashReportUtils.getVersionName("com.payu.olamoney.BuildConfig")
        if (!TextUtils.isEmpty(olaMoneyVersion)) CrashHandler.tags["olamoney"] = olaMoneyVersion

        val coreNetworkVersion = CrashReportUtils.getVersionName("com.payu.socketverification.BuildConfig")
        if (!TextUtils.isEmpty(coreNetworkVersion)) CrashHandler.tags["core-network"] = coreNetworkVersion

        // Unlike the fixed lookups above, each discovered package is tagged under its own name
        // even when its version comes back empty.
        for (packageToFind in CrashReportUtils.getPackageNames(CrashHandler.context)) {
            val packageBuildConfigName = "$packageToFind.BuildConfig"
            val buildVersion = CrashReportUtils.getVersionName(packageBuildConfigName)
            CrashHandler.tags[packageToFind] = buildVersion
        }

        // Skipped entirely if the context is null, and then nothing is resent.
        CrashHandler.context?.let { ctx ->
            val array = CrashLogCache.get(ctx).logs
            // The reports are taken out of the cache here; those that fail to send go back below.
            CrashLogCache.get(ctx).editor?.remove("KEY_PAYU_LOGS")?.commit()
            // The cache size is read before any coroutine runs, so it counts the events about to
            // be resent.
            val message = "SharedPreference Saved!!!   Size${array?.length()}"
            // Logcat truncates long entries, so log line by line in chunks of at most 4000 chars
            if (message.isNotEmpty()) {
                val length = message.length
                var start = 0
                // Worked example: a single 9000-character line is logged as the ranges 0–4000,
                // 4000–8000 and 8000–9000. After each line, start = end + 1 steps over the newline
                // itself.
                while (start < length) {
                    var lineEnd = message.indexOf('\n', start)
                    if (lineEnd == -1) {
                        lineEnd = length
                    }
                    while (true) {
                        val end = Math.min(lineEnd, start + 4000)
                        // Chunks are emitted only when the "PAYU" tag is loggable at VERBOSE; the
                        // loop runs either way.
                        if (Log.isLoggable("PAYU", Log.VERBOSE)) {
                            Log.v("PAYU", message.substring(start, end))
                        }
                        if (end >= lineEnd) {
                            start = end + 1
                            break
                        }
                        start = end
                    }
                }
            }
            array?.let { jsonArray ->
                if (jsonArray.toString().isNotEmpty()) {
                    val length = jsonArray.length()

                    for (index in 0 until length) {
                        val jsonObject = jsonArray.get(index) as JSONObject
                        // Launching does not wait, so installHandler below can run before any
                        // resend completes.
                        CrashHandler.scope.launch {
                            val appContext = CrashHandler.context
                            if (appContext != null) {
                                var modifiedContext: JSONObject? = jsonObject
                                val sentryUrl = CrashReportUtils.getSentryUrl(appContext)
                                // With no Sentry URL the event is replaced by an empty object.
                                // That object has no "contexts", so the event is dropped rather
                                // than re-cached.
                                if (sentryUrl.isNullOrEmpty()) {
                                    modifiedContext = JSONObject()
                                } else {
                                    try {
                                        val data = SentryHttpClient.postToSentry(CrashReportUtils.getSentryUrl(appContext), modifiedContext, CrashReportUtils.getSentryKey(appContext))
                                        // Whatever postToSentry returns replaces the event and is
                                        // re-cached only if it has "contexts". If the post throws,
                                        // the original event is kept for the same check.
                                        modifiedContext = data
                                    } catch (ex: Exception) {
                                        // Keep the unsent event
                                    }
                                }

                                // pendingEvents is shared with CrashHandler, so appending to it
                                // and persisting it happen under one lock.
                                CrashHandler.lock.lock()
                                try {
                                    if (modifiedContext != null && modifiedContext.has("contexts")) {
                                        CrashReportUtils.logLong("context---")
                                        val jsonArray = CrashHandler.pendingEvents
                                        jsonArray.put(modifiedContext)
                                        CrashReportUtils.logLong("SharedPreference  JSON Array Cache Size:" + jsonArray.length())
                                        val payuCache = CrashLogCache.get(appContext)
                                        synchronized(payuCache) {
                                            // The full pending array overwrites the stored value
                                            // on each append, so the last write holds every event
                                            // added so far.
                                            payuCache.editor?.putString("KEY_PAYU_LOGS", jsonArray.toString())
                                            payuCache.editor?.commit()
                                        }
                                    }
                                } finally {
                                    CrashHandler.lock.unlock()
                                }
                            }
                        }
                    }
                }
            }
        }

        // Runs after all tags are set, but not after the launched resends finish.
        CrashHandler.installHandler()
    }

    /**
     * Declares no other initializers that must run first.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
