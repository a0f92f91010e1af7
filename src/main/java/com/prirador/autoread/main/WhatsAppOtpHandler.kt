/*
 * Wraps the WhatsApp OTP SDK. It starts one-tap or zero-tap handshakes and turns results arriving
 * through onOtpReceived and onError into OtpResult values for the latest callback. Both start
 * methods overwrite the same callback field, so only the most recent caller is notified. Zero-tap
 * also registers this instance weakly with PriradorAutoReadZeroTapReceiver, which calls back into
 * onOtpReceived or onError.
 */
package com.prirador.autoread.main

import android.content.Context
import com.prirador.autoread.utils.AutoReadLogger
import com.prirador.autoread.utils.OtpResult
import com.whatsapp.otp.android.sdk.WhatsAppOtpIncomingIntentHandler
import com.whatsapp.otp.android.sdk.enums.WhatsAppOtpError
import java.lang.ref.WeakReference

internal class WhatsAppOtpHandler {
    private val sdkHelper = com.whatsapp.otp.android.sdk.WhatsAppOtpHandler()
    private val clientLazy = lazy {
        WhatsAppOtpIncomingIntentHandler()
    }
    /**
     * Null means the check has not run yet. The first answer is kept for the life of the instance.
     */
    private var supportCache: Boolean? = null
    private var callback: ((OtpResult) -> Unit)? = null
    fun getClient(): WhatsAppOtpIncomingIntentHandler {
        return clientLazy.value
    }

    fun startOneTap(context: Context, callback: (OtpResult) -> Unit) {
        AutoReadLogger.INSTANCE.log("handshaking with whatsapp for onetap otp read")
        this.callback = callback
        sdkHelper.sendOtpIntentToWhatsApp(context)
    }

    fun startZeroTap(context: Context, callback: (OtpResult) -> Unit): Boolean {
        AutoReadLogger.INSTANCE.log("handshaking with whatsapp for zerotap otp read")
        this.callback = callback
        sdkHelper.sendOtpIntentToWhatsApp(context)
        PriradorAutoReadZeroTapReceiver.setCallbackRef(WeakReference(this))
        return true
    }

    fun isSupported(context: Context): Boolean {
        if (supportCache == null) {
            supportCache = sdkHelper.isWhatsAppOtpHandshakeSupported(context)
        }
        return supportCache == true
    }

    fun onError(errorType: WhatsAppOtpError?, error: Exception?) {
        // The message is the error type name plus a newline, followed by the exception message.
        // For example, a type with an exception message of "timeout" gives the name, then a
        // newline, then "timeout". If both are null, the message is an empty string.
        val errorMessage = buildString {
            errorType?.let { type ->
                append(type.name)
                append('\n')
            }
            error?.let {
                error.message?.let { message ->
                    append(message)
                }
            }
        }
        AutoReadLogger.INSTANCE.log("whatsapp otp error: $errorMessage")
        // Nothing is delivered until a start method has set a callback.
        callback?.invoke(OtpResult(false, null, errorMessage).setStatus(0))
    }

    fun onOtpReceived(otp: String) {
        AutoReadLogger.INSTANCE.log("whatsapp otp received")
        callback?.invoke(OtpResult(true, otp, null))
    }
}
