/*
 * Handles one socket event on the UI thread, choosing the handler from the listener's 1-based
 * event code: 1 connected, 2 connect error, 3 disconnected, 4 upi-update, 5
 * upi-verification-response. On connect it subscribes to the two UPI events, starts short polling
 * and schedules the cleanup and periodic verification tasks. The two UPI handlers dispose polling
 * and pass the JSON payload to UpiSocketController.handleSocketEvent with the matching code.
 * Connect errors are counted and lead to a reconnect or, with no network, an error. Each handler
 * logs analytics only while the activity is alive.
 */
package com.payu.socketverification.socket;

import com.payu.socketverification.bean.SocketSessionHolder;
import com.payu.socketverification.interfaces.PayUSocketEventListener;
import com.payu.socketverification.polling.PollingVerify;
import com.payu.socketverification.util.NetworkUtil;
import com.payu.socketverification.util.SocketLogger;

import java.net.UnknownHostException;

import org.json.JSONObject;

import io.socket.client.Socket;
import io.socket.thread.EventThread;

public final class SocketEventTask implements Runnable {

    public final SocketEventListener owner;
    public final Object[] args;

    public SocketEventTask(SocketEventListener owner, Object[] args) {
        this.owner = owner;
        this.args = args;
    }

    @Override
    public final void run() {
        // toIndex subtracts one, so event code 4 gives index 3 and runs onUpiUpdateEvent; a code
        // above 5 matches no case and nothing happens.
        switch (EventCodeUtil.toIndex(owner.eventCode)) {
            case 0:
                onSocketConnectedEvent();
                break;
            case 1:
                onConnectErrorEvent();
                break;
            case 2:
                onDisconnectedEvent();
                break;
            case 3:
                onUpiUpdateEvent();
                break;
            case 4:
                onUpiVerificationResponseEvent();
                break;
        }
    }

    private void onUpiUpdateEvent() {
        if (owner.controller.activity != null
                && !owner.controller.activity.isFinishing()
                && !owner.controller.activity.isDestroyed()) {
            owner.controller.analytics.log(NetworkUtil.getLogMessage(
                    owner.controller.activity.getApplicationContext(),
                    "upi_socket",
                    "ON_UPI_UPDATE", null,
                    owner.controller.txnId, owner.controller.paymentId, null));
        }
        try {
            // Polling is disposed before the payload is read, so it is stopped even when the cast
            // or handling below throws.
            owner.controller.pollingVerify.disposePollingHandlerOnSocketResponse();
            // A missing or non-JSONObject first argument throws here and is handled by the catch,
            // which logs analytics and reports error 1003 if a session listener is set.
            JSONObject upiUpdate = (JSONObject) args[0];
            SocketLogger.log("onUpiUpdateEvent " + upiUpdate);
            // Code 4 matches the event code this listener was registered with for "upi-update".
            UpiSocketController.handleSocketEvent(owner.controller, upiUpdate, 4);
        } catch (Exception e) {
            if (owner.controller.activity != null
                    && !owner.controller.activity.isFinishing()
                    && !owner.controller.activity.isDestroyed()) {
                owner.controller.analytics.log(NetworkUtil.getLogMessage(
                        owner.controller.activity.getApplicationContext(),
                        "ON_UPI_UPDATE", e.getMessage(), null,
                        owner.controller.txnId, owner.controller.paymentId, null));
            }
            PayUSocketEventListener socketEventListener = SocketSessionHolder.SINGLETON.eventListener;
            if (socketEventListener != null) {
                socketEventListener.errorReceived(1003, "OnUpiUpdate " + e.getMessage());
            }
            SocketLogger.log("Exception onUpiUpdate " + e.getMessage() + SocketEventTask.class.getCanonicalName());
        }
    }

    private void onUpiVerificationResponseEvent() {
        if (owner.controller.activity != null
                && !owner.controller.activity.isFinishing()
                && !owner.controller.activity.isDestroyed()) {
            owner.controller.analytics.log(NetworkUtil.getLogMessage(
                    owner.controller.activity.getApplicationContext(),
                    "upi_socket",
                    "ON_UPI_VERIFICATION_RESPONSE", null,
                    owner.controller.txnId, owner.controller.paymentId, null));
        }
        try {
            owner.controller.pollingVerify.disposePollingHandlerOnSocketResponse();
            JSONObject verificationResponse = (JSONObject) args[0];
            SocketLogger.log("onUpiVerificationResponseEvent " + verificationResponse);
            // Code 5 matches the "upi-verification-response" registration.
            UpiSocketController.handleSocketEvent(owner.controller, verificationResponse, 5);
        } catch (Exception e) {
            SocketLogger.log("Exception onUpiVerification response  " + e.getMessage() + SocketEventTask.class.getCanonicalName());
            if (owner.controller.activity != null
                    && !owner.controller.activity.isFinishing()
                    && !owner.controller.activity.isDestroyed()) {
                owner.controller.analytics.log(NetworkUtil.getLogMessage(
                        owner.controller.activity.getApplicationContext(),
                        "ON_UPI_VERIFICATION_RESPONSE", e.getMessage(), null,
                        owner.controller.txnId, owner.controller.paymentId, null));
            }
            PayUSocketEventListener socketEventListener = SocketSessionHolder.SINGLETON.eventListener;
            if (socketEventListener != null) {
                socketEventListener.errorReceived(1003, "onUpiVerificationResponseEvent " + e.getMessage());
            }
        }
    }

