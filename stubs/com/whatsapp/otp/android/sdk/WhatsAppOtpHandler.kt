// Stand-in for the WhatsApp OTP SDK (not served): the handshake that tells WhatsApp this app waits
// for an OTP. It broadcasts the OTP request to the installed WhatsApp apps, with a PendingIntent
// that names this app.
package com.whatsapp.otp.android.sdk

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

class WhatsAppOtpHandler {
    fun sendOtpIntentToWhatsApp(context: Context) {
        val caller = PendingIntent.getActivity(context, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        for (app in installedApps(context)) {
            context.sendBroadcast(Intent(ACTION_OTP_REQUESTED).setPackage(app).putExtra("_ci_", caller))
        }
    }

    fun isWhatsAppOtpHandshakeSupported(context: Context) = installedApps(context).isNotEmpty()

    private fun installedApps(context: Context) = PACKAGES.filter {
        try {
            context.packageManager.getPackageInfo(it, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    companion object {
        const val ACTION_OTP_REQUESTED = "com.whatsapp.otp.OTP_REQUESTED"
        val PACKAGES = listOf("com.whatsapp", "com.whatsapp.w4b")
    }
}
