package com.payu.upisdk.upiintent;

import java.util.TimerTask;

/**
 * Timeout task for polling verification.
 *
 * <p>When run while the activity is still alive,
 * triggers transaction failure with timeout reason on the UI thread.
 */

public final class PollingTimeoutTask extends TimerTask {

    /**
     * The handler supplies the activity checked here and the `sendTransactionStatus` used on
     * timeout.
     */
    public final UpiPaymentHandler host;

    public PollingTimeoutTask(UpiPaymentHandler host) {
        super();
        this.host = host;
    }

    @Override
    public void run() {
        // Checked on the timer thread. The activity may still finish before the posted runnable
        // runs.
        if (host.activity != null && !host.activity.isFinishing() && !host.activity.isDestroyed()) {
            // Timer threads must not touch UI, so the failure report is handed to the UI thread.
            host.activity.runOnUiThread(new TimeoutRunnable(this));
        }
    }
}
