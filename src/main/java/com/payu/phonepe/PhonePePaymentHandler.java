/*
 * Drives a PhonePe payment through one handler instance. initPayment initialises the PhonePe SDK,
 * loads manifest config and asks PhonePeHelper whether the app route is available, and onResult
 * then calls startPayment with mode 1 or 2. Mode 2 opens PayUPhonePeActivity at once; mode 1 posts
 * the payment data to the session's payment URL, parses the reply into a PaymentRequest and opens
 * the same activity with it. startPaymentOptionCheck separately posts key, hash and var1 to the
 * session's check URL and tells the callback whether PPINTENT is offered. Replies return through
 * onPayuNetworkAsyncTaskResponse by task tag, and PhonePeSession.SINGLETON holds the shared
 * callback, view and URLs.
 */
package com.payu.phonepe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.payu.payuanalytics.analytics.factory.AnalyticsFactory;
import com.payu.payuanalytics.analytics.model.AnalyticsType;
import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.phonepe.callbacks.PayUPhonePeCallback;
import com.payu.phonepe.callbacks.PhonePeIntentListener;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.phonepe.intent.sdk.api.PhonePe;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PhonePePaymentHandler implements PayuNetworkAsyncTaskInterface, PhonePeIntentListener {

    /**
     * Weak, so the handler does not keep the activity alive. get() can return null once the
     * activity is gone, which handleMakePaymentResponse checks before starting the next screen.
     */
    private WeakReference activityRef;

    /** Represents latest payment request. */
    private PaymentRequest paymentRequest;
    /**
     * Starts true and is replaced by initPayment. parsePaymentRequest copies the current value
     * into every request it builds.
     */
    private boolean userCacheEnabled = true;
    private PayUAnalytics analytics;
    private PayUPhonePeCallback callback;
    /**
     * postData is set by initPayment and rewritten by startPayment. key is set by
     * startPaymentOptionCheck and overwritten from postData in startPayment. extraVar1 holds the
     * string passed to startPaymentOptionCheck and is sent as var1.
     */
    private String postData, key, txnId, hash, extraVar1;
    private View view;

    /**
     * initialise the PhonePe SDK and register for the intent check result
     * */
    void initPayment(PayUPhonePeCallback callback, Activity activity, String postData, boolean
            userCacheEnabled, View view) {

        // Fields are assigned before PhonePe.init and the availability check, because the check's
        // answer calls onResult, which reads callback, postData, view and activityRef.
        this.analytics = (PayUAnalytics) new AnalyticsFactory(activity)
                .getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS);
        this.activityRef = new WeakReference(activity);
        this.userCacheEnabled = userCacheEnabled;
        // postData is stored as returned by PhonePeHelper.addSdkPlatform, so later parsing and
        // payment requests see that altered string.
        this.postData = new PhonePeHelper().addSdkPlatform(postData);
        this.view = view;
        this.callback = callback;

        PhonePe.init((Context) activityRef.get());

        PhonePeHelper.loadConfigFromManifest((Activity) this.activityRef.get());

        // This handler is registered as the PhonePeIntentListener, so the check result arrives in
        // onResult. The SDK init and loadConfigFromManifest come first.
        PhonePeHelper.checkPhonePeAvailability(activityRef, this);

    }

    /**
     * handle check payment intent option
     *
     * */
    private void checkPaymentOption() {
        // Rebuilds analytics from the activity that startPaymentOptionCheck just stored, so this
        // flow works even if initPayment never ran.
        analytics = (PayUAnalytics) new AnalyticsFactory((Context) activityRef.get()).getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS);
        PhonePeSession session  = PhonePeSession.SINGLETON;
        session.setCallback(session.getCallback());

        // The single-element array is the varargs input of the task. THREAD_POOL_EXECUTOR lets it
        // run alongside other AsyncTasks, and the tag check_payment_option routes its reply to
        // handleCheckPaymentOptionResponse.
        PayUNetworkAsyncTaskData[] data = new PayUNetworkAsyncTaskData[]{new PayUNetworkAsyncTaskData()};
        data[0].setHttpMethod("POST");
        // getCheckUrl returns whatever was last set on the session, so setCheckUrl must run before
        // this call.
        data[0].setUrl(session.getCheckUrl());
        data[0].setPostData(buildPaymentDetailsPostData(key,hash,extraVar1));
        new PayUNetworkAsyncTask(this, "check_payment_option")
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);

    }


    /** post data build for checking payment intent option  */

    private String buildPaymentDetailsPostData(String key, String hash, String extraVar1) {
        // Values are inserted as given, e.g. key K, hash H and var1 V give
        // command=payment_related_details_for_mobile_sdk&key=K&hash=H&var1=V.
        return "command=payment_related_details_for_mobile_sdk&key="+key
                +"&hash="+ hash
                +"&var1="+extraVar1;

    }

    void startPaymentOptionCheck(Activity activity, PayUPhonePeCallback callback,
                                 String hash, String key ,  String postData){

        // Logs, then throws IllegalStateException before any state is touched, so a null callback
        // leaves the session unchanged.
        if (callback == null) {
            PayULogger.logVerbose("Callback "+ callback);
            throw new IllegalStateException("PayUPhonePeCallback must not be null");
        }

        // Stored in the session rather than in the callback field, because
        // handleCheckPaymentOptionResponse reads it from PhonePeSession.
        PhonePeSession.SINGLETON.setCallback(callback);

        this.key = key;
        this.hash = hash;
        this.extraVar1 = postData;

        // Replaces activityRef with the given activity before loading config, so later reads in
        // this flow use it.
        PhonePeHelper.loadConfigFromManifest((Activity) (this.activityRef = new
                WeakReference(activity)).get());

        this.checkPaymentOption();
    }

    @Override
    public void onResult(boolean isSupported) {
        // true selects mode 1, the app flow that first fetches payment data; false selects mode 2,
        // the web flow.
        if(isSupported) { // support pay via phonepe app
            this.startPayment(1);
        }else{
            this.startPayment(2);
        }
    }


    private void startPayment(int mode){

        // callback is assigned only in initPayment, so this check enforces that initPayment ran
        // first.
        if (callback == null) {
            throw new IllegalStateException("PayUPhonePeCallback must not be null");
        }
        // key and txnId are read from postData on each call, overwriting any key from
        // startPaymentOptionCheck. Both are reused in the analytics events of
        // handleMakePaymentResponse.
        this.key = (String) PhonePeHelper.parseQueryString(postData).get("key");
        this.txnId = (String) PhonePeHelper.parseQueryString(postData).get("txnid");

        PhonePeHelper.logDeviceAnalytics(key, (Activity) activityRef.get(), postData);

        this.analytics = (PayUAnalytics) new AnalyticsFactory
                ((Context) activityRef.get()).getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS);

        PhonePeSession session  = PhonePeSession.SINGLETON;
        session.setCallback(callback);
        session.setView(this.view);

        // Only mode 2 takes the web branch; any other value, including 1, takes the network branch
        // below.
        if(mode == 2){ // web mode
            // String.replace swaps every occurrence, e.g. a=PPINTENT&b=PPINTENT becomes
            // a=PHONEPE&b=PHONEPE. The rewritten string is also kept in the postData field.
            postData = postData.replace("PPINTENT","PHONEPE");
            Intent intent = new Intent((Context) activityRef.get(), PayUPhonePeActivity.class);
            intent.putExtra("payment_type", 2);
            intent.putExtra("postdata", postData);
            ((Activity) activityRef.get()).startActivity(intent);
        }else {

            PayUNetworkAsyncTaskData[] requestData = new PayUNetworkAsyncTaskData[]{new PayUNetworkAsyncTaskData()};
            requestData[0].setUrl(session.getPaymentUrl());
            requestData[0].setHttpMethod("POST");
            // The suffix is appended to the field itself, so the activity later receives it too,
            // and a second call would append it again.
            postData = postData.concat("&txn_s2s_flow=2");
            requestData[0].setPostData(postData);
            // Shown before the task starts and dismissed in onPayuNetworkAsyncTaskResponse when
            // make_payment replies.
            PhonePeHelper.showProgressDialog((Activity) activityRef.get(), session.getView());
            (new PayUNetworkAsyncTask(this, "make_payment")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestData);
        }

    }

    /**
     * parse phonepe intent option
     * */

    private boolean isPhonePeIntentSupported(String result) {

        // Returns true only for JSON with ibiboCodes.cashcard containing a PPINTENT key, e.g.
        // {"ibiboCodes":{"cashcard":{"PPINTENT":{}}}}. Null, empty or malformed input, a missing
        // level, or a level that is not an object gives false.
        if (result != null && result.length() > 0) {
            try {
                JSONObject responseJson = new JSONObject(result);
                if (responseJson.has("ibiboCodes")) {
                    JSONObject ibiboCodes = responseJson.getJSONObject("ibiboCodes");
                    if (ibiboCodes.has("cashcard")) {
                        JSONObject subObject = ibiboCodes.getJSONObject("cashcard");

                        if(subObject.has("PPINTENT")){
                            return true;

                        }else{

                            return false;
                        }
                    }
                }
            } catch (JSONException exception) {
                return false;
            }
        }
        return false;
    }

    /**
     * parse phonepe payment request
     * */

    public PaymentRequest parsePaymentRequest(String result) {

        // Whitespace-only input returns null. A new request is created only when encodedData is
        // present. Otherwise the later fields reach null and return null through the catch.
        if (result != null && result.trim().length() > 0) {
            try {
                JSONObject responseJson = new JSONObject(result);
                if (responseJson.has("encodedData")) {
                    paymentRequest = new PaymentRequest();
                    paymentRequest.setEncodedData(responseJson.getString("encodedData"));
                } else {
                    // Clearing the field means a failed parse also drops the previous request.
                    paymentRequest = null;
                }

                if (responseJson.has("checksum")) {
                    paymentRequest.setChecksum(responseJson.getString("checksum"));
                }

                if (responseJson.has("callbackUrl")) {
                    paymentRequest.setCallbackUrl(responseJson.getString("callbackUrl"));
                }

                if (responseJson.has("returnUrl")) {
                    paymentRequest.setReturnUrl(responseJson.getString("returnUrl"));
                }

                // Example: {"encodedData":"E","checksum":"C"} yields a request with E and C, null
                // callback and return URLs, and the handler's current cache flag.
                paymentRequest.setUserCacheEnabled(userCacheEnabled);
                return paymentRequest;

            } catch (JSONException | NullPointerException exception) {
                return null;
            }
        }
        return null;
    }


    /**
     * called when a network task finishes
     * */
    @Override
    public void onPayuNetworkAsyncTaskResponse(String response, String task) {

        // Tags match the ones passed to PayUNetworkAsyncTask in checkPaymentOption and
        // startPayment; any other tag is ignored.
        switch(task){
            // response for make payment
            case "make_payment":

                // Dismissed before parsing, so the dialog closes whether the payment data is valid
                // or not.
                PhonePeHelper.dismissProgressDialog((Activity) activityRef.get());
                this.handleMakePaymentResponse(response);
                break;
            // response for checking intent is query
            case "check_payment_option":
                this.handleCheckPaymentOptionResponse(response);
                break;
        }

    }

    /**
     * starts the PhonePe activity for a valid payment request, otherwise reports failure
     * */

    private void handleMakePaymentResponse(String result) {

        PaymentRequest response = this.parsePaymentRequest(result);

        if (response != null) {
            Activity activity = (Activity) activityRef.get();
            if (activity == null) {
                // If the activity is gone, the payment is reported as failed with null arguments
                // and no analytics event is logged.
                PhonePeSession.SINGLETON.getCallback().onPaymentOptionFailure(null, null);
                return;
            }
            analytics.log(PhonePeHelper.createEventLog(activity, "phonepe_make_payment_response", "success", key, txnId));

            Intent intent = new Intent(activity, PayUPhonePeActivity.class);
            // The parsed request travels as a Serializable extra, alongside the postData that
            // carries the txn_s2s_flow suffix. payment_type 1 marks the app flow.
            intent.putExtra("paymentRequest", response);
            intent.putExtra("postdata", postData);
            intent.putExtra("payment_type", 1);

            activity.startActivity(intent);

        } else {
            analytics.log(PhonePeHelper.createEventLog((Context) activityRef.get(), "phonepe_make_payment_response", "failure", key, txnId));

            PhonePeSession.SINGLETON.getCallback().onPaymentOptionFailure(null, null);
        }

    }

    /**
     * check response string from intent check. If data has ppintent form cash card then
     * support launch pay via phonepe app.
     *
     * @param response
     * */

    private void handleCheckPaymentOptionResponse(String response) {

        PayULogger.logVerbose(" PPintent response check "+ response);

        boolean status = this.isPhonePeIntentSupported(response);
        if(status) {
            // Success passes the status, which is always true here. Failure reports code 1 with
            // the message key merchant_key_not_register_for_phonepe.
            PhonePeSession.SINGLETON.getCallback().onPaymentOptionInitialisationSuccess(status);
        }else{
            PhonePeSession.SINGLETON.getCallback().onPaymentOptionInitialisationFailure(1, "merchant_key_not_register_for_phonepe");
        }
    }

}
