/*
 * Registers a receiver and starts the Play services SMS Retriever as soon as it is constructed.
 * Every response from the receiver and any start failure go to the same callback. Registration
 * demands that broadcasters hold the SMS Retriever SEND permission. After a start failure is
 * reported, the receiver is unregistered.
 */
package com.prirador.autoread.main

import android.content.Context
import android.os.Build
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.prirador.autoread.model.AutoReadResponse

internal class SmsRetrieverManager(
    private val context: Context, private val callback: (AutoReadResponse) -> Unit
) {
    private var receiver: SmsBroadcastReceiver? = null

    init {
        startListening()
    }

    private fun registerReceiver() {
        if (receiver != null) return
        val mReceiver = SmsBroadcastReceiver {
            callback(it)
        }
        receiver = mReceiver
        try {
            // Versions above TIRAMISU pass RECEIVER_EXPORTED explicitly, while TIRAMISU itself and
            // older versions use the four-argument overload.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(
                    mReceiver,
                    SmsBroadcastReceiver.SmsRetrieverFilters.getIntentFilter(),
                    "com.google.android.gms.auth.api.phone.permission.SEND",
                    null,
                    Context.RECEIVER_EXPORTED
                )
            } else {
                context.registerReceiver(
                    mReceiver,
                    SmsBroadcastReceiver.SmsRetrieverFilters.getIntentFilter(),
                    "com.google.android.gms.auth.api.phone.permission.SEND",
                    null
                )
            }
        } catch (_: Exception) {
            // A failed registration leaves receiver null, so unregisterReceiver then does nothing.
            receiver = null
        }
    }

    private fun startListening() {
        registerReceiver()
        // The retriever starts even if registration failed, and only a failure of the start task
        // is reported.
        SmsRetriever.getClient(context)
            .startSmsRetriever()
            .addOnFailureListener(this::onStartFailure)
    }

    private fun onStartFailure(e: Exception) {
        val errorMsg = e.message ?: "Runtime Error: Failed to initialize SMS retriever"
        callback(AutoReadResponse(null, errorMsg))
        unregisterReceiver()
    }

    fun unregisterReceiver() {
        receiver?.let {
            try {
                context.unregisterReceiver(it)
            } catch (_: Exception) {
            } finally {
                // Clearing in finally makes repeated calls no-ops, even when unregistering throws.
                receiver = null
            }
        }
    }
}
