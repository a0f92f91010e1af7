/*
 * Runs one payment for a calling Activity through an in-app wallet client, falling back to a UPI
 * intent or a web collect screen. checkPaymentAvailability posts a payment-options query and
 * reports through the callback held in the GPayConfig singleton whether the merchant can use the
 * wallet. initiatePayment stores the prepared post data, then either opens the collect screen or
 * asks the wallet client whether UPI and/or card payment is ready. Each readiness answer sets a
 * flag and calls routePaymentFlow, which picks a flow and calls startMakePayment once every flag
 * the merchant's payment type needs has arrived. The make-payment response then opens
 * GPayResponseActivity or hands an error to the callback, with the fields carrying activity, post
 * data, key and flags between these asynchronous steps.
 */
package com.payu.gpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.google.android.apps.nbu.paisa.inapp.client.api.PaymentsClient;
import com.google.android.apps.nbu.paisa.inapp.client.api.Wallet;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.payu.gpay.callbacks.PayUGPayCallback;
import com.payu.gpay.utils.GPayConfig;
import com.payu.gpay.utils.GPayLogger;
import com.payu.gpay.utils.GPayUtils;
import com.payu.payuanalytics.analytics.factory.AnalyticsFactory;
import com.payu.payuanalytics.analytics.model.AnalyticsType;
import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;

import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network tasks started here report back through onPayuNetworkAsyncTaskResponse, tagged with the
 * identifier string given when each task is created.
 */
public class GPayPaymentHandler implements PayuNetworkAsyncTaskInterface {

    /**
     * Written by each readiness callback and read straight after in the same callback, so it only
     * ever reflects the most recent answer.
     */
    private boolean readyToPay;
    /**
     * Assigned only in initiatePayment after the install check passes; checkReadiness calls
     * through it, so readiness checks must come after that assignment.
     */
    private PaymentsClient paymentsClient;
    /**
     * Set by checkPaymentAvailability and initiatePayment; most UI, analytics and launch steps run
     * only while it is non-null, not finishing and not destroyed.
     */
    private Activity activity;
    /**
     * Holds the prepared post data without txn_s2s_flow and sdk_flow_type; startMakePayment adds
     * those only to its local copy, so this plain form is what GPayResponseActivity receives.
     */
    private String postData;
    /**
     * Starts as the caller's key, then startMakePayment overwrites it with the "key" value parsed
     * from the post data.
     */
    private String merchantKey;
    /**
     * Null until initiatePayment, startMakePayment or a make_payment response builds it with a
     * live activity, which is why other logging steps test it for null first.
     */
    private PayUAnalytics analytics;
    /**
     * Neither flag is set back to -1 anywhere in this class, so a second initiatePayment on the
     * same instance starts with the previous readiness results.
     */
    private int cardInAppFlag = -1;                //  -1 : Readiness response awaited.     0  : Gpay cards not enabled/supported      1  -> In app cards  supported.
    /**
     * Both flags are also passed to GPayResponseActivity as isCardInAppFlow and isUpiInAppFlow.
     */
    private int upiInAppFlag = -1;                  //  -1 : Readiness response awaited.     0  : Intent/Collect fallback                 1  -> In app upi  supported.

    /**
     * Method to generate the payment details request for fetching GPay supported payment options
     *
     * @param merchantKey : PayU merchant key provided during the integration.
     * @param hash        : Hash for the request.
     * @param commandVar1 : var1 value of the command
     * @return : Payment options request
     */
    private String buildPaymentDetailsRequest(String merchantKey, String hash, String commandVar1) {
        // Example: key "k1", hash "h1" and var1 "v1" give
        // "command=payment_related_details_for_mobile_sdk&key=k1&hash=h1&var1=v1"; values are
        // inserted exactly as given, with no encoding.
        return "command=payment_related_details_for_mobile_sdk&key=" + merchantKey +
                "&hash=" + hash +
                "&var1=" + commandVar1;
    }

