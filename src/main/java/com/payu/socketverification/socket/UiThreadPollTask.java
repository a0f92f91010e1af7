/*
 * Runs from the verification handler and hands one poll cycle to the UI thread as a
 * VerificationPollTask. When the activity is gone it returns without posting, which ends the poll
 * loop.
 */
package com.payu.socketverification.socket;

public final class UiThreadPollTask implements Runnable {

    public final UpiSocketController controller;

    public UiThreadPollTask(UpiSocketController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (controller.activity == null
                || controller.activity.isFinishing()
                || controller.activity.isDestroyed()) {
            return;
        }

        controller.activity.runOnUiThread(new VerificationPollTask(this));
    }
}
