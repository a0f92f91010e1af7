/*
 * Stops the controller's scheduled work by removing any pending verification poll and cleanup
 * callbacks. It then drops both handler references and calls UpiSocketController.cleanup.
 */
package com.payu.socketverification.socket;

public final class SocketCleanupTask implements Runnable {

    public final UpiSocketController controller;

    public SocketCleanupTask(UpiSocketController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (controller.verificationHandler != null && controller.uiPollTask != null) {
            controller.verificationHandler.removeCallbacks(controller.uiPollTask);
        }
        if (controller.cleanupHandler != null && controller.cleanupTask != null) {
            controller.cleanupHandler.removeCallbacks(controller.cleanupTask);
        }

        // With the handlers null, VerificationPollTask stops re-posting and a later connect
        // schedules neither timer.
        controller.cleanupHandler = null;
        controller.verificationHandler = null;
        UpiSocketController.cleanup(controller);
    }
}
