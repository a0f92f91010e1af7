/*
 * Wraps the host's hash generation in a 10-second timeout. requestHash schedules this task on a
 * new Timer and passes itself as the listener to checkoutProListener.generateHash. If the hash
 * arrives first, the timer is cancelled and the hash is forwarded to listener. If the timer fires
 * first, a TIMEOUT error is posted on the main thread, and isEnded drops any hash that arrives
 * later.
 */
package com.payu.ui.model.managers

import android.os.Handler
import android.os.Looper

import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.listeners.PayUHashGenerationListener
import com.payu.ui.model.utils.ErrorConstants

import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class HashManager(val listener: PayUHashGenerationListener) : TimerTask(),
    PayUHashGenerationListener {

    private var timer: Timer? = null
    private val timeOut = 10000L

    override fun onHashGenerated(hash: HashMap<String, String>) {
        if (!isEnded) {
            // Cancelling the Timer discards the pending timeout task, so run does not fire
            // afterwards.
            timer?.cancel()
            listener.onHashGenerated(hash)
        }
    }

    /**
     * Volatile because run executes on the Timer thread, while the hash may arrive on another
     * thread.
     */
    @Volatile
    private var isEnded = false

    fun requestHash(hashParams: HashMap<String, String>) {
        isEnded = false
        timer = Timer()
        timer?.schedule(this, timeOut)
        SdkUiInitializer.checkoutProListener?.generateHash(hashParams, this)
    }

    override fun cancel(): Boolean {
        return super.cancel()
    }

    override fun run() {
        if (!isEnded)
            Handler(Looper.getMainLooper()).post {
                SdkUiInitializer.checkoutProListener?.onError(ErrorConstants.TIMEOUT)
            }
        isEnded = true
        timer?.cancel()
    }

}
