/*
 * Stores string values in a named SharedPreferences file in encrypted form and reads them back
 * decrypted, with every call first invoking EncryptionUtils.getKeys. A read that throws anywhere
 * clears every entry of that file and returns an empty string.
 */
package com.payu.payuanalytics.analytics.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

object SharedPrefUtils {
    @JvmStatic
    fun readEncryptedPref(context: Context, key: String?, sharedPref: String): String? {
        try {
            EncryptionUtils.getKeys(context)
            val sharedPreferences: SharedPreferences =
                context.getSharedPreferences(sharedPref, 0)
            var value: String? = null
            // A null key skips the file entirely and returns null, which callers can tell apart
            // from the empty string returned after a failure.
            if (key != null) {
                // An absent key yields the default, which still goes through decrypt rather than
                // returning early.
                value = sharedPreferences.getString(key, "")
                if (value != null) {
                    value = EncryptionUtils.decrypt(context, value)
                }
            }

            return value
        } catch (e: Exception) {
            // Stored data could not be read, so all entries of this preference file are cleared
            try {
                EncryptionUtils.getKeys(context)
                val editor: SharedPreferences.Editor? =
                    context.getSharedPreferences(sharedPref, 0).edit()
                val edit: SharedPreferences.Editor? = editor?.clear()

                edit?.apply()
            } catch (e1: Exception) {
                Log.d(
                    SharedPrefUtils::class.java.simpleName,
                    "removeAllFromSharedPref:Exception" + e1.localizedMessage
                )
            }
            // An empty string is returned whether or not the clearing succeeded.
            return ""
        }
    }

    @JvmStatic
    fun writeEncryptedPref(
        context: Context,
        key: String,
        value: String?,
        shareprefKey: String
    ) {
        EncryptionUtils.getKeys(context)
        val editor: SharedPreferences.Editor? =
            context.getSharedPreferences(shareprefKey, 0).edit()
        // A null value writes nothing, so any value already stored under the key stays as it was,
        // and apply still runs.
        if (value != null && editor != null) {
            // The encrypt result is stored through toString().
            editor.putString(key, EncryptionUtils.encrypt(context, value).toString())
        }
        editor?.apply()
    }
}
