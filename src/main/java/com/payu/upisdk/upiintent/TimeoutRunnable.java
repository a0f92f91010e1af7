package com.payu.upisdk.upiintent;

/**
 * Runnable for timeout fallback on UI thread.
 *
 * <p>When posted to the UI thread, triggers a transaction failure
 * with timeout reason. Posted by PollingTimeoutTask via runOnUiThread().
 */

public final class TimeoutRunnable implements Runnable {

    public final PollingTimeoutTask timerTask;
    
    /**
     * Keeps the task only to reach its handler.
     */
    public TimeoutRunnable(PollingTimeoutTask timerTask) {
        this.timerTask = timerTask;
    }
    
    @Override
    public void run() {
        // Runs on the UI thread via `runOnUiThread` and always reports failure with reason
        // "timeout".
        timerTask.host.sendTransactionStatus("failure", "timeout");
    }
}
