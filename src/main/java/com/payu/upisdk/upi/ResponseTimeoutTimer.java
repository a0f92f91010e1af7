/*
 * Countdown started once PayU reports success or failure; when the merchant response timeout
 * elapses it posts a TimeoutFinishTask to the UI thread so the stored result is reported even if
 * no later call arrives.
 */
package com.payu.upisdk.upi;

import android.os.CountDownTimer;

public final class ResponseTimeoutTimer extends CountDownTimer {

    public final UpiPaymentBridge handler;

    public ResponseTimeoutTimer(UpiPaymentBridge handler, long timeout) {
        // The timeout is in milliseconds, as CountDownTimer expects, and ticks come once a second
        // but are ignored.
        super(timeout, 1000L /** one second */);
        this.handler = handler;
    }

    @Override
    public final void onTick(long l) {
        // Not used
    }

    @Override
    public final void onFinish() {
        // The timeout has been reached
        if (handler.activity != null
                && !handler.activity.isFinishing()
                && !handler.activity.isDestroyed()) {
            handler.activity.runOnUiThread(new TimeoutFinishTask(this));
        }
    }
}
