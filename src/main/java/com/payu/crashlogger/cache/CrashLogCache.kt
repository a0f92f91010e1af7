package com.payu.crashlogger.cache

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray

/** The crash reports waiting to be sent, a JSON array under KEY_PAYU_LOGS in private preferences. */
class CrashLogCache private constructor(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("payu_crash_logs", Context.MODE_PRIVATE)

    val editor: SharedPreferences.Editor? = prefs.edit()

    /** The stored reports; an empty array when there are none or they can't be read. */
    val logs: JSONArray?
        get() = try {
            JSONArray(prefs.getString("KEY_PAYU_LOGS", "[]") ?: "[]")
        } catch (e: Exception) {
            JSONArray()
        }

    companion object {
        @Volatile
        private var instance: CrashLogCache? = null

        fun get(context: Context): CrashLogCache =
            instance ?: synchronized(this) { instance ?: CrashLogCache(context.applicationContext ?: context).also { instance = it } }
    }
}
