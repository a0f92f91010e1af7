package com.payu.socketverification.socket;

import android.app.Activity;
import android.os.Handler;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.bean.SocketSessionHolder;
import com.payu.socketverification.interfaces.FragmentListener;
import com.payu.socketverification.interfaces.IVerifyResponse;
import com.payu.socketverification.interfaces.PayUSocketEventListener;
import com.payu.socketverification.polling.PollingVerify;
import com.payu.socketverification.util.NetworkUtil;
import com.payu.socketverification.util.PayUNetworkConstant;
import com.payu.socketverification.util.PayUSocketInfo;
import com.payu.socketverification.util.SocketLogger;

import java.io.IOException;

import org.json.JSONObject;

import io.socket.client.Socket;
import io.socket.thread.EventThread;

/**
 * Owns one socket verification: the connected socket, the verification polls over it, the short
 * HTTP polling beside it and the push expiry. The first final result, from the socket or from
 * polling, goes to the session's {@link PayUSocketEventListener}; a socket that cannot connect
 * falls back to HTTP long polling.
 */
public class UpiSocketController extends PaymentDialogHelper implements IVerifyResponse {

    public static volatile UpiSocketController instance;
    /**
     * Connection errors since the last fallback; past 3 the socket is given up.
     */
    public static int connectionErrorCount = 0;

    public PayUAnalytics analytics;
    public Socket socketClient;
    public String txnId, paymentId;
    public Activity activity;
    public FragmentListener fragmentListener;
    public IVerifyResponse responseListener;
    /**
     * Runs cleanupTask at push expiry.
     */
    public Handler cleanupHandler;
    /**
     * Runs uiPollTask every verification interval.
     */
    public Handler verificationHandler;
    public PayUSocketInfo socketInfo = new PayUSocketInfo();
    public PollingVerify pollingVerify;
    public final SocketCleanupTask cleanupTask = new SocketCleanupTask(this);
    public final UiThreadPollTask uiPollTask = new UiThreadPollTask(this);
    private boolean finished;

    public static UpiSocketController getInstance() {
        if (instance == null) {
            synchronized (UpiSocketController.class) {
                if (instance == null) {
                    instance = new UpiSocketController();
                }
            }
        }
        return instance;
    }

    /**
     * An "upi-update" (4) or "upi-verification-response" (5) event: {status, result}, the result
     * being the Base64 payment response. A pending status waits for the next event.
     */
    public static void handleSocketEvent(UpiSocketController controller, JSONObject event, int eventCode) throws IOException {
        String status = event.optString("status");
        if (PayUNetworkConstant.PENDING_STATUS_LIST.contains(status.toLowerCase())) {
            return;
        }
        String response = event.has("result") ? NetworkUtil.getBase64DecodedString(event.optString("result")) : event.toString();
        controller.deliver(status, response, eventCode == 5);
    }

    /**
     * After a connection error: connect again, or after more than 3 errors verify over HTTP.
     */
    public static void reconnect(UpiSocketController controller) {
        if (connectionErrorCount > 3) {
            connectionErrorCount = 0;
            controller.closeSocket();
            controller.stopTimers();
            controller.pollingVerify = new PollingVerify();
            controller.pollingVerify.startLongPolling(controller.activity, controller.socketInfo, controller,
                    controller.analytics, controller.txnId, controller.paymentId);
        } else if (controller.socketClient != null) {
            EventThread.exec(controller.socketClient::connect);
        }
    }

    /**
     * Push expiry: the socket is closed and the payment finished over HTTP.
     */
    public static void cleanup(UpiSocketController controller) {
        controller.closeSocket();
        if (controller.finished) return;
        PollingVerify finish = new PollingVerify();
        finish.analytics = controller.analytics;
        finish.verifyResponse = controller;
        finish.activity = controller.activity;
        finish.socketInfo = controller.socketInfo;
        finish.txnId = controller.txnId;
        finish.paymentId = controller.paymentId;
        finish.responseListener = finish;
        controller.pollingVerify = finish;
        finish.postPollRequest("FINISH");
    }

    /**
     * A connection that cannot be had (code 2: no network) ends the verification with an error.
     */
    public void handleError(Object error, int code) {
        SocketLogger.log("Socket error " + code + " " + error);
        closeSocket();
        stopTimers();
        if (pollingVerify != null) pollingVerify.disposePollingHandler();
        PayUSocketEventListener listener = SocketSessionHolder.SINGLETON.eventListener;
        if (listener != null) {
            listener.errorReceived(1007, "No internet connection");
        }
    }

    /**
     * The answer of the HTTP polling that runs beside the socket or replaces it.
     */
    @Override
    public void getVerifyResponse(boolean isFinished, String response) {
        deliver(NetworkUtil.getTransactionStatus(response), response, true);
    }

    /**
     * The user confirmed the cancel while waiting, or the activity went away.
     */
    @Override
    public void onTranscationCancelled() {
        stopTimers();
        if (pollingVerify != null) pollingVerify.disposePollingHandler();
        closeSocket();
        PayUSocketEventListener listener = SocketSessionHolder.SINGLETON.eventListener;
        if (listener != null) {
            listener.transactionCancelled();
        }
        instance = null;
    }

    private void deliver(String status, String response, boolean verification) {
        if (finished) return;
        finished = true;
        stopTimers();
        if (pollingVerify != null) pollingVerify.disposePollingHandler();
        closeSocket();
        PayUSocketEventListener listener = SocketSessionHolder.SINGLETON.eventListener;
        if (listener != null) {
            listener.getSocketResult(socketInfo.getReferenceId(), response, status == null ? "failure" : status, verification);
        }
        if (fragmentListener != null) {
            fragmentListener.onPaymentFinished();
        }
        instance = null;
    }

    private void stopTimers() {
        if (cleanupHandler != null) cleanupHandler.removeCallbacks(cleanupTask);
        if (verificationHandler != null) verificationHandler.removeCallbacks(uiPollTask);
        cleanupHandler = null;
        verificationHandler = null;
    }

    private void closeSocket() {
        Socket socket = socketClient;
        socketClient = null;
        if (socket != null) {
            socket.off();
            EventThread.exec(socket::disconnect);
        }
        if (activity != null) {
            hideProgressDialog(activity);
        }
    }
}
