/*
 * Routes OTP auto-read requests either to the SMS Retriever or to the WhatsApp handshake, and
 * turns every outcome into an AutoReadResponse. That response carries either the OTP with no
 * error, or no OTP with an error message. Only one SmsRetrieverManager is kept at a time, and
 * stopSmsRetriever must run before a new start takes effect. One-tap and zero-tap share one lazily
 * created WhatsAppOtpHandler, so a later start replaces the earlier caller's callback.
 */
package com.prirador.autoread.main

import android.content.Context
import com.prirador.autoread.model.AutoReadResponse
import com.prirador.autoread.utils.AutoReadLogger

internal object AutoReadManager {
    private var activeRetriever: SmsRetrieverManager? = null
    private val handlerLazy = lazy {
        WhatsAppOtpHandler()
    }

    private fun getHandler(): WhatsAppOtpHandler {
        return handlerLazy.value
    }

    fun startSmsRetriever(context: Context, callback: (AutoReadResponse) -> Unit) {
        // A second start while one is active is ignored, and its callback is never called.
        if (activeRetriever != null) return
        activeRetriever = SmsRetrieverManager(context, callback)
    }

    fun startOneTap(context: Context, callback: (AutoReadResponse) -> Unit) {
        // The handler caches its first support check, so a WhatsApp install or removal afterwards
        // is not seen.
        if (!getHandler().isSupported(context)) {
            callback(AutoReadResponse(null, "Handshake with WhatsApp not supported."))
            return
        }
        getHandler().startOneTap(context) {
            // A result flagged as success but with a null OTP is treated as a failure. The SDK's
            // message is used if present, or a generic one if not.
            if (!it.isSuccess || it.otp == null) {
                AutoReadLogger.INSTANCE.log(it.errorMessage)
                callback(
                    AutoReadResponse(
                        null, it.errorMessage ?: "Could not complete operation."
                    )
                )
                return@startOneTap
            }
            AutoReadLogger.INSTANCE.log(it.toString())
            callback(AutoReadResponse(it.otp, null))
        }
    }

    fun startZeroTap(context: Context, callback: (AutoReadResponse) -> Unit) {
        if (!getHandler().isSupported(context)) {
            callback(AutoReadResponse(null, "Handshake with WhatsApp not supported."))
            return
        }
        getHandler().startZeroTap(context) {
            if (!it.isSuccess || it.otp == null) {
                AutoReadLogger.INSTANCE.log(it.errorMessage)
                callback(
                    AutoReadResponse(
                        null, it.errorMessage ?: "Could not complete operation."
                    )
                )
                return@startZeroTap
            }
            AutoReadLogger.INSTANCE.log(it.toString())
            callback(AutoReadResponse(it.otp, null))
        }
    }

    fun stopSmsRetriever() {
        // The field is cleared even if unregistering fails, so a later start creates a fresh
        // manager.
        activeRetriever?.unregisterReceiver()
        activeRetriever = null
    }
}
