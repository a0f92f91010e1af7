/*
 * Runs as a foreground service that polls transaction status. A start intent puts up a
 * low-priority notification and schedules StatusPollTask on a Timer every 10 s. A stop intent
 * removes the notification and stops the service. The Timer is stored in TxnStatusChecker.timer
 * rather than in the service itself.
 */
package com.payu.otpassist

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.payu.otpassist.apis.StatusPollTask
import com.payu.otpassist.apis.TxnStatusChecker
import java.util.Timer

class CheckTxnStatusForegroundService : Service() {
    override fun onCreate() {
        super.onCreate()
        // Notification channels exist only from Android O, so on older versions the builder uses
        // the channel id without the channel being created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("CheckTxnStatusChannel", "Transaction Status Check", NotificationManager.IMPORTANCE_LOW).apply {
                description = "Checking transaction status"
                setShowBadge(false)
            }
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "com.payu.otpassist.START_API_CALL" -> {
                val pendingIntent = PendingIntent.getActivity(
                    this, 0,
                    Intent(this, PayUOtpAssistActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )

                val notification = NotificationCompat.Builder(this, "CheckTxnStatusChannel")
                    .setContentTitle(getString(StringIds.payu_processing_your_payment))
                    .setContentText(getString(StringIds.payu_please_wait))
                    .setSmallIcon(DrawableIds.payu_otp_pay_u_logo)
                    .setContentIntent(pendingIntent)
                    .setOngoing(false)
                    .setPriority(-1)
                    .build()

                // Each start intent reuses id 1, so repeated starts update a single notification.
                startForeground(1, notification)

                try {
                    val timer = Timer()
                    TxnStatusChecker.timer = timer
                    // The first poll runs 10000 ms after this call, and then one runs every 10000
                    // ms at a fixed rate.
                    TxnStatusChecker.timer?.scheduleAtFixedRate(StatusPollTask(), 10_000, 10_000)
                } catch (e: Exception) {
                    Log.e("chekTxnApi", " chekTxnApi Error calling API: ${e.message}")
                }
            }
            "com.payu.otpassist.STOP_SERVICE" -> {
                // Passing true removes the ongoing notification along with leaving the foreground
                // state.
                stopForeground(true)
                stopSelf()
            }
        }
        // Not sticky, so the system does not recreate the service after killing it. A null intent
        // or any other action does nothing.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
