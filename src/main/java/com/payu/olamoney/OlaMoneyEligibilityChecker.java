package com.payu.olamoney;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.payu.olamoney.callbacks.OlaMoneyCallback;
import com.payu.olamoney.utils.OlaMoneyHelper;
import com.payu.olamoney.utils.PayULogger;
import com.payu.olamoney.utils.PayUOlaMoneyParams;
import com.payu.payuanalytics.analytics.factory.AnalyticsFactory;
import com.payu.payuanalytics.analytics.model.AnalyticsType;
import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one eligibility request and reports the result through OlaMoneyCallback. Its fields are
 * set in checkEligibility and read again when the network response arrives.
 */
public class OlaMoneyEligibilityChecker implements PayuNetworkAsyncTaskInterface {

    private JSONObject statusJson;
    private OlaMoneyCallback callback;

    /*
     * Eligibility check can only start if all required fields are not empty
     * & are not null. amount, firstName, txnid, mobileNumber, hash, merchantKey
     */
    private Boolean areParamsValid(PayUOlaMoneyParams params) {
        if (params == null || (TextUtils.isEmpty(params.getAmount())) || (TextUtils.isEmpty(params.getFirstName())) ||
                (TextUtils.isEmpty(params.getTxnId())) || (TextUtils.isEmpty(params.getMobile())) || (TextUtils.isEmpty(params.getHash())) ||
                (TextUtils.isEmpty(params.getMerchantKey()))) {
            return false;
        }
        return true;
    }

    /**
     * Builds a form body whose customer details go into var1 as a JSON string, e.g.
     * command=get_eligible_payment_options&key=K&hash=H&var1={"amount":"10",...}, each value
     * URL-encoded. Email and last
     * name are not validated, and org.json leaves a key out when its value is null.
     */
    private String buildEligibilityPostData(String merchantKey, PayUOlaMoneyParams params) {
        JSONObject eligibilityJson = new JSONObject();

        try {
            eligibilityJson.put("amount", params.getAmount());
            eligibilityJson.put("txnid", params.getTxnId());
            eligibilityJson.put("mobile_number", params.getMobile());
            eligibilityJson.put("first_name", params.getFirstName());
            eligibilityJson.put("bankCode", "OLAM");
            eligibilityJson.put("email", params.getEmail());
            eligibilityJson.put("last_name", params.getLastName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringBuilder builder = new StringBuilder();
        builder.append("command=");
        builder.append("get_eligible_payment_options");
        builder.append("&key=");
        builder.append(encodeFormValue(merchantKey));
        builder.append("&hash=");
        builder.append(encodeFormValue(params.getHash()));
        builder.append("&var1=");
        builder.append(encodeFormValue(eligibilityJson.toString()));

        return builder.toString();
    }

    private static String encodeFormValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Also stores the parsed object in statusJson, which handleEligibilityResponse reads right
     * after. A null or non-JSON response counts as invalid.
     */
    private boolean isValidResponse(String response) {
        boolean isValidResponse = false;
        try {
            if (response != null) {
                statusJson = new JSONObject(response);

                // If status or msg not found in response json then return false
                if (statusJson.has("status") && statusJson.has("msg")) {
                    isValidResponse = true;
                }
            }
        } catch (JSONException je) {
            isValidResponse = false;
        }

        return isValidResponse;
    }

    private WeakReference activityRef;
    private PayUOlaMoneyParams params;
    private PayUAnalytics analytics;

    /*
     * Logs device analytics and the payment option event.
     */
    private void logPaymentOption(PayUOlaMoneyParams params) {
        OlaMoneyHelper.logDeviceAnalytics(params.getMerchantKey(), activityRef, params.getTxnId());
        analytics.log(OlaMoneyHelper.buildEventData((Context) activityRef.get(), "payment_option", "ola_money", params.getMerchantKey(), params.getTxnId()));
    }

    /**
     * Callback codes: 100 forwards msg when status is not 1, and 101 covers a missing or
     * unparsable response or one lacking status or msg.
     */
    private void handleEligibilityResponse(String response) {
        if (isValidResponse(response))

        {
            // Analytics is logged only while the activity is alive and both key and txnid are set.
            // The merchant callback fires either way.
            if (analytics != null && activityRef != null && activityRef.get() != null && !((Activity) activityRef.get()).isFinishing() &&
                    !((Activity) activityRef.get()).isDestroyed() && params.getMerchantKey() != null && params.getTxnId() != null) {
                analytics.log(OlaMoneyHelper.buildEventData((Context) activityRef.get(), "eligibility_status", response, params.getMerchantKey(),
                        params.getTxnId()));
            }
            // optInt turns the string "1" into 1 and gives 0 when the value is not numeric, so a
            // non-numeric status counts as failure.
            int status = statusJson.optInt("status");
            if (status == 1) {
                callback.onPaymentInitialisationSuccess();
            } else {
                String message = statusJson.optString("msg");
                callback.onPaymentInitialisationFailure(100, message);
            }
        } else {
            callback.onPaymentInitialisationFailure(101, "Something Went Wrong!");
        }
    }

    /*
     * This is the core part of eligibility check. In this method, params are validated, eligibility post data is prepared & callback is send to merchants.
     */
    void checkEligibility(Activity context, OlaMoneyCallback callback, PayUOlaMoneyParams params) {
        this.callback = callback;

        PayULogger.log("Ola checkForPaymentAvailability");

        // Every outcome below is reported through this callback, so it is checked before any work
        // starts.
        if (callback == null) {
            throw new IllegalStateException("PayUOlaMoneyCallback cannot be null");
        }

        String finalUrl;
        // The activity is held through a weak reference
        activityRef = new WeakReference<>(context);

        analytics = (PayUAnalytics) new AnalyticsFactory(context.getApplicationContext()).getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS);

        if (areParamsValid(params)) {

            // When the URL is empty, nothing is sent and the callback reports a failure.
            finalUrl = OlaMoneyHelper.getWebServiceUrl((Activity) activityRef.get());

            if (!TextUtils.isEmpty(finalUrl)) {
                // params is stored only on this path, which is the only one that issues a request,
                // so the response handler always finds it set.
                this.params = params;
                logPaymentOption(params);

//                Proceed with eligibility request if all required fields are not empty & not null.
                PayUNetworkAsyncTaskData data = new PayUNetworkAsyncTaskData();
                data.setHttpMethod("POST");
                data.setUrl(finalUrl);
                data.setPostData(buildEligibilityPostData(params.getMerchantKey(), params).trim());

                PayULogger.log("PostData OlaMoney eligibility " + data.getPostData());

                // Runs on the shared thread pool so the request does not wait behind serially
                // executed AsyncTasks. The tag routes the reply back to
                // onPayuNetworkAsyncTaskResponse.
                new PayUNetworkAsyncTask(OlaMoneyEligibilityChecker.this, "CHECK_ELIGIBILITY").executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, data);
            } else {
                PayULogger.log("Empty Web Service URL");
                callback.onPaymentInitialisationFailure(101, "Something Went Wrong!");
            }
        } else {
            // Code 100 is also used for a negative answer from the service, so the code alone does
            // not tell the two cases apart.
            callback.onPaymentInitialisationFailure(100, "Mandatory params are missing. Please check again!");
        }
    }

    /*
     * Parses the eligibility response and reports the result to the merchant through the callback.
     */
    @Override
    public void onPayuNetworkAsyncTaskResponse(String response, String tag) {

        // Responses carrying any other tag are ignored.
        if (tag.equals("CHECK_ELIGIBILITY")) {
            handleEligibilityResponse(response);
        }
    }
}
