/*
 * Carries out a PhonePe payment in one of two modes, chosen by the payment_type intent extra. Mode
 * 1 launches the PhonePe app with a transaction intent and waits in onActivityResult; any other
 * value posts the form data into an embedded WebView. In intent mode, the app's result becomes a
 * status=... body posted to the order's return URL on a background task, and the server's JSON
 * reply decides which PhonePeSession callback fires before the activity finishes. Each step is
 * logged to PayU analytics with the merchant key and txnid parsed from the post data, so
 * readIntentExtras must run before either start path.
 */
package com.payu.phonepe;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.payu.payuanalytics.analytics.factory.AnalyticsFactory;
import com.payu.payuanalytics.analytics.model.AnalyticsType;
import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.phonepe.intent.sdk.api.PhonePeInitException;
import com.phonepe.intent.sdk.api.TransactionRequest;
import com.phonepe.intent.sdk.api.TransactionRequestBuilder;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUPhonePeActivity extends Activity implements PayuNetworkAsyncTaskInterface {

    private final String statusKey = "STATUS";
    private WebView webView;
    /**
     * Set only when the WebView is shown. It decides whether Back asks for confirmation or fails
     * the payment at once.
     */
    private boolean webViewShown;
    private PayUAnalytics analytics;
    private PaymentRequest order;
    private int paymentType;
    private String postData;
    /**
     * Matched in onActivityResult, so only the PhonePe transaction's result triggers verification.
     */
    private int requestCode = 1001;
    private Map headers;
    private String txnId;
    private String merchantKey;
    private WeakReference activityRef;

    /**
     * Builds the verification body from the app result. Result code 0 (RESULT_CANCELED), no extras
     * or no STATUS extra all give status=CANCELLED. Otherwise the extra is used as is, not
     * URL-encoded, so a STATUS of X gives status=X.
     */
    private String getStatusString(int resultCode, Intent intent) {
        if (resultCode == 0) {
            return "status=".concat("CANCELLED");
        }
        BaseBundle extras = null;
        if (intent != null) {
            extras = intent.getExtras();
        }
        if (extras == null || extras.getString(this.statusKey) == null) {
            return "status=".concat("CANCELLED");
        }
        return "status=".concat(extras.getString(this.statusKey));
    }

    private void showCancelDialog() {
        // Button -1 is DialogInterface.BUTTON_POSITIVE: it posts to paytxn, tells the callback,
        // logs and finishes. Button -2, BUTTON_NEGATIVE, only closes the dialog and the payment
        // page stays open.
        PhonePeHelper.showAlertDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == -1) {
                    PayUPhonePeActivity.this.postBackClick();
                    PhonePeSession.SINGLETON.getCallback().onBackApprove();
                    PayUPhonePeActivity.this.analytics
                            .log(PhonePeHelper.createEventLog(PayUPhonePeActivity.this.getApplicationContext(),
                                    "PHONEPE_payment_app_response",
                                    "cancel_back_button",
                                    PayUPhonePeActivity.this.merchantKey,
                                    PayUPhonePeActivity.this.txnId));
                    PayUPhonePeActivity.this.finish();
                } else if (which == -2) {
                    PhonePeSession.SINGLETON.getCallback().onBackDismiss();
                    dialogInterface.dismiss();
                }
            }
        },
                getString(StringIds.payu_gpay_ok),
                getString(StringIds.payu_gpay_cancel), null, getString(StringIds.payu_gpay_do_you_really_want_to_cancel_the_transaction));
    }

    /**
     * Marks the WebView as shown and makes it VISIBLE (0) even when nothing is posted, so Back
     * then asks for confirmation. getBytes uses the platform default charset.
     */
    private void postToWebView(String url, String data) {
        if (this.webView != null) {
            this.webViewShown = true;
            this.webView.setVisibility(0);
            if (url != null && data != null) {
                this.webView.postUrl(url, data.getBytes());
            }
        }
    }

    /**
     * Both the txnid and the key are taken from the same URL-style post data, and every analytics
     * event sent from here includes them.
     */
    private void readIntentExtras() {
        this.order = (PaymentRequest) getIntent().getSerializableExtra("paymentRequest");
        this.postData = getIntent().getStringExtra("postdata");
        this.paymentType = getIntent().getIntExtra("payment_type", 0);
        this.txnId = (String) PhonePeHelper.parseQueryString(this.postData).get("txnid");
        this.merchantKey = (String) PhonePeHelper.parseQueryString(this.postData).get("key");
    }

    /**
     * Sends a one-element task array as a POST to the order's return URL, with the body built from
     * the app's result. The task runs on the shared thread-pool executor, and its reply returns to
     * onPayuNetworkAsyncTaskResponse under the name verify_payment.
     */
    private void verifyPayment(int resultCode, Intent intent) {
        PayUNetworkAsyncTaskData[] payUNetworkAsyncTaskDataArr = new PayUNetworkAsyncTaskData[1];
        PayUNetworkAsyncTaskData payUNetworkAsyncTaskData = new PayUNetworkAsyncTaskData();
        payUNetworkAsyncTaskDataArr[0] = payUNetworkAsyncTaskData;
        payUNetworkAsyncTaskData.setUrl(this.order.getReturnUrl());
        payUNetworkAsyncTaskData.setPostData(getStatusString(resultCode, intent));
        payUNetworkAsyncTaskData.setHttpMethod("POST");
        // The reference is read at once here. onPayuNetworkAsyncTaskResponse reads it again to
        // dismiss the dialog that showProgressDialog shows.
        this.activityRef = new WeakReference(this);
        PhonePeHelper.showProgressDialog((Activity) this.activityRef.get(), PhonePeSession.SINGLETON.getView());
        new PayUNetworkAsyncTask(this, "verify_payment").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, payUNetworkAsyncTaskDataArr);
    }

    @Override
    public void onBackPressed() {
        // While the WebView is not shown (intent mode, or before posting), Back reports a failure
        // with null arguments and closes without confirming.
        if (this.webViewShown) {
            showCancelDialog();
            return;
        }
        PhonePeSession.SINGLETON.getCallback().onPaymentOptionFailure((String) null, (String) null);
        finish();
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent intent) {
        super.onActivityResult(reqCode, resultCode, intent);
        if (reqCode == this.requestCode) {
            // Result code -1 is RESULT_OK and 0 is RESULT_CANCELED. Other codes are not logged,
            // but every result for this request code still goes to server verification, so the
            // server decides the outcome.
            if (resultCode == -1) {
                this.analytics.log(PhonePeHelper.createEventLog(this,
                        "phonepe_payment_app_response",
                        "result_ok",
                        this.merchantKey,
                        this.txnId));
            } else if (resultCode == 0) {
                this.analytics.log(PhonePeHelper.createEventLog(this,
                        "phonepe_payment_app_response",
                        "result_cancelled",
                        this.merchantKey,
                        this.txnId));
            }
            verifyPayment(resultCode, intent);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The theme has to be set before setContentView so the layout is inflated with it.
        applyThemeFromIntent();
        setContentView(LayoutIds.activity_phonepe_response);
        this.webView = (WebView) findViewById(ViewIds.wvCollect);
        this.analytics = (PayUAnalytics) new AnalyticsFactory(this).getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS);
        readIntentExtras();
        // Only payment_type 1 uses the PhonePe app; 0, 2 or any other value runs the WebView
        // collect flow.
        if (this.paymentType == 1) {
            startPhonePeIntent();
        } else {
            startWebPayment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PaymentRequest paymentRequest = this.order;
        // The PhonePe SDK session is logged out only when the order turns user caching off.
        // onPaymentTerminate then fires on every destroy, including after a success or failure
        // callback.
        if (paymentRequest != null && !paymentRequest.isUserCacheEnabled()) {
            try {
                com.phonepe.intent.sdk.api.PhonePe.logout();
            } catch (PhonePeInitException e) {
                e.printStackTrace();
            }
        }
        PhonePeSession.SINGLETON.getCallback().onPaymentTerminate();
    }

    @Override
    public void onPayuNetworkAsyncTaskResponse(String response, String taskName) {
        // Replies from tasks with any other name are ignored, and their progress dialog stays
        // open.
        if ("verify_payment".equals(taskName)) {
            PhonePeHelper.dismissProgressDialog((Activity) this.activityRef.get());
            handleResult(response);
        }
    }

    private void applyThemeFromIntent() {
        // The presence of the key is checked first because getInt returns 0 for a missing key.
        // Only value 2 gets the opaque theme.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get("payment_type") != null && getIntent().getExtras().getInt("payment_type") == 2) {
            setTheme(StyleIds.phonepe_opaque_screen);
        }
    }

    private void handleResult(String response) {
        String status = getStatus(response);
        String unmappedStatus = getUnmappedStatus(response);
        this.analytics
                .log(PhonePeHelper.createEventLog(this,
                        "trxn_status_phonepe_sdk",
                        unmappedStatus,
                        this.merchantKey,
                        this.txnId));
        // Only a status equal to failure, ignoring case, counts as a failure. Any other value
        // counts as success, as does any key other than status, while an unparsable reply defaults
        // to failure. For example, {"status":"pending"} calls onPaymentOptionSuccess.
        if (status.equalsIgnoreCase("failure")) {
            PhonePeSession.SINGLETON.getCallback().onPaymentOptionFailure(response, (String) null);
        } else {
            PhonePeSession.SINGLETON.getCallback().onPaymentOptionSuccess(response, (String) null);
        }
        finish();
    }

    private void setupWebView() {
        if (this.webView != null) {
            // Web storage and all cookies are cleared before each session, so no earlier gateway
            // session carries over into this one.
            WebStorage.getInstance().deleteAllData();
            CookieManager.getInstance().removeAllCookies((ValueCallback) null);
            WebSettings settings = this.webView.getSettings();
            settings.setJavaScriptEnabled(true);
            // Exposes the bridge to page JavaScript under the name PayU. JavaScript must be on for
            // the page to reach it.
            this.webView.addJavascriptInterface(new com.payu.phonepe.javascript.JavascriptBridge(this, this.analytics), "PayU");
            // Hidden (GONE, 8) until postToWebView shows it.
            this.webView.setVisibility(8);
            this.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Closes the progress dialog that startWebPayment opened as soon as any page
                    // finishes loading.
                    PhonePeHelper.dismissProgressDialog(PayUPhonePeActivity.this);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                    super.onPageStarted(view, url, bitmap);
                }
            });
        }
    }

    private void startWebPayment() {
        PayULogger.logVerbose("oncreate class name:" + getClass().getCanonicalName());
        setupWebView();
        PhonePeHelper.showProgressDialog(this, PhonePeSession.SINGLETON.getView());
        PayULogger.logVerbose("Postdata:-------------> " + this.postData);
        this.analytics.log(PhonePeHelper.createEventLog(getApplicationContext(),
                "payment_option",
                "phonepe_collect",
                this.merchantKey,
                this.txnId));
        // When either the session payment URL or the post data is null, nothing is posted: the
        // WebView stays hidden and the progress dialog stays open.
        if (PhonePeSession.SINGLETON.getPaymentUrl() != null && this.postData != null) {
            postToWebView(PhonePeSession.SINGLETON.getPaymentUrl(), this.postData);
        }
    }

    private void startPhonePeIntent() {
        this.webViewShown = false;
        // Callback headers are added only for a non-empty callback URL; otherwise the builder gets
        // null headers.
        if (!TextUtils.isEmpty(this.order.getCallbackUrl())) {
            HashMap hashMap = new HashMap();
            this.headers = hashMap;
            hashMap.put("X-CALLBACK-URL", this.order.getCallbackUrl());
            this.headers.put("X-CALLBACK-MODE", "POST");
        }
        TransactionRequest build = new TransactionRequestBuilder().setChecksum(this.order.getChecksum()).setData(this.order.getEncodedData()).setUrl("/v3/debit").setHeaders((HashMap) this.headers).build();
        try {
            this.analytics.log(PhonePeHelper.createEventLog(this, "payment_option", "phonepe_intent", this.merchantKey, this.txnId));
            startActivityForResult(com.phonepe.intent.sdk.api.PhonePe.getTransactionIntent(build), this.requestCode);
        } catch (PhonePeInitException e) {
            this.analytics.log(PhonePeHelper.createEventLog(this, "exception_phone_pe", e.getMessage(), this.merchantKey, this.txnId));
            e.printStackTrace();
            // A PhonePe init failure still goes through verification as a cancelled result, so the
            // server reply decides which callback fires.
            verifyPayment(0, (Intent) null);
        }
    }

    /**
     * Returns the unmappedstatus field or failure when the key is missing or the text is not a
     * JSON object. For example, an empty reply throws JSONException and gives failure.
     */
    public String getUnmappedStatus(String response) {
        String unmappedStatus = "failure";
        try {
            JSONObject jSONObject = new JSONObject(response);
            if (jSONObject.has("unmappedstatus")) {
                unmappedStatus = jSONObject.getString("unmappedstatus");
            }
        } catch (JSONException ignored) {
        }
        return unmappedStatus;
    }

    /**
     * Same rules as getUnmappedStatus for the status field: {"status":"success"} gives success,
     * and unparsable text gives failure.
     */
    public String getStatus(String response) {
        String status = "failure";
        try {
            JSONObject jSONObject = new JSONObject(response);
            if (jSONObject.has("status")) {
                status = jSONObject.getString("status");
            }
        } catch (JSONException ignored) {
        }
        return status;
    }

    protected void postBackClick() {
        // Runs on its own thread because Android forbids network I/O on the main thread. Priority
        // 10 is Thread.MAX_PRIORITY.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // paytxn lives beside the payment URL, on the gateway's host
                    String paytxn = PhonePeSession.SINGLETON.getPaymentUrl().replace("/_payment", "/paytxn");
                    HttpURLConnection connection = new PhonePeHelper().openPostConnection(paytxn, null, -1, new PhonePeHelper().getCookies(PayUPhonePeActivity.this.getApplicationContext(), paytxn));
                    int responseCode;
                    try {
                        // The connection is closed in finally even when reading the response code
                        // throws.
                        responseCode = connection.getResponseCode();
                    } finally {
                        connection.disconnect();
                    }
                    // Only HTTP 200 is logged as success. No outcome changes the flow, and
                    // exceptions are printed and swallowed.
                    if (responseCode != 200) {
                        PayULogger.logVerbose("BackButtonClick - UnSuccessful post to Paytxn");
                        return;
                    }
                    PayULogger.logVerbose("BackButtonClick - Successful post to Paytxn");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.setPriority(10);
        thread.start();
    }
}
