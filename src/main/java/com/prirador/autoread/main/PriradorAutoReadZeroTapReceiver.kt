/*
 * Receives the zero-tap broadcast and passes its intent to the WhatsApp SDK client of the handler
 * registered through setCallbackRef. The handler is held weakly in a companion field that all
 * receiver instances share.
 */
package com.prirador.autoread.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.prirador.autoread.utils.AutoReadLogger
import java.lang.ref.WeakReference

class PriradorAutoReadZeroTapReceiver : BroadcastReceiver() {
    companion object {
        /**
         * The reference starts empty. A broadcast that arrives before startZeroTap, or after the
         * handler has been collected, is only logged and dropped.
         */
        private var callbackRef = WeakReference<WhatsAppOtpHandler>(null)
        internal fun setCallbackRef(callback: WeakReference<WhatsAppOtpHandler>) {
            callbackRef = callback
        }
    }

    override fun onReceive(context: Context?, intent: Intent) {
        AutoReadLogger.INSTANCE.log("received zerotap broadcast from whatsapp")

        // Check if the reference is still alive
        val handler = callbackRef.get()
        if (handler == null) {
            AutoReadLogger.INSTANCE.log("weak callback reference expired")
            return
        }

        // Hand the intent to the WhatsApp SDK client, which reports back through these callbacks
        handler.getClient().processOtpCode(
            intent,
            { otp -> handler.onOtpReceived(otp) },
            { status, error -> handler.onError(status, error) }
        )
    }
}
