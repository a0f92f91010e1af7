/*
 * Runs one payment attempt in one of three ways, chosen by the "paymentway" extra: "collect" posts
 * form data into a WebView, "embedded" asks the wallet payments client for payment data, and
 * "intent" hands the raw payment response to IntentFlowHandler to launch a payment app. onCreate
 * reads the extras, parses the payment response into a PaymentDetails2 and picks the flow. Results
 * come back through onActivityResult, which decides between HTTP verification through
 * IntentFlowHandler and socket verification through SocketHandler. Socket outcomes arrive on the
 * PayUSocketEventListener methods. Every outcome is reported to the callback held by
 * GPayConfig.SINGLETON.
 */
package com.payu.gpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.apps.nbu.paisa.inapp.client.api.PaymentsClient;
import com.google.android.apps.nbu.paisa.inapp.client.api.Wallet;
import com.google.android.apps.nbu.paisa.inapp.client.api.WalletUtils;
import com.payu.gpay.intent.IntentFlowHandler;
import com.payu.gpay.intent.PayUJavascriptBridge;
import com.payu.gpay.utils.GPayConfig;
import com.payu.gpay.utils.GPayLogger;
import com.payu.gpay.utils.GPayUtils;
import com.payu.payuanalytics.analytics.factory.AnalyticsFactory;
import com.payu.payuanalytics.analytics.model.AnalyticsType;
import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.interfaces.PayUSocketEventListener;
import com.payu.socketverification.socket.SocketHandler;
import com.payu.socketverification.socket.SocketPaymentResponse;

import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the socket listener so SocketHandler can call back here with socket creation,
 * results, errors and cancellation.
 */
public class GPayResponseActivity extends Activity implements PayUSocketEventListener {

    /**
     * Request code for the embedded-flow call to loadPaymentData; onActivityResult compares
     * against it to route the result.
     */
    private final int gpayRequestCode;
    private WebView webView;
    /**
     * postData is a query string; its "txnid" parameter supplies both txnId and the txn id stored
     * in the parsed details.
     */
    private String postData, merchantKey;
    private  String txnId;
    /**
     * Stays null when the "_payment_response" extra is missing, is not valid JSON or lacks
     * required merchant fields.
     */
    private PaymentDetails2 paymentResponse;
    private String paymentWay;
    private PaymentsClient paymentsClient;
    private IntentFlowHandler intentHandler;
    /**
     * Set only in the embedded flow from int extras; a value of 1 adds the card or UPI method to
     * the request, and an absent extra reads as 0.
     */
    private int isCardInAppFlow;
    private int isUpiInAppFlow;
    /**
     * True only while the collect WebView has been loaded; onBackPressed uses it to choose between
     * the confirm dialog and an immediate failure report.
     */
    private boolean webViewActive;
    private PayUAnalytics analytics;
    /**
     * Built fresh in startSocketVerification from paymentResponse and handed to
     * SocketHandler.createSocket.
     */
    private SocketPaymentResponse socketResponse;
    /**
     * Kept so onDestroy can dismiss a back-confirm dialog that is still showing.
     */
    private AlertDialog dialog;

    public GPayResponseActivity() {
        super();
        // Matches the request code checked in onActivityResult; the intent-flow result is routed
        // by 103 instead.
        gpayRequestCode = 101;
    }

