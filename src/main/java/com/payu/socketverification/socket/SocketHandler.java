/*
 * Keeps one process-wide handler that builds a socket.io client for the UPI response channel and
 * hands it to UpiSocketController. createSocket stores the payment response, activity and client,
 * and registers the event listener in SocketSessionHolder. startSocketEvents must follow: it
 * copies the client, ids, analytics, new handlers and parsed timing values into the controller,
 * registers the connect, connect_error and disconnect listeners, connects and shows the progress
 * dialog. The activity lifecycle callbacks dismiss the shared progress dialog, and destruction
 * routes a cancel through the controller and drops the singleton.
 */
package com.payu.socketverification.socket;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.payu.payuanalytics.analytics.factory.AnalyticsFactory;
import com.payu.payuanalytics.analytics.model.AnalyticsConfig;
import com.payu.payuanalytics.analytics.model.AnalyticsType;
import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.bean.SocketSessionHolder;
import com.payu.socketverification.interfaces.ActivityCallbacks;
import com.payu.socketverification.interfaces.FragmentListener;
import com.payu.socketverification.interfaces.PayUSocketEventListener;
import com.payu.socketverification.util.NetworkUtil;
import com.payu.socketverification.util.SocketLogger;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.thread.EventThread;

public class SocketHandler extends PaymentDialogHelper implements ActivityCallbacks {

    public SocketPaymentResponse paymentResponse;
    public Activity activity;
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance; it is reset to null in onActivityDestroyed.
     */
    public static volatile  SocketHandler instance = null;
    public Socket socketClient;
    public FragmentListener fragmentListener;

    /*
    * This method returns a singleton of this class
    * */
    public static SocketHandler getInstance() {
        // Double-checked locking: only the first caller to find it null under the class lock
        // creates the instance, and later callers skip the lock.
        if(instance == null) {
            synchronized(SocketHandler.class) {
                if(instance == null) {
                    instance = new SocketHandler();
                }
                return instance;
            }
        } else {
            return instance;
        }
    }

    public SocketHandler() {
        super();
    }

    /*
    * This method creates the socket with the URL we receive from SocketPaymentResponse
    * @params SocketPaymentResponse, Activity, PayUSocketEventListener
    * */
    public void createSocket(SocketPaymentResponse createUpiPaymentResponse, Activity activity, PayUSocketEventListener eventListener) {
        try {
            // forceNew gives this socket its own connection manager rather than a cached one for
            // the same URL. Reconnection stops after 3 attempts, and only the websocket transport
            // is used, with no HTTP long-polling fallback.
            IO.Options socketOptions = new IO.Options();
            socketOptions.forceNew = true;
            socketOptions.reconnectionAttempts = 3;
            socketOptions.transports = new String[]{"websocket"};
            String url = createUpiPaymentResponse.getPushServiceUrl() + "/upi-response?payuId=" + createUpiPaymentResponse.getReferenceId();
            this.activity = activity;
            SocketLogger.log("Socket URL > " +url);
            this.paymentResponse = createUpiPaymentResponse;
            // IO.socket throws URISyntaxException for a malformed URL. The passed listener is
            // stored only after this call, so that error goes to any listener registered earlier.
            // By then activity and paymentResponse are already overwritten, while socketClient
            // keeps its old value.
            socketClient = IO.socket(url,socketOptions);
            SocketSessionHolder.SINGLETON.eventListener = eventListener;
            if (eventListener != null) {
                eventListener.onSocketCreated();
            }
        } catch (URISyntaxException e) {
            if (SocketSessionHolder.SINGLETON.eventListener != null) {
                SocketSessionHolder.SINGLETON.eventListener.errorReceived(1003, "Socket is not created ");
            }
            SocketLogger.log("Exception " + e.getMessage());
        }
    }

