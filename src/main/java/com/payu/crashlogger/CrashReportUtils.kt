/*
 * Gathers the parts of a crash report from the running process and reads the reporter's settings
 * from the app's manifest meta-data. buildExceptionChain turns a throwable's cause chain into
 * entries whose frames are marked in-app by the package prefixes from getPackageNames.
 * buildThreadInfos, buildOsInfo and buildDeviceInfo describe the threads, the system and the
 * device. The meta-data and Android ID readers turn failures into null, and getVersionName turns
 * them into "", so a report can still be built when a lookup fails.
 */
package com.payu.crashlogger

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import com.payu.crashlogger.request.DeviceInfo
import com.payu.crashlogger.request.ExceptionEntry
import com.payu.crashlogger.request.Frame
import com.payu.crashlogger.request.Os
import com.payu.crashlogger.request.ThreadInfo
import java.util.Locale

/**
 * Helpers of the crash logger: the report's parts from the running app, and its settings from the
 * manifest meta-data payu_sentry_url and payu_sentry_key (no URL: reports are dropped, not sent).
 */
internal object CrashReportUtils {
    /**
     * The one logcat tag shared by log and logLong.
     */
    private const val TAG = "PAYU"

    /** The packages whose crashes are reported: the app's own and the SDK's. */
    fun getPackageNames(context: Context?): List<String> = listOfNotNull(context?.packageName, "com.payu")

    /** VERSION_NAME of a BuildConfig class, or "" when there is none. */
    fun getVersionName(buildConfigClass: String): String = try {
        // The class is looked up by its full name, and the static field is read with a null
        // receiver. A missing class or field, or a value that is not a String, gives "".
        Class.forName(buildConfigClass).getField("VERSION_NAME").get(null) as? String ?: ""
    } catch (e: Throwable) {
        ""
    }

    fun getSentryUrl(context: Context): String? = metaData(context, "payu_sentry_url")

    fun getSentryKey(context: Context): String? = metaData(context, "payu_sentry_key")

    /** The ProGuard mapping id that the build recorded for the package, if any. */
    fun getSentryUuid(context: Context?, packageName: String?): String? =
        if (context == null || packageName == null) null else metaData(context, "$packageName.proguard_uuid")

    private fun metaData(context: Context, name: String): String? = try {
        // The bundle comes from the ApplicationInfo of context.packageName. A manifest without
        // meta-data, or without the key, gives null, and so does a failing lookup.
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getString(name)
    } catch (e: Exception) {
        null
    }

    fun getAndroidId(context: Context?): String? = try {
        // Any exception from the lookup becomes null, so building a report does not fail on the
        // device id.
        Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
    } catch (e: Exception) {
        null
    }

    /** The throwable and its causes, outermost first, each with its frames. */
    fun buildExceptionChain(throwable: Throwable): List<ExceptionEntry> {
        val chain = ArrayList<ExceptionEntry>()
        var current: Throwable? = throwable
        val seen = HashSet<Throwable>()
        // seen ends the walk on a cause cycle, because add returns false for a throwable already
        // visited. A chain A -> B -> A gives two entries, not an endless loop.
        while (current != null && seen.add(current)) {
            val frames = current.stackTrace.map {
                // Negative line numbers, which StackTraceElement uses for unknown or native lines,
                // become null. A frame is in-app when its class name starts with the app's package
                // or "com.payu"; com.payu.custombrowser.Bank matches the second.
                Frame(it.className, it.methodName, it.fileName, it.lineNumber.takeIf { n -> n >= 0 }, it.isNativeMethod,
                    getPackageNames(CrashHandler.context).any { pkg -> it.className.startsWith(pkg) })
            }.toMutableList()
            // type is the simple class name, and module is its package, which is null when the
            // class has none. Every entry gets the id of the thread that calls this method.
            chain += ExceptionEntry(current.javaClass.simpleName, current.message, current.javaClass.getPackage()?.name,
                Thread.currentThread().id, ExceptionEntry.Stacktrace(frames))
            current = current.cause
        }
        return chain
    }

    fun buildThreadInfos(traces: Map<Thread, Array<StackTraceElement>>): MutableList<ThreadInfo> {
        val current = Thread.currentThread()
        return traces.keys.map {
            // Only the map's keys are used. The thread calling this method is flagged both current
            // and crashed, and every other thread has both false.
            ThreadInfo(it.id, it.name, it.state.name, it.priority, it.isDaemon, it == current, it == current)
        }.toMutableList()
    }

    /**
     * Null build or system values fall back to "".
     */
    fun buildOsInfo(): Os = Os(Build.DISPLAY ?: "", System.getProperty("os.version") ?: "", Build.VERSION.RELEASE ?: "")

    fun buildDeviceInfo(context: Context): DeviceInfo {
        // MemoryInfo keeps its zero and false defaults when there is no activity service, because
        // getMemoryInfo is then not called.
        val memory = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(memory)
        // Registering a null receiver for the sticky battery broadcast returns its last intent
        // without subscribing. EXTRA_PLUGGED is 0 on battery, so charging is plugged != 0, or null
        // when no intent came back.
        val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val plugged = battery?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // With no active network, or when the lookup throws (for example a SecurityException),
        // capabilities is null, and connectionType is then null too.
        val capabilities = try {
            connectivity?.getNetworkCapabilities(connectivity.activeNetwork)
        } catch (e: Exception) {
            null
        }
        // Transports are checked in this order, so a network with both wifi and cellular reports
        // "wifi". A network with none of the three, such as Bluetooth alone, reports "other".
        val connectionType = when {
            capabilities == null -> null
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
        // bootTime is the wall-clock time of boot: now minus the time since boot. For example,
        // 5,000,000 ms now and 3,600,000 ms since boot give "1400000".
        return DeviceInfo(
            bootTime = (System.currentTimeMillis() - SystemClock.elapsedRealtime()).toString(),
            brand = Build.BRAND,
            charging = plugged?.let { it != 0 },
            connectionType = connectionType,
            freeMemory = memory.availMem,
            id = getAndroidId(context),
            language = Locale.getDefault().toString(),
            lowMemory = memory.lowMemory,
            manufacturer = Build.MANUFACTURER,
            memorySize = memory.totalMem,
            model = Build.MODEL,
            modelId = Build.ID,
            name = Build.DEVICE
        )
    }

    fun log(message: String) {
        Log.d(TAG, message)
    }

    /** Logcat cuts long entries: the message goes out in pieces of at most 4000 characters. */
    fun logLong(message: String) {
        // A 9000-character message is logged as 4000, 4000 and 1000 characters. An empty message
        // logs nothing.
        message.chunked(4000).forEach { Log.d(TAG, it) }
    }
}