    /**
     * Parses the payment response JSON into payment details.
     * @param jsonObject
     * @return PaymentDetails2, or null when merchant info is missing
     */
    private PaymentDetails2 parseResponse(JSONObject jsonObject) {
        GPayLogger.log("Json  " + jsonObject);
        // optString yields an empty string for a missing key, so this check rejects both absent
        // and blank values of the three required fields.
        if (TextUtils.isEmpty(jsonObject.optString("returnUrl"))
                || TextUtils.isEmpty(jsonObject.optString("merchantVpa"))
                || TextUtils.isEmpty(jsonObject.optString("referenceId"))) {
            if (GPayConfig.SINGLETON.getPayUGPayCallback() != null) {
                // Error code 3 goes to the callback; the caller then keeps paymentResponse null,
                // which blocks every flow except collect in onCreate.
                GPayConfig.SINGLETON.getPayUGPayCallback().onGpayErrorReceived(3, "Merchant Info Not present.");
            }
            return null;
        }
        PaymentDetails2 paymentDetails = new PaymentDetails2();
        paymentDetails.setMerchantName(jsonObject.optString("merchantName"));
        paymentDetails.setMerchantVpa(jsonObject.optString("merchantVpa"));
        paymentDetails.setReferenceId(jsonObject.optString("referenceId"));
        paymentDetails.setReturnUrl(jsonObject.optString("returnUrl"));
        paymentDetails.setAmount(jsonObject.optString("amount"));
        // Reads the txn id from postData, so postData must be assigned before this method runs, as
        // onCreate does.
        paymentDetails.setTxnId((String)GPayUtils.getQueryMap(postData).get("txnid"));
        paymentDetails.setVpaRegex(jsonObject.optString("vpaRegex"));
        paymentDetails.setMcc(jsonObject.optString("mcc"));
        // optBoolean returns false when the key is missing, which leaves card payment marked
        // unsupported.
        paymentDetails.setCardSupported(jsonObject.optBoolean("cardSupported"));
        paymentDetails.setAllowedCardNetworks(jsonObject.optString("allowedCardNetworks"));

        // Socket settings are kept as raw strings; verifyUpiStatus later compares upiPushDisabled
        // against "0" to pick socket or HTTP verification.
        SocketPaymentResponse socketPaymentResponse = new SocketPaymentResponse();
        socketPaymentResponse.setUpiPushDisabled(jsonObject.optString("upiPushDisabled"));
        socketPaymentResponse.setPushServiceUrl(jsonObject.optString("pushServiceUrl"));
        socketPaymentResponse.setUpiServicePollInterval(jsonObject.optString("upiServicePollInterval"));
        socketPaymentResponse.setSdkUpiPushExpiry(jsonObject.optString("sdkUpiPushExpiry"));
        socketPaymentResponse.setSdkUpiVerificationInterval(jsonObject.optString("sdkUpiVerificationInterval"));
        paymentDetails.setSocketPaymentResponse(socketPaymentResponse);

        return paymentDetails;
    }

    /**
     * It is used to generate the payment data for embedded flow.
     * @param paymentDetails
     * @return JSONObject
     */
    private JSONObject buildPaymentDataJson(PaymentDetails2 paymentDetails) {
        JSONObject object = new JSONObject();
        // The if guards the whole try/catch; its else branch below handles a null details object.
        if(paymentDetails!=null)
        try {
            JSONArray array = new JSONArray();
            GPayLogger.log("Current FLow " + GPayConfig.SINGLETON.getCurrentPaymentType());
            // Methods are added in the order UPI then CARD; if neither flag is 1 or cards are not
            // supported, allowedPaymentMethods is sent as an empty array.
            if (isUpiInAppFlow==1) {
                array.put(buildPaymentMethod("UPI"));
            }
            if (isCardInAppFlow==1 && GPayUtils.isCardPaymentSupported(paymentDetails)) {
                array.put(buildPaymentMethod("CARD"));
            }
            JSONObject transactionObject = new JSONObject();
            transactionObject.put("totalPriceStatus", "FINAL");
            transactionObject.put("totalPrice", paymentDetails.getAmount());
            transactionObject.put("currencyCode", "INR");
            if (paymentDetails.getMerchantName() != null) {
                // The note is merchant name plus " Order Id " plus the order id, only when a
                // merchant name is present.
                transactionObject.put("transactionNote", paymentDetails.getMerchantName() + " Order Id " + paymentDetails.getOrderId());
            }

            object.put("apiVersion", 2);
            object.put("apiVersionMinor", 0);
            object.put("allowedPaymentMethods", array);
            object.put("transactionInfo", transactionObject);

        } catch (JSONException jsonException) {
            // On a JSON failure the partly filled object is still returned and sent to the
            // payments client.
            if (GPayConfig.SINGLETON.getPayUGPayCallback() != null)
                GPayConfig.SINGLETON.getPayUGPayCallback().onGpayErrorReceived(2, "Please check input data.");
        }
        else{
            // With null details the callback receives code 2, the activity finishes and an empty
            // object is returned.
            GPayConfig.SINGLETON.getPayUGPayCallback().onGpayErrorReceived(2, "Payment Response Getting Null...");
            finish();
        }
        return object;
    }

