/*
 * Holds a single connectivity receiver in an app-wide singleton. registerReceiver creates the
 * receiver and registers it for the connectivity-change action. When a broadcast arrives while the
 * internet is available, the receiver unregisters itself and dismisses the snackbar.
 */
package com.payu.ui.model.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.payu.ui.model.utils.ViewUtils

object NetworkManager {

    private const val CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE"
    private var networkChangeReceiver: NetworkChangeReceiver? = null

    fun registerReceiver(context: Context?) {
        networkChangeReceiver = NetworkChangeReceiver()
        context?.registerReceiver(
            networkChangeReceiver,
            IntentFilter(CONNECTIVITY_CHANGE)
        )
    }

    fun unRegisterReceiver(context: Context?) {
        networkChangeReceiver?.let {
            context?.unregisterReceiver(it)
            // Clearing the field turns a second unregister call into a no-op.
            networkChangeReceiver = null
        }
    }

    class NetworkChangeReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts that arrive while offline leave the receiver registered.
            if (context != null && ViewUtils.isInternetAvailable(context)) {
                unRegisterReceiver(context)
                ViewUtils.dismissSnackBar()
            }
        }
    }
}