    /**
     * Method to route the payment (after the pre-checks are done)
     */
    private void routePaymentFlow() {
        // A flag of -1 means its readiness result has not arrived yet.
        switch (GPayConfig.SINGLETON.getPaymentTypeForMerchant()) {
            // Only the UPI flag matters here: 1 starts the IN_APP payment, 0 goes to the intent
            // fallback, and -1 does nothing because the pending readiness callback will call this
            // method again. The in-app start is also skipped without notice if the callback or
            // postData is null.
            case UPI_ONLY:
                if (upiInAppFlag != -1) {
                    if (upiInAppFlag == 1) {
                        if (GPayConfig.SINGLETON.getPayUGPayCallback() != null) {
                            if (postData != null) {
                                startMakePayment(postData, PaymentFlow.IN_APP, GPayConfig.SINGLETON.getPayUGPayCallback());
                            }
                        }
                    } else {
                        startIntentFallback();
                    }
                }
                break;
            // Unlike UPI, a card flag of 0 has no fallback; the merchant only gets error code 3.
            case CARDS_ONLY:
                if (cardInAppFlag != -1) {
                    if (cardInAppFlag == 1) {
                        if (GPayConfig.SINGLETON.getPayUGPayCallback() != null) {
                            if (postData != null) {
                                startMakePayment(postData, PaymentFlow.CARD, GPayConfig.SINGLETON.getPayUGPayCallback());
                            }
                        }
                    } else {
                        //GPAY does not support cards payment on this merchant account
                        if (GPayConfig.SINGLETON.getPayUGPayCallback() != null) {
                            GPayConfig.SINGLETON.getPayUGPayCallback().onGpayErrorReceived(3, "Gpay can't initiate card payments. Please check cards on Gpay cards.");
                        }
                    }
                }
                break;
            case CARDS_UPI_BOTH:
                // This method runs after each of the two readiness answers. The first answer finds
                // the other flag still -1 and does nothing, so only the second one routes. Cards
                // take priority: card 1 and UPI 1 gives CARD; card 0 and UPI 1 gives IN_APP; both
                // 0 gives the intent fallback.
                if (upiInAppFlag != -1 && cardInAppFlag != -1) {                              // Both flags are there
                    if (cardInAppFlag == 1) {
                        if (GPayConfig.SINGLETON.getPayUGPayCallback() != null) {
                            if (postData != null) {
                                startMakePayment(postData, PaymentFlow.CARD, GPayConfig.SINGLETON.getPayUGPayCallback());
                            }
                        }
                    } else {
                        if (upiInAppFlag == 1) {
                            if (GPayConfig.SINGLETON.getPayUGPayCallback() != null) {
                                if (postData != null) {
                                    startMakePayment(postData, PaymentFlow.IN_APP, GPayConfig.SINGLETON.getPayUGPayCallback());
                                }
                            }
                        } else {
                            startIntentFallback();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Method to start the make payment call.
     *
     * @param rawPostData : Raw postData.
     */
    private void startMakePayment(String rawPostData, PaymentFlow paymentFlow, PayUGPayCallback isGpayActiveForMerchant) {

        GPayLogger.log("Version Cb " + GPay.cb_version_name);
        GPayLogger.log("Version UPI Sdk " + GPay.upi_sdk_version);

        // The null check below reads the callback back from the config after this store, so the
        // argument passed in is what gets checked.
        GPayConfig.SINGLETON.setPayUGPayCallback(isGpayActiveForMerchant);

        if (GPayConfig.SINGLETON.getPayUGPayCallback() == null) {
            //Throw exception
            throw new IllegalStateException("PayUGPayCallback cannot be null");
        }

        // The post URL has to be set in GPayConfig before any payment starts, or this throws
        // before any request is built.
        if(GPayConfig.SINGLETON.getPostUrl() == null){
            //Throw exception
            throw new IllegalStateException("PayU URL cannot be null");
        }

        postData = rawPostData;
        // Example: postData "key=k&txnid=t" with IN_APP becomes
        // "key=k&txnid=t&txn_s2s_flow=2&sdk_flow_type=INAPP" for the request only. A null
        // rawPostData throws NullPointerException at this concat.
        rawPostData = postData.concat("&txn_s2s_flow=2").concat("&sdk_flow_type=" +  paymentFlow.getPaymentType());

        //Get the merchantKey.
        merchantKey = (String) GPayUtils.parsePostData(rawPostData).get("key");

        /**
         * Logging analytics events.
         */
        if (activity != null) {
            AnalyticsFactory factory = new AnalyticsFactory(activity.getApplicationContext());
            analytics = (PayUAnalytics) factory.getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS);
            // The post data is parsed again for each event to fetch "txnid"; both events use the
            // request string with the flow parameters added.
            analytics.log(GPayUtils.getLogMessage(activity, "make_payment_sdk_flow_type", paymentFlow.getPaymentType(), merchantKey, (String) GPayUtils.parsePostData(rawPostData).get("txnid"), "info"));
            analytics.log(GPayUtils.getLogMessage(activity, "gpay_handler_make_payment", rawPostData, merchantKey, (String) GPayUtils.parsePostData(rawPostData).get("txnid"), "info"));
        }
        //Construct the async task data for make payment
        PayUNetworkAsyncTaskData makePaymentCallRequestData = new PayUNetworkAsyncTaskData();
        makePaymentCallRequestData.setUrl(GPayConfig.SINGLETON.getPostUrl());
        makePaymentCallRequestData.setPostData(rawPostData);
        GPayLogger.log("URL make payment " + GPayConfig.SINGLETON.getPostUrl());
        GPayLogger.log("Request make payment " + rawPostData);
        makePaymentCallRequestData.setHttpMethod("POST");
        // The dialog is shown only for a live activity and is dismissed in the make_payment branch
        // of the response handler.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            GPayUtils.showProgressDialog(activity, GPayConfig.SINGLETON.getPayUCustomDialogView());
        }
        // Runs on the shared thread-pool executor; the response comes back under the
        // "make_payment" identifier.
        new PayUNetworkAsyncTask(this, "make_payment").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, makePaymentCallRequestData);
    }

    /**
     * Method to fetch the supported payment options for
     *
     * @param payUMerchantKey     : PayU merchant key
     * @param hash                : hash.
     * @param userCredentialsVar1 : var1 value of the command.
     * @param iGPayCallback       : GPay readiness callback
     */
    void checkPaymentAvailability(Activity activity, PayUGPayCallback iGPayCallback, String hash, String payUMerchantKey, String userCredentialsVar1) {

        GPayLogger.log("GPay checkForPaymentAvailability");

        // Throws before any field or config is changed, so a null callback leaves the handler
        // untouched.
        if (iGPayCallback == null) {
            //Throw exception
            throw new IllegalStateException("PayUGPayCallback cannot be null");
        }

        this.activity = activity;
        this.merchantKey = payUMerchantKey;
        if (activity != null && !activity.isDestroyed() && !this.activity.isDestroyed()) {
            // Utility initialisation needs a live activity; it is skipped when the activity is
            // null or destroyed, while the request below is still sent.
            GPayUtils.initialize(this.activity);
        }
        //Set the callback to the config.
        GPayConfig.SINGLETON.setPayUGPayCallback(iGPayCallback);
        //Construct the async task data for the payment options call
        PayUNetworkAsyncTaskData makePaymentCallRequestData = new PayUNetworkAsyncTaskData();
        makePaymentCallRequestData.setHttpMethod("POST");
        // Uses the web-service URL, separate from the post URL that startMakePayment uses.
        makePaymentCallRequestData.setUrl(GPayConfig.SINGLETON.getWebServiceUrl());
        makePaymentCallRequestData.setPostData(buildPaymentDetailsRequest(payUMerchantKey, hash, userCredentialsVar1));
        // The "check_payment_option" response only reports to the callback; it does not start any
        // payment.
        new PayUNetworkAsyncTask(this, "check_payment_option").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, makePaymentCallRequestData);
    }

    /**
     * Method to start the payment flow
     *
     * @param activity      : Reference of the calling activity.
     * @param rawPostData   : Raw post data
     * @param iGPayCallback : GPay callback.
     */
    void initiatePayment(Activity activity, String rawPostData, PayUGPayCallback iGPayCallback, String merchantKey, View view) {
        if (activity != null) {
            AnalyticsFactory factory = new AnalyticsFactory(activity.getApplicationContext());
            analytics = (PayUAnalytics) factory.getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS);
            analytics.log(GPayUtils.getLogMessage(this.activity, "make_payment", "gpay_make_payment_started", merchantKey, (String) GPayUtils.parsePostData(rawPostData).get("txnid"), "info"));
        }
        // The check comes after the first analytics event, so that event is logged even when the
        // call then throws.
        if (iGPayCallback == null) {
            //Throw exception
            throw new IllegalStateException("PayUGPayCallback cannot be null");
        }
        // Every later step, including readiness logging, make payment and collect, uses this
        // prepared form rather than rawPostData.
        this.postData = new GPayUtils().preparePostData(rawPostData);
        this.merchantKey = merchantKey;
        //Set the callback to the config.
        GPayConfig.SINGLETON.setPayUGPayCallback(iGPayCallback);
        //set the custom dialog.
        GPayConfig.SINGLETON.setPayUCustomDialogView(view);
        this.activity = activity;
        if (activity != null && !activity.isFinishing()) {
            GPayUtils.initialize(activity);
        }
        // When the activity is null, finishing or destroyed, nothing below runs and the callback
        // is never called.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (analytics != null) {
                analytics.log(GPayUtils.getLogMessage(activity, "isTezAppInstalled", "" + GPayUtils.isTezAppInstalled(activity), this.merchantKey, (String) GPayUtils.parsePostData(rawPostData).get("txnid"), "info"));
            }

