/*
 * Provides a base class with opt-in debug logging and event forwarding. The log lambdas are
 * evaluated only when isDebugLogging is true, so building a message costs nothing while logging is
 * off.
 */
package com.prirador.authfusion

import android.util.Log
import org.json.JSONObject

abstract class AuthFusionManager {

    var onEventReceivedCallback: ((String, JSONObject) -> Unit)? = null
    var isDebugLogging: Boolean = false

    fun log(function: () -> String) {
        if (isDebugLogging) {
            Log.d("PriradorFusion", function.invoke())
        }
    }

    fun logException(function: () -> Pair<String?, Throwable?>) {
        if (isDebugLogging) {
            val (message, exception) = function.invoke()
            // If the message is null, a fixed default label is logged instead, with the exception
            // attached when one is given.
            val messageT = message ?: "Auth Fusion Debug Log"
            exception?.let {
                Log.d("PriradorFusion", messageT, it)
            } ?: run {
                Log.d("PriradorFusion", messageT)
            }
        }
    }

    /**
     * An event is silently dropped while no callback is set, and the payload defaults to a new
     * empty JSON object.
     */
    fun pushEvent(eventName: String, payload: JSONObject = JSONObject()) {
        onEventReceivedCallback?.invoke(eventName, payload)
    }

}
