/*
 * Runs on the UI thread when the response timeout fires and, if the activity is still alive, calls
 * finishTransaction on the timer's bridge.
 */
package com.payu.upisdk.upi;

public final class TimeoutFinishTask implements Runnable {

    public final ResponseTimeoutTimer timer;

    public TimeoutFinishTask(ResponseTimeoutTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void run() {
        if (!timer.handler.activity.isFinishing() && !timer.handler.activity.isDestroyed()) {
            timer.handler.finishTransaction();
        }
    }
}
