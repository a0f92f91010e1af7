/*
 * Polls the push service over HTTP to learn a UPI payment's result when the socket path is not
 * delivering it. A start method stores the session data and creates the handlers. startLongPolling
 * also schedules FINISH after the push expiry and sends the first VERIFY at once, while
 * startShortPolling sends its first VERIFY after one poll interval. Each VERIFY or FINISH reply
 * comes back to onPayuNetworkAsyncTaskResponse, which reposts verifyRunnable while the result is
 * pending and hands a final result to verifyResponse. disposePollingHandler stops the cycle by
 * removing the callbacks and nulling the handlers and runnables that the reposting code checks
 * for.
 */
package com.payu.socketverification.polling;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.bean.SocketSessionHolder;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.IVerifyResponse;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.payu.socketverification.socket.PaymentDialogHelper;
import com.payu.socketverification.util.NetworkUtil;
import com.payu.socketverification.util.PayUNetworkConstant;
import com.payu.socketverification.util.PayUSocketInfo;
import com.payu.socketverification.util.SocketLogger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PollingVerify extends PaymentDialogHelper implements PayuNetworkAsyncTaskInterface {

    /**
     * Receives the final decoded result. While it is null, replies are only logged, so nulling it
     * in disposePollingHandlerOnSocketResponse makes any late HTTP replies inert.
     */
    public IVerifyResponse verifyResponse;
    public PayUSocketInfo socketInfo;
    public Handler pollHandler;
    public Handler expiryHandler;
    public Activity activity;
    /**
     * Number of VERIFY requests per forced one, taken from getForcedCounterNeedHandler; it stays
     * -1 until a start method computes it.
     */
    public int forceCountNeeded = -1;
    /**
     * Position, counted from 1, of the next VERIFY within the current force cycle; it is reset to
     * 1 when a forced request is sent or a FINISH reply arrives.
     */
    public int forceCountCurrent = 1;
    public String txnId,paymentId;
    /**
     * Receiver passed to each PayUNetworkAsyncTask. Both start methods set it to this, so one of
     * them must run before any request is posted.
     */
    public PollingVerify responseListener;
    public PollingFinishRunnable finishRunnable = new PollingFinishRunnable(this);//Runnable for Push Time completion
    public PollingVerifyRunnable verifyRunnable = new PollingVerifyRunnable(this);//Runnable to start VERIFY post Polling
    public PayUAnalytics analytics;
    /**
     * Builds and sends one POST, to /upi/verify for VERIFY and to /upi/finish for any other type,
     * with the reference id as payuId. The reply arrives later in onPayuNetworkAsyncTaskResponse,
     * tagged with the same type string.
     */
    public final void postPollRequest(String webServiceType) {

        PayUNetworkAsyncTaskData taskData = new PayUNetworkAsyncTaskData();
        taskData.setHttpMethod("POST");
        JSONObject params = new JSONObject();
        try {
            // If adding the id fails, the error is reported and the polling handlers are disposed,
            // but the method carries on and still builds the request below.
            params.put("payuId", socketInfo.getReferenceId());
        } catch (JSONException e) {
            SocketLogger.log(e.getMessage());
            if (SocketSessionHolder.SINGLETON.eventListener != null) {
                SocketSessionHolder.SINGLETON.eventListener.errorReceived(1003, "Parsing " + e.getMessage());
            }
            disposePollingHandler();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                analytics.log(NetworkUtil.getLogMessage(activity.getApplicationContext(), "upi_socket","error1003_Parsing " + e.getMessage(),null,txnId,paymentId,null));
                }
        }
        if (webServiceType.equals("VERIFY")) {
            taskData.setUrl(socketInfo.getPushServiceUrl() + "/upi/verify");
            SocketLogger.log("Force Count Needed " + forceCountNeeded);
            SocketLogger.log("Force Count current " + forceCountCurrent);
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                logAnalytics("/upi/verify",txnId,paymentId);
            }
            // Worked example: with forceCountNeeded 6, calls with current 1 to 5 send force false
            // and advance it to 6, so the sixth call sends force true and resets it to 1. When
            // forceCountNeeded is 0 or -1 the counter, starting at 1 and only rising, never
            // matches, so force is never true.
            if (forceCountCurrent == forceCountNeeded) {
                forceCountCurrent =1;
                try {
                    params.put("force", true);
                } catch (JSONException e) {
                    if (SocketSessionHolder.SINGLETON.eventListener != null) {
                        SocketSessionHolder.SINGLETON.eventListener.errorReceived(1003, "Verify Polling " + e.getMessage());
                    }
                    SocketLogger.log(e.getMessage());
                    disposePollingHandler();
                }
            } else {
                try {
                    params.put("force", false);
                } catch (JSONException e) {
                    SocketLogger.log(e.getMessage());
                }
                //Increase counter
                ++forceCountCurrent;
            }
        } else {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                logAnalytics("finish_using_http",txnId,paymentId);
                }
            taskData.setUrl(socketInfo.getPushServiceUrl() + "/upi/finish");
        }
        //Check if connection available otherwise retry
        if (NetworkUtil.isNetworkAvailable(activity.getBaseContext())) {
            taskData.setPostData(String.valueOf(params));
            taskData.setContentType("application/json");
        } else {
            // Offline: forceCountCurrent has already been advanced or reset above, so this limit
            // counts this attempt. A VERIFY is retried after one poll interval (seconds times
            // 1000, so 5 becomes 5000 ms) while the count is at most 4; otherwise error 1007 is
            // raised and nothing is sent.
            if (webServiceType.equals("VERIFY") && forceCountCurrent <=4) {
                pollHandler.postDelayed(verifyRunnable,(socketInfo.getUpiServicePollInterval() * 1000L));
            } else {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    logAnalytics("No internet connection",txnId,paymentId);
                }
                SocketSessionHolder.SINGLETON.eventListener.errorReceived(1007, "No internet connection");
            }
            return;
        }
        // The task is created only on the online path and reports back to responseListener with
        // webServiceType, which selects the branch in onPayuNetworkAsyncTaskResponse.
        PayUNetworkAsyncTask networkAsyncTask = new PayUNetworkAsyncTask(responseListener, webServiceType);
        networkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskData);
    }

    /**
     * Any exception from building or sending the log, including from a null activity or analytics,
     * is logged and swallowed, so analytics never interrupts polling.
     */
    public final void logAnalytics(String value,String txnId,String paymentId) {
        try {
            analytics.log(NetworkUtil.getLogMessage(activity.getApplicationContext(), "upi_socket",value,null,txnId,paymentId,null));
        }catch(Exception e) {
            SocketLogger.log("Class " + "analytics" + "Logging: key" + "upi_socket" + " value" + value + " " + e.getMessage());
        }
    }

    /**
     * Each handler/runnable pair is cleared only if both are set. Once they are null, the
     * reposting checks in onPayuNetworkAsyncTaskResponse skip scheduling, which is how polling
     * stops.
     */
    public void disposePollingHandler() {
        if (expiryHandler != null && finishRunnable != null) {
            expiryHandler.removeCallbacks(finishRunnable);
            expiryHandler = null;
            finishRunnable = null;
        }
        if (pollHandler != null && verifyRunnable != null) {
            pollHandler.removeCallbacks(verifyRunnable);
            pollHandler = null;
            verifyRunnable = null;
        }
    }

    public void disposePollingHandlerOnSocketResponse() {
        disposePollingHandler();
        if (verifyResponse != null) {
            verifyResponse = null;
        }
    }

    /**
     * Integer division of the verification interval by the poll interval: 30 and 5 give 6, and 12
     * and 5 give 2. A zero poll interval throws ArithmeticException, which is caught and leaves 0.
     */
    public int getForcedCounterNeedHandler() {
        int pollCount = 0;
        try {
           pollCount = (int)(socketInfo.getSdkUpiVerificationInterval() / socketInfo.getUpiServicePollInterval());
        } catch (Exception e) {
            SocketLogger.log("socketPayuInfo" + e.getMessage());
        }
        return  pollCount;
    }



    @Override
    public void onPayuNetworkAsyncTaskResponse(String response, String webServiceType) {

        if (verifyResponse != null) {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                analytics.log(NetworkUtil.getLogMessage(activity.getApplicationContext(), "upi_socket","webServiceType_"+webServiceType +"_Response_"+response,null,txnId,paymentId,null));
                }
            // webServiceType is the string given to the network task, so only VERIFY and FINISH
            // are acted on; any other type falls through the switch.
            switch (webServiceType) {
                case "VERIFY":
                    // A null body ends handling here with nothing rescheduled.
                    if (response == null)
                        return;
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        if (responseObj.has("result")) {
                            // The lookup uses the lower-cased result. A pending value reposts
                            // verifyRunnable after one poll interval; any other value is the final
                            // result, which is Base64-decoded before delivery.
                            if (PayUNetworkConstant.PENDING_STATUS_LIST.contains(responseObj.getString("result").toLowerCase())) {
                                if (verifyRunnable != null && pollHandler != null) {
                                    pollHandler.postDelayed(verifyRunnable, (socketInfo.getUpiServicePollInterval() * 1000L));
                                }
                            } else {
                                if (verifyResponse != null) {
                                    verifyResponse.getVerifyResponse(true, NetworkUtil.getBase64DecodedString(responseObj.get("result").toString()));
                                    disposePollingHandler();
                                }
                            }
                        } else {
                            //Start another Poll Request
                            if (verifyRunnable != null && pollHandler != null) {
                                pollHandler.postDelayed(verifyRunnable, (socketInfo.getUpiServicePollInterval() * 1000L));
                            }
                        }
                    } catch (JSONException | IllegalArgumentException | OutOfMemoryError | NullPointerException | IOException e) {
                        // Decoding failures (IllegalArgumentException, IOException) land here as
                        // well as JSON errors, and they stop polling with error 1003.
                        if (SocketSessionHolder.SINGLETON.eventListener != null) {
                            SocketSessionHolder.SINGLETON.eventListener.errorReceived(1003, e.getMessage());
                        }
                        SocketLogger.log("Jsonexception " + e.getMessage());
                        disposePollingHandler();
                    }
                    break;
                case "FINISH":
                    //Reset Counter
                    forceCountCurrent = 1;
                    SocketLogger.log("Finish response "+ response);
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        // A FINISH reply without a result key triggers nothing here, unlike
                        // VERIFY, which polls again.
                        if (responseObj.has("result")) {
                            if (PayUNetworkConstant.PENDING_STATUS_LIST.contains(responseObj.getString("result").toLowerCase())) {
                                if (verifyRunnable != null && pollHandler != null) {
                                    pollHandler.postDelayed(verifyRunnable, socketInfo.getUpiServicePollInterval() * 1000L);
                                }
                            } else {
                                if (verifyResponse != null) {
                                    verifyResponse.getVerifyResponse(true, NetworkUtil.getBase64DecodedString(responseObj.get("result").toString()));
                                    disposePollingHandler();
                                }
                            }
                        }
                    } catch (JSONException | IllegalArgumentException | OutOfMemoryError | NullPointerException | IOException e) {
                        SocketSessionHolder.SINGLETON.eventListener.errorReceived(1003, "Server Error while finishing");
                        SocketLogger.log("Jsonexception " + e.getMessage());
                    }
                    // Runs after every FINISH reply, parsed or not, so a FINISH always disposes
                    // the handlers, removing any repost scheduled above, and closes a live
                    // activity.
                    disposePollingHandler();
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        activity.finish();
                    }
                    break;
            }

        } else {
            // With no receiver set, the reply is only logged.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                logAnalytics("iVerifyResponse "+(verifyResponse==null),txnId,paymentId);
            }

        }
    }

    @Override
    public void onTranscationCancelled() {
        // Logging goes through logAnalytics, whose try block covers a null activity; polling stops
        // before the shared event listener, if any, is told of the cancel.
        logAnalytics("_onTranscationCancelled",txnId,paymentId);
        disposePollingHandler();
        if (SocketSessionHolder.SINGLETON.eventListener != null) {
            SocketSessionHolder.SINGLETON.eventListener.transactionCancelled();
        }
    }

    /**
     * socketInfo must be assigned before the counter is computed, since
     * getForcedCounterNeedHandler reads it. new Handler() binds to the calling thread's Looper, so
     * this must run on a Looper thread such as the main thread. With a push expiry of 60 seconds,
     * FINISH runs 60000 ms later, while the first VERIFY goes out immediately.
     */
    public void startLongPolling(Activity activity, PayUSocketInfo socketInfo, IVerifyResponse vResponse, PayUAnalytics analytics,
    String txnId, String paymentId) {
        SocketLogger.log("Start Long polling....");
        this.analytics =  analytics;
        this.verifyResponse = vResponse;
        this.activity = activity;
        this.socketInfo = socketInfo;
        this.txnId = txnId;
        this.paymentId = paymentId;
        expiryHandler = new Handler();
        forceCountNeeded = getForcedCounterNeedHandler();
        pollHandler = new Handler();
        responseListener = this;
        expiryHandler.postDelayed(finishRunnable, (socketInfo.getSdkUpiPushExpiry() * 1000L));
        if (this.activity != null && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
            logAnalytics("socket_disconnected",txnId,paymentId);
            }
        postPollRequest("VERIFY");
    }

    /**
     * Unlike long polling, no expiry handler or FINISH is scheduled here, and the first VERIFY
     * waits one poll interval instead of being sent at once.
     */
    public void startShortPolling(Activity activity, String txnId, String paymentId, PayUAnalytics analytics, PayUSocketInfo socketInfo, IVerifyResponse verifyResponse) {
        SocketLogger.log("Start short polling....");
        this.analytics =  analytics;
        this.verifyResponse = verifyResponse;
        this.activity = activity;
        this.socketInfo = socketInfo;
        this.txnId = txnId;
        this.paymentId = paymentId;
        forceCountNeeded = getForcedCounterNeedHandler();
        pollHandler = new Handler();
        responseListener = this;
        pollHandler.postDelayed(verifyRunnable, (socketInfo.getUpiServicePollInterval() * 1000L));
        if (this.activity != null && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
            logAnalytics("socket_short_polling",txnId,paymentId);
        }
    }
}