    /*
    * This method creates the socket with the URL we receive from SocketPaymentResponse
    * @params SocketPaymentResponse, Activity, PayUSocketEventListener , FragmentListener
    * */
    public void createSocket(SocketPaymentResponse createUpiPaymentResponse, Activity activity, PayUSocketEventListener eventListener, FragmentListener fragmentListener) {
        // Same as the three-argument overload, but it also stores fragmentListener, which
        // startSocketEvents copies to the controller; the other overload leaves any earlier
        // fragmentListener in place.
        try {
            IO.Options socketOptions = new IO.Options();
            socketOptions.forceNew = true;
            socketOptions.reconnectionAttempts = 3;
            socketOptions.transports = new String[]{"websocket"};
            String url = createUpiPaymentResponse.getPushServiceUrl() + "/upi-response?payuId=" + createUpiPaymentResponse.getReferenceId();
            this.activity = activity;
            this.fragmentListener = fragmentListener;
            SocketLogger.log("Socket URL > " +url);
            this.paymentResponse = createUpiPaymentResponse;
            socketClient = IO.socket(url,socketOptions);
            SocketSessionHolder.SINGLETON.eventListener = eventListener;
            if (eventListener != null) {
                eventListener.onSocketCreated();
            }
        } catch (URISyntaxException e) {
            if (SocketSessionHolder.SINGLETON.eventListener != null) {
                SocketSessionHolder.SINGLETON.eventListener.errorReceived(1003, "Socket is not created ");
            }
            SocketLogger.log("Exception " + e.getMessage());
        }
    }

    /*
    * Register for callbacks
    * @params Activity
    * */
    @Override
    public void onActivityCreated(Activity activity, PayUSocketEventListener eventListener) {
        // Only replaces the shared event listener; the activity argument is not stored.
        SocketSessionHolder.SINGLETON.eventListener = eventListener;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.v("PAYU","Socket onActivityPaused");
    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    //Dismiss the progress dialog when the activity stops
    @Override
    public void onActivityStopped(Activity activity) {
        Log.v("PAYU","Socket onActivityStopped");
        // progressDialog is static on PaymentDialogHelper, so this dismisses whichever dialog is
        // showing. Nulling it keeps later callbacks from touching a dismissed dialog.
        if (PaymentDialogHelper.progressDialog != null && PaymentDialogHelper.progressDialog.isShowing()) {
            PaymentDialogHelper.progressDialog.dismiss();
            PaymentDialogHelper.progressDialog = null;
        }
    }

    //Dismiss the progress dialog, cancel the transaction and clear the fields when the activity is destroyed
    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.v("PAYU","Socket onActivityDestroyed");
        if (PaymentDialogHelper.progressDialog != null && PaymentDialogHelper.progressDialog.isShowing()) {
            PaymentDialogHelper.progressDialog.dismiss();
            PaymentDialogHelper.progressDialog = null;
        }
        SocketSessionHolder.SINGLETON.eventListener = null;
        // The controller is created if absent, so the cancel below always has a receiver.
        if (UpiSocketController.instance == null) {
            synchronized (UpiSocketController.class) {
                if (UpiSocketController.instance == null) {
                    UpiSocketController.instance = new UpiSocketController();
                }
            }
        }
        UpiSocketController.instance.onTranscationCancelled();
        // Clearing instance makes the next getInstance build a fresh handler with no activity or
        // socket.
        this.activity =null;
        instance = null;
    }

