/*
 * Keeps the activity, the post data and one analytics client for the life of the handler, and
 * reports every outcome through the callback held in GPayConfig.SINGLETON, doing nothing when none
 * is set. launchPaymentApp either starts Google Pay and leaves the activity open for its result or
 * finishes it after an error. verifyPayment shows the shared progress dialog and starts a
 * background POST, and onPayuNetworkAsyncTaskResponse dismisses that dialog, picks success or
 * failure and finishes. The merchant key and transaction id in each log entry are parsed again
 * from the post data on every use.
 */
package com.payu.gpay.intent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.payu.gpay.PaymentDetails2;
import com.payu.gpay.utils.GPayConfig;
import com.payu.gpay.utils.GPayLogger;
import com.payu.gpay.utils.GPayUtils;
import com.payu.payuanalytics.analytics.factory.AnalyticsFactory;
import com.payu.payuanalytics.analytics.model.AnalyticsType;
import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The intent flow of GPayResponseActivity: opens the Google Pay app with the payment's UPI link
 * (request 103), and verifies an outcome over HTTP at the payment's return URL, whose answer
 * (Base64 of {result: {status, ...}}) goes to the merchant callback before the activity finishes.
 */
public class IntentFlowHandler implements PayuNetworkAsyncTaskInterface {

    private final Activity activity;
    private final String postData;
    private final PayUAnalytics analytics;

    public IntentFlowHandler(Activity activity, String postData) {
        this.activity = activity;
        this.postData = postData;
        // Built once per handler from the application context, so it stays usable for logging even
        // after the activity is finishing.
        this.analytics = (PayUAnalytics) new AnalyticsFactory(activity.getApplicationContext()).getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS);
    }

    /**
     * Reparses the whole post data on each call; gives null when there is no txnid pair.
     */
    private String txnId() {
        return GPayUtils.parsePostData(postData).get("txnid");
    }

    private String key() {
        return GPayUtils.parsePostData(postData).get("key");
    }

    /**
     * Opens the Google Pay app with the UPI link of the gateway's answer (intentURIData, else one
     * built from its merchant VPA, name, reference and amount).
     */
    public void launchPaymentApp(String paymentResponse, String postData, Activity activity) {
        try {
            JSONObject response = new JSONObject(paymentResponse);
            // optString gives "" for a missing key, which sends the code into the fallback below.
            String link = response.optString("intentURIData");
            if (TextUtils.isEmpty(link)) {
                link = "pa=" + response.optString("merchantVpa") + "&pn=" + Uri.encode(response.optString("merchantName"))
                        + "&tr=" + response.optString("referenceId") + "&am=" + response.optString("amount") + "&cu=INR";
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.startsWith("upi://") ? link : "upi://pay?" + link));
            // Pinning the package makes resolveActivity return null when Google Pay is not
            // installed, so no other UPI app can take the intent.
            intent.setPackage(GPayUtils.GPAY_PACKAGE);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                analytics.log(GPayUtils.getLogMessage(activity.getApplicationContext(), "intent_uri_to_psp_app", intent.getDataString(), key(), txnId(), "info"));
                // Returning here skips finish, so the activity stays alive to receive the result
                // for request code 103.
                activity.startActivityForResult(intent, 103);
                return;
            }
            analytics.log(GPayUtils.getLogMessage(activity.getApplicationContext(), "makepayment", "activity_not_found", key(), txnId(), "error"));
            if (GPayConfig.SINGLETON.getPayUGPayCallback() != null) {
                GPayConfig.SINGLETON.getPayUGPayCallback().onGpayErrorReceived(3, "Google Pay app is not available.");
            }
        } catch (JSONException e) {
            if (GPayConfig.SINGLETON.getPayUGPayCallback() != null) {
                GPayConfig.SINGLETON.getPayUGPayCallback().onGpayErrorReceived(2, "Please check input data.");
            }
        }
        // Reached only after the missing-app or bad-JSON error callback.
        activity.finish();
    }

    /**
     * Posts the outcome the app or Google Pay gave (status, reason, payment type) to the return
     * URL; the gateway's answer decides success.
     */
    public void verifyPayment(String status, String reason, Activity activity, PaymentDetails2 paymentDetails, String paymentType) {
        // Nothing can be verified without a return URL, so failure is reported with null
        // responses.
        if (paymentDetails == null || TextUtils.isEmpty(paymentDetails.getReturnUrl())) {
            if (GPayConfig.SINGLETON.getPayUGPayCallback() != null) {
                GPayConfig.SINGLETON.getPayUGPayCallback().onPaymentFailure(null, null);
            }
            activity.finish();
            return;
        }
        analytics.log(GPayUtils.getLogMessage(activity.getApplicationContext(), "verify_type", "http_" + status, key(), txnId(), "info"));
        PayUNetworkAsyncTaskData data = new PayUNetworkAsyncTaskData();
        data.setHttpMethod("POST");
        data.setUrl(paymentDetails.getReturnUrl());
        // The status is sent as given and only the reason is encoded: "FAILURE", "User cancelled"
        // and no payment type give "txnStatus=FAILURE&failureReason=User%20cancelled".
        data.setPostData("txnStatus=" + status + "&failureReason=" + (reason == null ? "" : Uri.encode(reason))
                + (paymentType == null ? "" : "&paymentType=" + paymentType));
        GPayUtils.showProgressDialog(activity, GPayConfig.SINGLETON.getPayUCustomDialogView());
        // The answer arrives through onPayuNetworkAsyncTaskResponse under the tag
        // "verify_payment"; the dialog shown just above stays up until then.
        new PayUNetworkAsyncTask(this, "verify_payment").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
    }

    /**
     * Google Pay reported the in-app payment done; the gateway's verification still decides.
     */
    public void handleSuccessStatus(String status, PaymentDetails2 paymentDetails) {
        // Only logs the reported status; success is still decided by verifyPayment.
        analytics.log(GPayUtils.getLogMessage(activity.getApplicationContext(), "tez_payment_app_response", status, key(),
                paymentDetails == null ? txnId() : paymentDetails.getTxnId(), "info"));
    }

    @Override
    public void onPayuNetworkAsyncTaskResponse(String result, String tag) {
        if (!"verify_payment".equals(tag)) return;
        // Read once, so a destroyed activity is neither touched for the dialog nor finished.
        boolean destroyed = activity.isDestroyed();
        if (!destroyed) GPayUtils.dismissProgressDialog(activity);
        String response = null;
        // A bad Base64 string, non-JSON text, a missing result object or a missing status all
        // leave this as failure, and a failed decode leaves response null.
        String status = "failure";
        try {
            response = new String(Base64.decode(result, Base64.DEFAULT));
            JSONObject outcome = new JSONObject(response).optJSONObject("result");
            if (outcome != null) status = outcome.optString("status", status);
        } catch (IllegalArgumentException | JSONException | NullPointerException e) {
            GPayLogger.log("Verify response " + result);
        }
        analytics.log(GPayUtils.getLogMessage(activity.getApplicationContext(), "trxn_status_gpay_sdk", status, key(), txnId(), "info"));
        if (GPayConfig.SINGLETON.getPayUGPayCallback() != null) {
            // Compared without case, so "SUCCESS" also counts; any other status goes to
            // onPaymentFailure.
            if ("success".equalsIgnoreCase(status)) GPayConfig.SINGLETON.getPayUGPayCallback().onPaymentSuccess(response, null);
            else GPayConfig.SINGLETON.getPayUGPayCallback().onPaymentFailure(response, null);
        }
        if (!destroyed && !activity.isFinishing()) activity.finish();
    }
}
