/*
 * Waits a fixed delay, then hands control to the web interface's finish step on the activity's UI
 * thread. It skips that step if the activity is missing, finishing or destroyed, both when the
 * timer fires and again when the posted task runs.
 */
package com.payu.otpassist.javascriptinterface;

import android.app.Activity;
import android.os.CountDownTimer;

/**
 * Timer used to delay the web interface's finish step while the activity is alive.
 */
public final class DelayedFinishTimer extends CountDownTimer {
    public final PayUOtpAssistWebInterface webInterface;

    public DelayedFinishTimer(PayUOtpAssistWebInterface webInterface, long millis) {
        // Ticks every 1000 ms, but the ticks do nothing; only the end of the delay matters.
        super(millis, 1000);
        this.webInterface = webInterface;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // nothing to do here, only waiting
    }

    @Override
    public void onFinish() {
        if (webInterface.activity == null
                || webInterface.activity.isFinishing()
                || webInterface.activity.isDestroyed()) {
            return;
        }
        Activity activity = webInterface.activity;
        if (activity != null) {
            activity.runOnUiThread(() -> runIfActive(webInterface));
        }
    }

    /**
     * Checks the activity again because it may finish in the gap between posting this task and
     * running it.
     */
    public static void runIfActive(PayUOtpAssistWebInterface webInterface) {
        if (webInterface.activity == null
                || webInterface.activity.isFinishing()
                || webInterface.activity.isDestroyed()) {
            return;
        }
        webInterface.notifyFinish();
    }
}
