/*
 * Performs one verification poll by emitting "upi-verification" with the reference id when a
 * socket exists. It then re-posts the controller's UiThreadPollTask after the configured interval,
 * looping until SocketCleanupTask removes the callback and clears the handler.
 */
package com.payu.socketverification.socket;

public final class VerificationPollTask implements Runnable {

    public final UiThreadPollTask uiTask;

    public VerificationPollTask(UiThreadPollTask uiTask) {
        this.uiTask = uiTask;
    }

    @Override
    public final void run() {
        UpiSocketController controller = uiTask.controller;
        if (controller.socketClient != null) {
            controller.socketClient.emit("upi-verification", controller.socketInfo.getReferenceId());
        }
        // post next
        if (controller.verificationHandler != null && controller.uiPollTask != null) {
            // The interval is in seconds, so a value of 5 schedules the next poll after 5000 ms.
            controller.verificationHandler.postDelayed(
                    controller.uiPollTask,
                    controller.socketInfo.getSdkUpiVerificationInterval() * 1000L
            );
        }
    }
}