    private void onDisconnectedEvent() {
        SocketLogger.log("Verify Handler Socket disconnected...");
        if (owner.controller.activity != null
                && !owner.controller.activity.isFinishing()
                && !owner.controller.activity.isDestroyed()) {
            owner.controller.analytics.log(NetworkUtil.getLogMessage(
                    owner.controller.activity.getApplicationContext(),
                    "upi_socket",
                    "socket_disconnected", null,
                    owner.controller.txnId, owner.controller.paymentId, null));
        }
        // The disconnect call runs through Socket.IO's EventThread, where the client does its own
        // work, rather than on the UI thread.
        Socket socket = owner.controller.socketClient;
        if (socket != null) EventThread.exec(socket::disconnect);
    }

    private void onConnectErrorEvent() {
        if (owner.controller.activity != null
                && !owner.controller.activity.isFinishing()
                && !owner.controller.activity.isDestroyed()) {
            owner.controller.analytics.log(NetworkUtil.getLogMessage(
                    owner.controller.activity.getApplicationContext(),
                    "upi_socket",
                    "socket_connection_error", null,
                    owner.controller.txnId, owner.controller.paymentId, null));
        }
        // Static, so the count is shared by all controllers; it is incremented on every connect
        // error before any branch is taken.
        ++UpiSocketController.connectionErrorCount;
        // Any error argument other than UnknownHostException reconnects at once. With no argument
        // or an UnknownHostException, the network is checked: for example, an UnknownHostException
        // with no network calls handleError(null, 2) and does not reconnect, while the same
        // exception with network available reconnects.
        if (args != null && args.length > 0 && !(args[0] instanceof UnknownHostException)) {
            UpiSocketController.reconnect(owner.controller);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(owner.controller.activity)) {
            owner.controller.handleError(null, 2);
            return;
        }
        UpiSocketController.reconnect(owner.controller);
    }

    private void onSocketConnectedEvent() {
        // A null client means there is nothing to subscribe to, so the handler returns before
        // logging analytics or starting any timers.
        if (owner.controller.socketClient == null) {
            SocketLogger.log(SocketEventTask.class.getCanonicalName() + " Socket is Null...");
            return;
        }
        if (owner.controller.activity != null
                && !owner.controller.activity.isFinishing()
                && !owner.controller.activity.isDestroyed()) {
            owner.controller.analytics.log(NetworkUtil.getLogMessage(
                    owner.controller.activity.getApplicationContext(),
                    "upi_socket",
                    "socket_connected", null,
                    owner.controller.txnId, owner.controller.paymentId, null));
        }
        // Event codes 4 and 5 here are what route these events to onUpiUpdateEvent and
        // onUpiVerificationResponseEvent.
        owner.controller.socketClient.on("upi-update", new SocketEventListener(owner.controller, 4));
        owner.controller.socketClient.on("upi-verification-response", new SocketEventListener(owner.controller, 5));
        // The UPI handlers call pollingVerify, so it is assigned even when the activity check
        // below fails and short polling is not started.
        owner.controller.pollingVerify = new PollingVerify();
        if (owner.controller.activity != null
                && !owner.controller.activity.isFinishing()
                && !owner.controller.activity.isDestroyed()) {
            owner.controller.pollingVerify.startShortPolling(
                    owner.controller.activity,
                    owner.controller.txnId,
                    owner.controller.paymentId,
                    owner.controller.analytics,
                    owner.controller.socketInfo,
                    owner.controller.responseListener);
        }
        // Both timers are scheduled only when both handlers and both tasks exist, so after
        // SocketCleanupTask has cleared the handlers this logs "Null Handler" instead. Settings
        // are in seconds: for example, an expiry of 300 schedules cleanup after 300000 ms, and an
        // interval of 5 makes the first verification poll run after 5000 ms.
        if (owner.controller.cleanupHandler != null
                && owner.controller.verificationHandler != null
                && owner.controller.cleanupTask != null
                && owner.controller.uiPollTask != null) {
            owner.controller.cleanupHandler.postDelayed(
                    owner.controller.cleanupTask,
                    owner.controller.socketInfo.getSdkUpiPushExpiry() * 1000L);
            owner.controller.verificationHandler.postDelayed(
                    owner.controller.uiPollTask,
                    owner.controller.socketInfo.getSdkUpiVerificationInterval() * 1000L);
            SocketLogger.log("Socket connected...");
            return;
        }
        SocketLogger.log(SocketEventTask.class.getCanonicalName() + " Null Handler...");
    }
}