    /**
     * It is used to build the payment method for embedded flow
     * @param type
     * @return JSONObject
     */
    private JSONObject buildPaymentMethod(String type) {
        // Reads merchant data from the paymentResponse field rather than a parameter, so it must
        // only run after onCreate has parsed the response.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            JSONObject parameterObject = new JSONObject();
            JSONObject tokenizationSpecObj = new JSONObject();
            if(type.equals("UPI")) {
                tokenizationSpecObj.put("type", "DIRECT");
                // UPI uses DIRECT tokenization with the merchant VPA, return URL and reference id,
                // plus txnId taken from postData.
                parameterObject.put("payeeVpa", paymentResponse.getMerchantVpa());
                parameterObject.put("payeeName", paymentResponse.getMerchantName());
                parameterObject.put("referenceUrl", paymentResponse.getReturnUrl());
                parameterObject.put("mcc", paymentResponse.getMcc());
                parameterObject.put("transactionReferenceId", paymentResponse.getReferenceId());
                parameterObject.put("transactionId", txnId);
            }else if(type.equals("CARD")){
                // Cards use PAYMENT_GATEWAY tokenization, with the merchant key as gateway
                // merchant id and the reference id as gateway transaction id.
                tokenizationSpecObj.put("type","PAYMENT_GATEWAY");

                JSONObject paramObj = new JSONObject();
                paramObj.put("gateway","payuindia");
                paramObj.put("gatewayMerchantId",merchantKey);
                paramObj.put("gatewayTransactionId",paymentResponse.getReferenceId());
                tokenizationSpecObj.put("parameters",paramObj);

                JSONArray cardNetworkArr = new JSONArray();
                ArrayList<String> cardsArrayList = GPayUtils.getCardNetworks(paymentResponse.getAllowedCardNetworks());

                // Network mapping example: a list containing "CC" yields exactly
                // ["VISA","MASTERCARD"], while ["MAST","VISA"] becomes ["MASTERCARD","VISA"], and
                // any other code is passed through unchanged.
                if(cardsArrayList.contains("CC")){

                    cardNetworkArr.put("VISA");
                    cardNetworkArr.put("MASTERCARD");
                }else{
                    for(int i=0;i<cardsArrayList.size();i++){
                       if(cardsArrayList.get(i).equals("MAST")){
                           cardNetworkArr.put("MASTERCARD");
                       }else {
                           cardNetworkArr.put(cardsArrayList.get(i));
                       }
                    }
                }

                parameterObject.put("allowedCardNetworks",cardNetworkArr);
            }
            jsonObject.put("parameters", parameterObject);
            jsonObject.put("tokenizationSpecification", tokenizationSpecObj);

        } catch (JSONException jsonException) {
            // Returning null makes array.put in buildPaymentDataJson add a null entry for this
            // method.
            return null;
        }
        return jsonObject;
    }

    private void startCollectFlow() {
        GPayLogger.log("oncreate class name:" + getClass().getCanonicalName());
        // The WebView is configured, and hidden, before the post so that the JavaScript bridge and
        // URL handling are in place for the first page.
        configureWebView();
        if (!isFinishing() && !isDestroyed()) {
            // The progress dialog shown here is dismissed by onPageFinished once the posted page
            // loads.
            GPayUtils.showProgressDialog(this, GPayConfig.SINGLETON.getPayUCustomDialogView());
        }
        GPayLogger.log("Postdata:-------------> " + postData);
        analytics.log(GPayUtils.getLogMessage(this.getApplicationContext(), "gpay_payment_option", "gpay_collect", merchantKey, txnId, "info"));
        postWebUrl(GPayConfig.SINGLETON.getPostUrl(), postData);

    }

    private void startEmbeddedFlow(Bundle bundle) {
        // Cleared so a back press reports failure directly instead of asking for confirmation.
        webViewActive = false;
        analytics.log(GPayUtils.getLogMessage(this.getApplicationContext(), "gpay_payment_option", "gpay_inapp", merchantKey, txnId, "info"));
        String paymentData = buildEmbeddedPaymentData();
        GPayLogger.log("Response GPay Embedded flow" + paymentData);

        try {
            paymentsClient = Wallet.getPaymentsClient();
            // The result comes back in onActivityResult under gpayRequestCode and is parsed there
            // only when the current type is IN_APP.
            paymentsClient.loadPaymentData(this, paymentData, gpayRequestCode);
        } catch (NoSuchAlgorithmException e) {
            analytics.log(GPayUtils.getLogMessage(this.getApplicationContext(), "gpay_payment_option", "embed_fail_intent_fallback", merchantKey, txnId, "info"));
            // If the payments client throws NoSuchAlgorithmException, the same extras are reused
            // to fall back to the intent flow.
            startIntentFlow(bundle);
        }
    }

    /**
     * Requires paymentResponse to be parsed, since it reads the socket settings from it.
     */
    private void verifyUpiStatus(String status,String paymentType) {
        // Only the exact string "0" enables socket verification; null, empty or any other value
        // falls through to HTTP verification.
        if(paymentResponse.getSocketPaymentResponse().getUpiPushDisabled()!=null&& paymentResponse.getSocketPaymentResponse().getUpiPushDisabled().equals("0")){
            analytics.log(GPayUtils.getLogMessage(this.getApplicationContext(), "upi_socket", "push_enabled", merchantKey, txnId, "info"));
            startSocketVerification();
        }else {
            analytics.log(GPayUtils.getLogMessage(this.getApplicationContext(), "long_polling_from"  , "verify_using_http", merchantKey, txnId, "info"));
            if (!isFinishing() && !isDestroyed())
            intentHandler.verifyPayment(status,null,this,paymentResponse,paymentType);
        }
    }

    private void showBackConfirmDialog() {

        // Positive button: notify the gateway in the background, report onBackApprove and finish;
        // negative button: dismiss and report onBackDismiss.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {
                        postBackClickToPaytxn();
                        if (GPayConfig.SINGLETON.getPayUGPayCallback() != null)
                            GPayConfig.SINGLETON.getPayUGPayCallback().onBackApprove();
                        analytics.log(GPayUtils.getLogMessage(GPayResponseActivity.this.getApplicationContext(), "tez_payment_app_response", "cancel_back_button", merchantKey, txnId, "info"));

                        if (!isFinishing() && !isDestroyed())
                            finish();
                        break;
                    }
                    case DialogInterface.BUTTON_NEGATIVE: {
                        dialog.dismiss();
                        if (GPayConfig.SINGLETON.getPayUGPayCallback() != null)
                            GPayConfig.SINGLETON.getPayUGPayCallback().onBackDismiss();

                        break;
                    }
                }
            }
        };
        if (!isFinishing() && !isDestroyed()) {
            AlertDialog.Builder builder = GPayUtils.getAlertDialogBuilder(this, dialogClickListener, getString(R.string.payu_gpay_ok), getString(R.string.payu_gpay_cancel), null, getString(R.string.payu_gpay_do_you_really_want_to_cancel_the_transaction));
            // The builder is created and shown only when a callback is registered, and the
            // callback gets the builder first so it can change it before create.
            if (GPayConfig.SINGLETON.getPayUGPayCallback() != null) {
                GPayConfig.SINGLETON.getPayUGPayCallback().onBackButton(builder);
                dialog = builder.create();
                dialog.show();
            }
            return;
        }
    }

    private void startIntentFlow(Bundle bundle) {
        webViewActive = false;
        // Both the raw response extra and postData are needed, since the raw string and postData
        // are what the handler receives.
        if(bundle.get("_payment_response") == null || postData ==null){
            return;
        }
        analytics.log(GPayUtils.getLogMessage(this.getApplicationContext(), "gpay_payment_option", "gpay_intent", merchantKey, txnId, "info"));
        if (!isFinishing() && !isDestroyed())
        intentHandler.launchPaymentApp(getIntent().getExtras().getString("_payment_response"),postData,this);
    }

    private void initIntentHandler(String data) {
        // When the activity is already finishing, intentHandler stays null; later uses are behind
        // the same finishing/destroyed checks.
        if(!isFinishing() && !isDestroyed())
        intentHandler = new IntentFlowHandler(this,data);
    }

    private void postWebUrl(String postUrl, String postData) {
        if (webView != null) {
            // Marks the collect page as active and shows the WebView, so back presses from now on
            // go to the confirm dialog.
            webViewActive = true;
            webView.setVisibility(View.VISIBLE);
            // getBytes uses the platform default charset to encode the form body.
            webView.postUrl(postUrl,postData.getBytes());
        }
    }


    private void populateSocketResponse(){
        // Combines the reference id and txnId with the socket timing and URL settings parsed in
        // parseResponse; socketResponse must already exist.
        socketResponse.setReferenceId(paymentResponse.getReferenceId());
        socketResponse.setTxnId(txnId);
        socketResponse.setUpiPushDisabled(paymentResponse.getSocketPaymentResponse().getUpiPushDisabled());
        socketResponse.setUpiServicePollInterval(paymentResponse.getSocketPaymentResponse().getUpiServicePollInterval());
        socketResponse.setSdkUpiPushExpiry(paymentResponse.getSocketPaymentResponse().getSdkUpiPushExpiry());
        socketResponse.setSdkUpiVerificationInterval(paymentResponse.getSocketPaymentResponse().getSdkUpiVerificationInterval());
        socketResponse.setPushServiceUrl(paymentResponse.getSocketPaymentResponse().getPushServiceUrl());
    }

    private void onSuccessStatus(String status){
        // Only a case-insensitive "success" is forwarded; any other status is left to the
        // verification calls that follow in onActivityResult.
        if("success".equalsIgnoreCase(status)){
            intentHandler.handleSuccessStatus(status,paymentResponse);

        }
    }

    private String buildEmbeddedPaymentData()
    {
        // String.valueOf turns the JSONObject into its JSON text, which loadPaymentData expects as
        // a string.
        return String.valueOf(buildPaymentDataJson(paymentResponse));
    }

    private void applyCollectTheme() {
        // Runs before setContentView in onCreate because a theme set after the layout is inflated
        // does not apply to those views.
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().get("paymentway") != null
                && getIntent().getExtras().getString("paymentway").equals("collect")) {
            setTheme(R.style.gpay_opaque_screen);
        }
    }

    private void startSocketVerification(){
        analytics.log(GPayUtils.getLogMessage(this.getApplicationContext(), "verify_type", "socket", merchantKey, txnId, "info"));
        socketResponse = new SocketPaymentResponse();
        populateSocketResponse();
        // Passing this as the listener makes SocketHandler call onSocketCreated, which then starts
        // socket events.
        SocketHandler.getInstance().createSocket(socketResponse,this,this);
    }

    private void configureWebView() {

        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            // Exposes PayUJavascriptBridge to page scripts under the global name "PayU";
            // JavaScript must be enabled for that to work.
            webView.addJavascriptInterface(new PayUJavascriptBridge(this, analytics), "PayU");
            webView.setVisibility(View.GONE);

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Dismisses the progress dialog started in startCollectFlow once any page
                    // finishes loading.
                    if (!isFinishing() && !isDestroyed())
                        GPayUtils.dismissProgressDialog(GPayResponseActivity.this);

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    final String url = request.getUrl().toString();


                    // For an intent-scheme URL with a browser_fallback_url extra, the fallback is
                    // loaded in this WebView and the navigation is consumed by returning true.
                    if (url != null && url.startsWith("intent")) {


                        try {


                            Intent intent = Intent.parseUri(url,
                                    Intent.URI_INTENT_SCHEME);

                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");

                            if (fallbackUrl != null) {

                                view.loadUrl(fallbackUrl);
                                return true;

                            }

                        } catch (URISyntaxException e) {

                        }

                    }
                    // False lets the WebView load the URL itself.
                    return false;
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                    return super.onJsConfirm(view, url, message, result);
                }
            });


        }
    }

    /**
     * Maps a numeric error code to a status label, logs it and returns it; for example 405 gives
     * "merchant_account_error", while an unlisted code such as the default 8 gives
     * "internal_error".
     */
    String mapErrorCode(int errorCode) {

        String status="internal_error";

        switch (errorCode) {
            case 409:
                status = "buyer_account_error";

                break;
            case 10:
                status = "developer_error";
                break;
            case 405:
                status = "merchant_account_error";
                break;
            case 412:
                status = "unsupported_api_version";
                break;
        }
        analytics.log(GPayUtils.getLogMessage(this.getApplicationContext(), "tez_payment_app_response", status, merchantKey, txnId, "info"));

        return status;

    }

    @Override
    public void errorReceived(int errorCode,String errorMsg) {
        GPayLogger.log("Error Received "+errorMsg);
        // Socket error code 1003 is treated as a prompt to verify the payment over HTTP with a
        // "success" status; every other code reports failure with the message.
        if(errorCode ==1003){
            if (!isFinishing() && !isDestroyed())
            intentHandler.verifyPayment("success","success",this,paymentResponse,null);
        }else {
            if (GPayConfig.SINGLETON.getPayUGPayCallback() != null) {
                GPayConfig.SINGLETON.getPayUGPayCallback().onPaymentFailure(errorMsg, null);
            }
        }
    }



    @Override
    public void getSocketResult(String referenceId, String message, String status,boolean verifyApi) {
        // Only an exact "success" counts as success; any other status, including different case,
        // reports failure, and the activity finishes either way.
        if(status.equals("success")){
            analytics.log(GPayUtils.getLogMessage(this.getApplicationContext(), "trxn_status_gpay_sdk", "success_transaction", merchantKey, txnId, "info"));
            if(GPayConfig.SINGLETON.getPayUGPayCallback()!=null) {
                GPayConfig.SINGLETON.getPayUGPayCallback().onPaymentSuccess(message, null);
            }
        }else {
            analytics.log(GPayUtils.getLogMessage(this.getApplicationContext(), "trxn_status_gpay_sdk", "failure_transaction", merchantKey, txnId, "error"));
            if(GPayConfig.SINGLETON.getPayUGPayCallback()!=null)
                GPayConfig.SINGLETON.getPayUGPayCallback().onPaymentFailure(message,null);
        }
        if (!isFinishing() && !isDestroyed())
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==gpayRequestCode) {

            switch (resultCode) {
                case Activity.RESULT_OK:
                    // Results are acted on only while the current payment type is IN_APP, which
                    // onCreate sets for the embedded flow.
                    if (GPayConfig.SINGLETON.getCurrentPaymentType()== PaymentFlow.IN_APP) {

                        String paymentData = WalletUtils.getPaymentDataFromIntent(data);
                        GPayLogger.log("Payment Data "+paymentData);
                        try {
                            JSONObject jsonObject = new JSONObject(paymentData);
                            // The status is nested: paymentMethodData.tokenizationData.token is a
                            // JSON string whose signedMessage is another JSON string holding
                            // paymentMethodDetails.status.
                            String paymentType = jsonObject.optJSONObject("paymentMethodData").getString("type");
                            String token = jsonObject.optJSONObject("paymentMethodData").optJSONObject("tokenizationData").optString("token");
                            JSONObject tokenObject = new JSONObject(token);
                            JSONObject signedMesasge = new JSONObject(tokenObject.optString("signedMessage"));
                            GPayLogger.log("Status>>>>> "+signedMesasge.optJSONObject("paymentMethodDetails").optString("status"));

                            onSuccessStatus(signedMesasge.optJSONObject("paymentMethodDetails").optString("status"));
                            // UPI payments may verify by socket or HTTP through verifyUpiStatus;
                            // any other type, such as CARD, goes straight to HTTP verification.
                            if(paymentType.equalsIgnoreCase("UPI")){
                                analytics.log(GPayUtils.getLogMessage(this.getApplicationContext(), "tez_payment_app_response", paymentData, merchantKey, txnId, "info"));

                                verifyUpiStatus(signedMesasge.optJSONObject("paymentMethodDetails").optString("status") ,paymentType);

                            }else {

                                analytics.log(GPayUtils.getLogMessage(this.getApplicationContext(), "tez_payment_app_response_not_tez", paymentData, merchantKey, txnId, "info"));
                                if (!isFinishing() && !isDestroyed())
                                intentHandler.verifyPayment(signedMesasge.optJSONObject("paymentMethodDetails").optString("status") ,null,this,paymentResponse,paymentType);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON at any level reports error code 3 instead of a
                            // verification.
                            analytics.log(GPayUtils.getLogMessage(this.getApplicationContext(), "tez_payment_app_response","Getting incorrect response from Google.", merchantKey, txnId, "error"));
                            if(GPayConfig.SINGLETON.getPayUGPayCallback()!=null){
                                GPayConfig.SINGLETON.getPayUGPayCallback().onGpayErrorReceived(3,"Getting incorrect response from Google.");
                            }
                        }
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    if (GPayConfig.SINGLETON.getCurrentPaymentType()== PaymentFlow.IN_APP) {
                        GPayLogger.log("Payment Data Cancelled <> ");
                        analytics.log(GPayUtils.getLogMessage(this.getApplicationContext(), "tez_payment_app_response", "cancelled", merchantKey, txnId, "info"));
                        if (!isFinishing() && !isDestroyed())
                        intentHandler.verifyPayment("cancel","cancelled",this,paymentResponse,null);
                    }
                    break;
                // Result code 1 carries an error; its extras are dumped to the verbose log before
                // the error code is mapped.
                case 1:
                    if (GPayConfig.SINGLETON.getCurrentPaymentType()== PaymentFlow.IN_APP) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            for (String key : bundle.keySet()) {
                                Log.v("GPAY_SDK", key + " : " + (bundle.get(key) != null ? bundle.get(key) : "NULL"));
                            }
                        }
                        // Defaults to 8 when the extra is missing, which mapErrorCode turns into
                        // "internal_error".
                        int errorCode = data.getIntExtra("errorCode", 8);
                        analytics.log(GPayUtils.getLogMessage(this.getApplicationContext(), "tez_payment_app_response", "failure", merchantKey, txnId, "info"));

                        if(!isFinishing() && !isDestroyed()) {
                            intentHandler.verifyPayment("fail",mapErrorCode(errorCode), this, paymentResponse, null);
                        }
                    }
                    break;
            }
        }else if(requestCode==103){
           if(resultCode==RESULT_OK && data!=null){

               String status = data.getStringExtra("Status");
               // Status example: "SUCCESS" matches here, "FAILURE" takes the direct failure
               // branch, and "SUBMITTED" or a null status lands in the last branch.
               if("success".equalsIgnoreCase(status)) {
                   analytics.log(GPayUtils.getLogMessage(this.getApplicationContext(), "tez_payment_app_response", "success", merchantKey, txnId, "info"));

                   verifyUpiStatus("success","INTENT");

                   GPayLogger.log("Is UpiDisabled ... " + paymentResponse.getSocketPaymentResponse().getUpiPushDisabled());


                   GPayLogger.log("Success return");
               }else if(status!=null  && !status.equalsIgnoreCase("success") && !status.equalsIgnoreCase("SUBMITTED")){
                   GPayLogger.log("Failure return");
                   analytics.log(GPayUtils.getLogMessage(this.getApplicationContext(), "tezresponse_from_psp", "failure", merchantKey, txnId, "info"));

                   // Unlike the other branches, this failure skips socket verification and
                   // verifies over HTTP straight away.
                   intentHandler.verifyPayment("failure", "response_from_psp",this,paymentResponse,null);
               }else{
                   analytics.log(GPayUtils.getLogMessage(this.getApplicationContext(), "tez_payment_app_response", "failure", merchantKey, txnId, "info"));

                   verifyUpiStatus("failure","INTENT");

               }
           }else{
               GPayLogger.log("Cancel return");
               analytics.log(GPayUtils.getLogMessage(this.getApplicationContext(), "tez_payment_app_response", "cancel", merchantKey, txnId, "info"));

               if (!isFinishing() && !isDestroyed())
               intentHandler.verifyPayment("cancel","cancelled",this,paymentResponse,null);
           }

        }

    }

    @Override
    public void onBackPressed() {
        // Once the collect page is loaded, the user must confirm; otherwise failure is reported,
        // but the activity finishes only when a callback is registered.
        if (webViewActive) {
            showBackConfirmDialog();
        } else {
            if(GPayConfig.SINGLETON.getPayUGPayCallback()!=null) {
                GPayConfig.SINGLETON.getPayUGPayCallback().onPaymentFailure(null,null);
                if (!isFinishing() && !isDestroyed())
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Must come before setContentView so the opaque theme applies to the collect layout.
        applyCollectTheme();

        setContentView(R.layout.activity_tez_response);
        this.webView = (WebView) findViewById(R.id.wvCollect);

        analytics = (PayUAnalytics) new AnalyticsFactory(getApplicationContext()).getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS);



        // SocketHandler is told of the activity early, before any flow may create a socket.
        SocketHandler.getInstance().onActivityCreated(this,this);

        if (getIntent() != null && getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle1 = getIntent().getExtras();
            // postData is read first because both txnId and parseResponse read the "txnid" from
            // it.
            postData = bundle1.getString("postdata");
            txnId = (String) GPayUtils.getQueryMap(postData).get("txnid");
            initIntentHandler(postData);
            merchantKey = bundle1.getString("merchantKey");
            if (bundle1.get("_payment_response") != null) {
                try {
                    paymentResponse = parseResponse(new JSONObject(bundle1.getString("_payment_response")));
                } catch (JSONException e) {
                    if (GPayConfig.SINGLETON.getPayUGPayCallback() != null)
                        GPayConfig.SINGLETON.getPayUGPayCallback().onGpayErrorReceived(2, "Please check input data.");
                }
            }
            // Any flow runs when the response parsed, but "collect" (any case) runs even without
            // it; the switch below matches exact lowercase values, and any other value does
            // nothing.
            if ((bundle1.get("paymentway") != null && paymentResponse != null) || (bundle1.getString("paymentway") != null && "collect".equalsIgnoreCase(bundle1.getString("paymentway")))) {
                paymentWay = bundle1.getString("paymentway");
                GPayLogger.log("Payment Way final " + paymentWay);
                switch (paymentWay) {

                    case "collect":
                        startCollectFlow();
                        break;
                    case "embedded":
                        // Flags are read before startEmbeddedFlow, since buildPaymentDataJson
                        // decides from them which methods to request.
                        isCardInAppFlow=bundle1.getInt("isCardInAppFlow");
                        isUpiInAppFlow=bundle1.getInt("isUpiInAppFlow");
                        // The payment type must be set before the flow starts so onActivityResult
                        // accepts the result for this flow.
                        GPayConfig.SINGLETON.setCurrentPaymentType(PaymentFlow.IN_APP);
                        startEmbeddedFlow(bundle1);
                        break;
                    case "intent":
                        GPayConfig.SINGLETON.setCurrentPaymentType(PaymentFlow.INTENT);
                        startIntentFlow(bundle1);
                        break;

                }

            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        GPayLogger.log("Gpay Activity Destroy");

        // Every destroy releases the socket link, closes the dialog and reports
        // onPaymentTerminate, whatever outcome was reported earlier.
        SocketHandler.getInstance().onActivityDestroyed(this);

        if(dialog != null)
            dialog.dismiss();

        if(GPayConfig.SINGLETON.getPayUGPayCallback()!=null){
            GPayConfig.SINGLETON.getPayUGPayCallback().onPaymentTerminate();
        }

        // The progress dialog is held in a static field of GPayUtils, so it is dismissed and
        // cleared here to avoid keeping this activity's window.
        if(GPayUtils.progressDialog !=null && GPayUtils.progressDialog.isShowing()){
            GPayUtils.progressDialog.dismiss();
        }
        GPayUtils.progressDialog = null;

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Forwards the pause to SocketHandler.
        SocketHandler.getInstance().onActivityPaused(this);
    }

    @Override
    public void onSocketCreated() {
        // Second step of socket setup: SocketHandler calls this after createSocket, and events are
        // started with the merchant key and txn id.
        SocketHandler.getInstance().startSocketEvents(merchantKey,txnId,this, GPayConfig.SINGLETON.getPayUCustomDialogView());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void postBackClickToPaytxn() {

        // The request runs on a new thread because Android does not allow network calls on the
        // main thread; finish() in the dialog handler does not wait for it.
        Thread checkBackPressUrlThread = new Thread(new Runnable() {
            public void run() {
                try {


                    GPayUtils post = new GPayUtils();

                    // paytxn lives beside the payment URL, on the gateway's host
                    String paytxn = GPayConfig.SINGLETON.getPostUrl().replace("/_payment", "/paytxn");
                    // Sends a request with the cookies stored for the paytxn URL; for example
                    // ".../_payment" becomes ".../paytxn". Only a 200 response is logged as
                    // successful.
                    if (post.getHttpsConnection(paytxn,null, -1,new GPayUtils().getCookies(GPayResponseActivity.this
                            .getApplicationContext(), paytxn)).getResponseCode() == 200) {
                        GPayLogger.log("BackButtonClick - Successful post to Paytxn");
                    } else {
                        GPayLogger.log("BackButtonClick - UnSuccessful post to Paytxn");
                    }
                } catch (Exception e) {

                }
            }
        });
        checkBackPressUrlThread.setPriority(Thread.MAX_PRIORITY);
        checkBackPressUrlThread.start();
    }

    @Override
    public void transactionCancelled() {
        if(!isFinishing() && !isDestroyed()){
            // A socket-side cancel is verified over HTTP with a "cancel" status.
            intentHandler.verifyPayment("cancel",null,this,paymentResponse,null);
        }
    }
}
