/*
 * Receives a Socket.IO event and re-posts it to the activity's UI thread as a SocketEventTask
 * carrying this listener's event code and the raw arguments. Events that arrive while the activity
 * is null, finishing or destroyed are dropped. If posting throws, error 1003 is reported to the
 * session's event listener.
 */
package com.payu.socketverification.socket;

import com.payu.socketverification.bean.SocketSessionHolder;
import io.socket.emitter.Emitter;

public final class SocketEventListener implements Emitter.Listener {

    public final UpiSocketController controller;
    public final int eventCode;

    public SocketEventListener(UpiSocketController controller, int eventCode) {
        this.controller = controller;
        this.eventCode = eventCode;
    }

    @Override
    public final void call(Object... args) {
        try {
            if (controller.activity != null && !controller.activity.isFinishing()
                    && !controller.activity.isDestroyed()) {
                controller.activity.runOnUiThread(new SocketEventTask(this, args));
            }
        } catch (Exception e) {
            if (controller.activity != null && !controller.activity.isFinishing()
                    && !controller.activity.isDestroyed()) {
                SocketSessionHolder.SINGLETON.eventListener.errorReceived(1003, "Server Error while finishing");
            }
        }
    }
}