            // This install check goes through GPayUtils; startIntentFallback uses isGpayInstalled
            // instead, which resolves a UPI view intent.
            if (GPayUtils.isTezAppInstalled(activity)) {
                try {

                    //Create a new Payment client instance from the GooglePay SDK.
                    paymentsClient = Wallet.getPaymentsClient();
                    //Generate the card payment readiness request.
                    GPayLogger.log("Request JSON:Card  " + buildPaymentRequestJson("CARD"));
                    //Generate the UPI payment readiness request.
                    GPayLogger.log("Request JSON:UPI  " + buildPaymentRequestJson("UPI"));
                    GPayLogger.log("reference Object:  " + activity);
                    GPayLogger.log("Merchant Key:::::: :  " + merchantKey);

                    // CARDS_UPI_BOTH sends both readiness requests at once; their answers can
                    // arrive in either order, and routePaymentFlow waits for both.
                    switch (GPayConfig.SINGLETON.getPaymentTypeForMerchant()) {
                        case UPI_ONLY:
                            checkReadiness("UPI");
                            break;
                        case CARDS_ONLY:
                            checkReadiness("CARD");
                            break;
                        case CARDS_UPI_BOTH:
                            checkReadiness("UPI");
                            checkReadiness("CARD");
                            break;
                    }

                } catch (NoClassDefFoundError noClassDefFoundError) {

                    // NoClassDefFoundError here means the wallet client classes are not available
                    // at runtime, so the readiness path is replaced by the intent or collect
                    // fallback.
                    startIntentFallback();

                }
            } else {
                if (analytics != null) {
                    analytics.log(GPayUtils.getLogMessage(activity, "isTezAppInstalled", "Not installed: initiateCollectGpay", this.merchantKey, (String) GPayUtils.parsePostData(rawPostData).get("txnid"), "info"));
                }
                // When the app is not installed, collect starts at once, with no readiness check
                // and no make-payment request from this handler.
                startCollectFlow(postData);
            }
        }
    }

    /**
     * Checks readiness for payment type "type"
     *
     * @param type : "UPI" or "CARD"
     */
    private void checkReadiness(String type) {

        try {
            // If the activity is no longer live, no request is made and the flag for this type
            // stays -1, so routePaymentFlow never proceeds for a type that needs it.
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                Task<Boolean> isReadyToPayTask =
                        paymentsClient.isReadyToPay(activity, buildPaymentRequestJson(type));

                isReadyToPayTask.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // A failed task and a null or false result all count as not ready;
                        // Boolean.TRUE.equals also avoids unboxing a null result.
                        readyToPay = task.isSuccessful() && Boolean.TRUE.equals(task.getResult());
                        GPayLogger.log("Is Ready:::> type " + type + "  >> " + readyToPay);

                        // Any type other than "UPI" is treated as card and sets cardInAppFlag.
                        if (type.equals("UPI")) {
                            if (readyToPay) {
                                upiInAppFlag = 1;
                            } else {
                                upiInAppFlag = 0;
                            }
                            if (analytics != null) {
                                analytics.log(GPayUtils.getLogMessage(activity, "upi_inapp_supported", "" + readyToPay, merchantKey, (String) GPayUtils.parsePostData(postData).get("txnid"), "info"));
                            }
                        } else {
                            if (readyToPay) {
                                cardInAppFlag = 1;
                            } else {
                                cardInAppFlag = 0;
                            }
                            if (analytics != null) {
                                analytics.log(GPayUtils.getLogMessage(activity, "card_inapp_supported", "" + readyToPay, merchantKey, (String) GPayUtils.parsePostData(postData).get("txnid"), "info"));
                            }
                        }
                        // Routing runs after every answer, and routePaymentFlow itself decides
                        // whether enough flags have arrived.
                        routePaymentFlow();
                    }
                });
            }
        } catch (NoSuchAlgorithmException ex) {
            // If the readiness call throws this exception, the in-app check is abandoned and the
            // intent or collect fallback is used.
            startIntentFallback();
        }
    }

    /**
     * @param response - Error response
     * @return Message from the server.
     * @description: This method will parse the error message from the PayU server.
     */
    public String parseErrorMessage(String response) {
        // A null return means the response carries no error. Examples:
        // {"result":"","error":"E","message":"M"} gives "M"; {"status":1} gives null;
        // {"status":0,"msg":"X"} gives "X".
        try {
            String errorMsg = null;

            if (response != null) {
                JSONObject jsonObjectError = new JSONObject(response);
                // optString returns "" for a missing key, so a response with no "result" field but
                // with "error" and "message" also takes this branch.
                if ((jsonObjectError.optString("result") != null && (
                        jsonObjectError.optString("result").equalsIgnoreCase("") || jsonObjectError.optString("result").equalsIgnoreCase("null"))) &&
                        jsonObjectError.has("error") && jsonObjectError.has("message")) {
                    //Error response carrying a message
                    errorMsg = jsonObjectError.getString("message");
                } else {
                    // When "status" is missing, getInt throws, and the catch returns the generic
                    // message instead of null.
                    if (jsonObjectError.getInt("status") != 1)
                        errorMsg = jsonObjectError.getString("msg");
                }
            } else {
                errorMsg = "Payment Response is null.";
            }

            return errorMsg;

        } catch (JSONException jsonException) {
            // Non-JSON input also lands here, so callers get a non-null message for an unparseable
            // response.
            return "Something went wrong while fetching merchant data from PayU.";
        }
    }

    /**
     * Builds the readiness request for "UPI" or "CARD" and returns null for any other type or on a
     * JSON failure. Example for "UPI":
     * {"apiVersion":2,"apiVersionMinor":0,"allowedPaymentMethods":[{"type":"UPI"}]}.
     */
    public String buildPaymentRequestJson(String type) {
        try {
            JSONObject paymentRequestObj = null;
            if (type != null && (type.equals("UPI") || type.equals("CARD"))) {
                paymentRequestObj = new JSONObject();
                paymentRequestObj.put("apiVersion", 2);
                paymentRequestObj.put("apiVersionMinor", 0);
                JSONObject paymentMethodObj = new JSONObject();
                paymentMethodObj.put("type", type);
                // Card requests also list the allowed card networks under "parameters"; UPI
                // requests carry the type alone.
                if (type.equals("CARD")) {
                    final JSONObject parameters = new JSONObject();
                    final JSONArray allowedNetworks = new JSONArray();
                    allowedNetworks.put("VISA");
                    allowedNetworks.put("MASTERCARD");
                    parameters.put("allowedCardNetworks", allowedNetworks);
                    paymentMethodObj.put("parameters", parameters);
                }
                JSONArray allowedPaymentMetodsJsonArray = new JSONArray();
                allowedPaymentMetodsJsonArray.put(paymentMethodObj);
                paymentRequestObj.put("allowedPaymentMethods", allowedPaymentMetodsJsonArray);

                return paymentRequestObj.toString();

            } else {
                GPayLogger.log("Payment type is not defined...");
            }

        } catch (JSONException exception) {
            return null;
        }

        return null;
    }

    @Override
    public void onPayuNetworkAsyncTaskResponse(String result, String asyncTaskIdentifier) {

        // Identifiers other than the two handled here are ignored.
        switch (asyncTaskIdentifier) {
            case "check_payment_option": {

                /**
                 * Check if GPay is enabled for the merchant.
                 */
                boolean serverResult = GPayUtils.isGPayEnabled(result);
                GPayLogger.log("Is Result " + serverResult);
                // isGPayEnabled reads the options response; a false result is reported as failure
                // code 1.
                if (serverResult) {
                    //Call back with true value
                    if (GPayConfig.SINGLETON.getPayUGPayCallback() != null) {
                        GPayConfig.SINGLETON.getPayUGPayCallback().onPaymentInitialisationSuccess();
                    }
                } else {
                    //Call back with false value
                    if (GPayConfig.SINGLETON.getPayUGPayCallback() != null) {
                        GPayConfig.SINGLETON.getPayUGPayCallback().onPaymentInitialisationFailure(1, "GPay payment not enabled on this merchant key");
                    }
                }

                break;
            }
            case "make_payment": {

                // A response that arrives after the activity is gone is dropped: the dialog is not
                // dismissed and the callback is not called.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    //Dismiss the progress loader.
                    GPayUtils.dismissProgressDialog(activity);

                    AnalyticsFactory factory = new AnalyticsFactory(activity.getApplicationContext());
                    // Analytics is rebuilt here, so the calls below can use it without a null
                    // check.
                    analytics = (PayUAnalytics) factory.getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS);

                    try {
                        GPayLogger.log("Response gpay makepayment " + result);
                        // A null or non-JSON result fails here and ends in the catch below with
                        // error code 2.
                        JSONObject response = new JSONObject(result);
                        GPayLogger.log("Post Data: " + this.postData);

                        // The intent is built first but launched only when parseErrorMessage finds
                        // no error.
                        Intent intent = new Intent(activity, GPayResponseActivity.class);

                        if (this.postData != null) {
                            intent.putExtra("_payment_response", result);
                            intent.putExtra("postdata", this.postData);
                            intent.putExtra("merchantKey", merchantKey);
                            intent.putExtra("isCardInAppFlow", cardInAppFlag);
                            intent.putExtra("isUpiInAppFlow", upiInAppFlag);
                            // "embedded" is chosen if either in-app flag is 1; otherwise the
                            // response screen gets "intent".
                            if (cardInAppFlag == 1 || upiInAppFlag == 1) {
                                analytics.log(GPayUtils.getLogMessage(activity, "gpay_handler_onPayuNetworkAsyncTaskResponse", "embedded", merchantKey, (String) GPayUtils.parsePostData(postData).get("txnid"), "info"));
                                intent.putExtra("paymentway", "embedded");
                            } else {
                                analytics.log(GPayUtils.getLogMessage(activity, "gpay_handler_onPayuNetworkAsyncTaskResponse", "intent", merchantKey, (String) GPayUtils.parsePostData(postData).get("txnid"), "info"));
                                intent.putExtra("paymentway", "intent");
                            }
                        } else {
                            // Without post data there is nothing to launch, so the merchant gets
                            // the response "message" (empty when missing) as error code 3.
                            analytics.log(GPayUtils.getLogMessage(activity, "gpay_handler_onPayuNetworkAsyncTaskResponse", "ErrorMsg_" + parseErrorMessage(result), merchantKey, (String) GPayUtils.parsePostData(postData).get("txnid"), "error"));
                            if (GPayConfig.SINGLETON.getPayUGPayCallback() != null) {
                                GPayConfig.SINGLETON.getPayUGPayCallback().onGpayErrorReceived(3, response.optString("message"));
                            }
                            break;
                        }

                        // The activity is checked again right before launch; a destroyed activity
                        // gets neither a launch nor a callback.
                        if (activity == null || activity.isDestroyed() || activity.isDestroyed()) {
                            return;
                        }

                        String error = parseErrorMessage(result);
                        if (error == null) {
                            GPayLogger.log("Error >>>>> null. ");
                            // The result of GPayResponseActivity goes back to the calling
                            // activity's onActivityResult with request code 101.
                            activity.startActivityForResult(intent, 101);

                        } else {

                            GPayLogger.log("Error >>>>>  " + error);

                            analytics.log(GPayUtils.getLogMessage(activity, "gpay_handler_onPayuNetworkAsyncTaskResponse", "ErrorMsg_" + parseErrorMessage(result), merchantKey, (String) GPayUtils.parsePostData(postData).get("txnid"), "error"));
                            //Pass on error to merchant.
                            if (GPayConfig.SINGLETON.getPayUGPayCallback() != null) {
                                // A server-side failure is passed to the merchant as code 3 with
                                // the parsed text, and no screen is opened.
                                GPayConfig.SINGLETON.getPayUGPayCallback().onGpayErrorReceived(3, error);
                            }
                        }
                    } catch (JSONException | NullPointerException exception) {
                        // Parse failures and null dereferences in this block are reported to the
                        // merchant as code 2.
                        GPayLogger.log("Exception " + exception.getMessage());
                        analytics.log(GPayUtils.getLogMessage(activity, "gpay_handler_onPayuNetworkAsyncTaskResponse", "JSONException", merchantKey, (String) GPayUtils.parsePostData(postData).get("txnid"), "error"));
                        if (GPayConfig.SINGLETON.getPayUGPayCallback() != null) {
                            GPayConfig.SINGLETON.getPayUGPayCallback().onGpayErrorReceived(2, "Please check input data.");
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Start Collect or Intent payment.
     */
    private void startIntentFallback() {
        //Check if Gpay installed on device. If yes, Intent, else collect.

        if (isGpayInstalled()) {
            // When the app resolves the UPI intent, the payment is re-posted with the INTENT flow;
            // without a callback in the config, nothing happens on this branch.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (analytics != null) {
                    analytics.log(GPayUtils.getLogMessage(activity, "gpay_payment_option", "isUserOnBoardedOnGpayForUpi", merchantKey, (String) GPayUtils.parsePostData(postData).get("txnid"), "info"));
                }
            }

            if (GPayConfig.SINGLETON.getPayUGPayCallback() != null) {

                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (analytics != null) {
                        analytics.log(GPayUtils.getLogMessage(activity, "make_payment", "embed_fail_intent_fallback", merchantKey, (String) GPayUtils.parsePostData(postData).get("txnid"), "info"));
                    }
                }

                // postData is passed without a null check here, unlike the in-app starts in
                // routePaymentFlow.
                startMakePayment(postData, PaymentFlow.INTENT, GPayConfig.SINGLETON.getPayUGPayCallback());
            }

        } else {
            // When the app does not resolve the intent, the collect screen opens, but only for a
            // live activity.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (analytics != null) {
                    analytics.log(GPayUtils.getLogMessage(activity, "gpay_payment_option", "intent_fail_collect_fallback", merchantKey, (String) GPayUtils.parsePostData(postData).get("txnid"), "info"));
                }
                startCollectFlow(postData);
            }
        }
    }

    /**
     * Opens GPayResponseActivity with startActivity, so no result comes back to the caller, unlike
     * the make-payment launch.
     */
    private void startCollectFlow(String data) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (analytics != null) {
                analytics.log(GPayUtils.getLogMessage(activity, "gpay_payment_option", "Gpay_collect_fallback_PostData_Is_null_" + (data != null), merchantKey, (String) GPayUtils.parsePostData(data).get("txnid"), "info"));
            }
            //Open the collect web view activity.
            Intent intent = new Intent(activity, GPayResponseActivity.class);
            // When data is null the screen is still opened, but with no extras at all.
            if (data != null) {
                intent.putExtra("postdata", data);
                intent.putExtra("merchantKey", merchantKey);
                intent.putExtra("paymentway", "collect");
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Method to check if Gpay is installed
     *
     * @return : True / false based on installed or not.
     */
    private boolean isGpayInstalled() {
        // Returns true only if an activity in the named package resolves an ACTION_VIEW upi URI
        // with the default category; a missing or dead activity gives false.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setPackage("com.google.android.apps.nbu.paisa.user");
            intent.setData(Uri.parse("upi://pay?pa="));
            ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return resolveInfo != null;
        } else return false;
    }
}