    /**
     * Precondition: createSocket has run and set a live activity. If the activity is missing,
     * finishing or destroyed, nothing happens and no error is reported. With a live activity but
     * no socket, error 1003 is sent to eventListener.
     */
    public void startSocketEvents(String txnId, String paymentId, PayUSocketEventListener eventListener, View progressDialogView) {
        SocketLogger.log("Start Socket Events ");
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            AnalyticsType vendor = AnalyticsType.PAYU_ANALYTICS;
            AnalyticsConfig analyticsConfig = new AnalyticsConfig();
            // The identifier is the package name joined directly to the enum name, with no
            // separator.
            analyticsConfig.setInitiatorIdentifier("com.payu.socketverification".concat(vendor.name()));
            AnalyticsFactory factory =
                    new AnalyticsFactory(activity, analyticsConfig);
            PayUAnalytics mAnalyticsHandler = (PayUAnalytics) factory.getAnalyticsClass(vendor);

            SocketSessionHolder.SINGLETON.eventListener = eventListener;
            if (socketClient != null) {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    //Hand the socket and the session data to the controller
                    if (UpiSocketController.instance == null) {
                        synchronized (UpiSocketController.class) {
                            if (UpiSocketController.instance == null) {
                                UpiSocketController.instance = new UpiSocketController();
                            }
                        }
                    }
                    UpiSocketController controller = UpiSocketController.instance;
                    controller.analytics = mAnalyticsHandler;
                    controller.socketClient = socketClient;
                    controller.txnId = txnId;
                    controller.paymentId = paymentId;
                    controller.activity = activity;
                    controller.fragmentListener = fragmentListener;
                    controller.responseListener = controller;
                    controller.setProgressDialogCustomView(progressDialogView);
                    // new Handler() binds to the calling thread's Looper, so this method must be
                    // called on a Looper thread such as the main thread.
                    controller.cleanupHandler = new Handler();
                    controller.verificationHandler = new Handler();
                    // Timing strings are parsed with Long.parseLong, and a non-numeric value
                    // throws NumberFormatException, which is not caught here. Null fields leave
                    // the controller's existing values.
                    if (paymentResponse != null) {
                        if (paymentResponse.getSdkUpiPushExpiry() != null) {
                            controller.socketInfo.setSdkUpiPushExpiry(Long.parseLong(paymentResponse.getSdkUpiPushExpiry()));
                        }
                        if (paymentResponse.getSdkUpiVerificationInterval() != null) {
                            controller.socketInfo.setSdkUpiVerificationInterval(Long.parseLong(paymentResponse.getSdkUpiVerificationInterval()));
                        }
                        if (paymentResponse.getUpiServicePollInterval() != null) {
                            controller.socketInfo.setUpiServicePollInterval(Long.parseLong(paymentResponse.getUpiServicePollInterval()));
                        }
                        if (paymentResponse.getReferenceId() != null) {
                            controller.socketInfo.setReferenceId(paymentResponse.getReferenceId());
                        }
                        if (paymentResponse.getPushServiceUrl() != null) {
                            controller.socketInfo.setPushServiceUrl(paymentResponse.getPushServiceUrl());
                        }
                    }
                    controller.analytics.log(NetworkUtil.getLogMessage(controller.activity.getApplicationContext(), "upi_socket",
                            "VerifyHandler_setSocket", null, txnId, paymentId, null));

                    //Register the socket events and connect
                    UpiSocketController socketController = UpiSocketController.getInstance();
                    // Listeners are registered on the socket held by the controller from
                    // getInstance. The integer passed to each SocketEventListener tells that
                    // shared listener class which event fired: 1 for connect, 2 for connect_error,
                    // 3 for disconnect.
                    Emitter emitter = socketController.socketClient;
                    if (emitter != null) {
                        emitter.on("connect", new SocketEventListener(socketController, 1));
                        socketController.socketClient.on("disconnect", new SocketEventListener(socketController, 3));
                        socketController.socketClient.on("connect_error", new SocketEventListener(socketController, 2));
                        Socket controllerSocket = socketController.socketClient;
                        // connect is handed to socket.io's EventThread, the thread the client uses
                        // for its own state changes.
                        EventThread.exec(controllerSocket::connect);
                        Activity controllerActivity = socketController.activity;
                        if (controllerActivity != null && !controllerActivity.isFinishing() && !socketController.activity.isDestroyed()) {
                            socketController.analytics.log(NetworkUtil.getLogMessage(socketController.activity.getApplicationContext(), "upi_socket",
                                    "VerifyHandler_initSocket", null, socketController.txnId, socketController.paymentId, null));
                            socketController.showProgressDialog(socketController.activity);
                        }
                    }
                    // The success path returns here, so the error below is reached when the socket
                    // is null or the activity stopped being live between the two checks.
                    return;
                }
            }
            if (eventListener != null) {
                eventListener.errorReceived(1003, "Socket is null, please create socket before calling startSocketEvents()");
            }
        }
    }

    /**
     * Left empty: a cancel routed to this handler does nothing, while onActivityDestroyed cancels
     * through UpiSocketController.
     */
    @Override
    public void onTranscationCancelled() {

    }

}
