/*
 * Runs one payment in a WebView. onViewCreated reads the CustomBrowserConfig argument, wires the
 * web clients and the "PayU" JavaScript object, and then either shows server-supplied HTML or
 * posts the payment data to the post URL. Page calls are moved to the main thread through
 * onUiThread. The OTP steps drive a CbOtpBottomSheet, and an SMS receiver feeds it codes. A
 * gateway result starts a timer that waits for the merchant page. sendResult ends the payment
 * once, guarded by resultSent, and an approved back press sets the same flag, so onDestroy reports
 * termination only when neither happened.
 */
package com.payu.custombrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.payu.custombrowser.bean.CustomBrowserConfig;
import com.payu.custombrowser.bean.CustomBrowserSingleton;
import com.payu.custombrowser.cbinterface.CbBottomSheetEventListener;
import com.payu.custombrowser.util.BrowserUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The bank page: a WebView that posts the payment to the gateway and follows it to the bank. The
 * page talks to it through the JavaScript object "PayU":
 * <ul>
 *   <li>bankFound(json): the names of the page's own functions, by action (otp, pin, regen_otp,
 *   process_otp); Bank calls them with "javascript:" urls.</li>
 *   <li>enterOtp, chooseFasterAction, incorrectOtp, retryOtp, enterManually, onBankError: shown in
 *   the OTP bottom sheet.</li>
 *   <li>onPayuSuccess / onPayuFailure(gateway response), then onSuccess / onFailure(merchant
 *   response) from the success or failure page: the result. Without the merchant's answer the
 *   result goes out after the merchant response timeout.</li>
 * </ul>
 */
public class Bank extends Fragment implements CbBottomSheetEventListener {
    /** The custom browser's version; the crash logger reads it by reflection. */
    public static final String Version = "7.16.7";
    /**
     * Read by addEventAnalytics as merchant_key. Being static, it is shared by all instances.
     */
    public static String keyAnalytics;
    /**
     * Set from the config in onViewCreated and sent as txnid with every analytics event. Being
     * static, a later Bank overwrites it.
     */
    public static String transactionID;
    /**
     * Wall-clock millis taken just before the first load in onViewCreated.
     */
    public static long pageStartTime;

    /**
     * Matches six to eight digits with no digit on either side. In "OTP 1234567 ref 98765432109",
     * find returns 1234567, and no part of the 11-digit run can match.
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("(?<!\\d)\\d{6,8}(?!\\d)");

    public WebView cbWebView;
    public CustomBrowserConfig customBrowserConfig;
    /** The page's function for each action, e.g. {"process_otp":"submitOtp","pin":"usePassword()"}. */
    JSONObject jsFunctions = new JSONObject();
    /**
     * The last code onOtpRead took from an SMS.
     */
    String currentOtp = "";
    /**
     * Set to "Otp Page" by enterOtp, and sent as "Page type" by logCBAnalytics; it is empty until
     * then.
     */
    String pageType = "";
    String savedOtpInfo;
    /** The info of the last OTP page that offered regenerate; null once it was used. */
    String resendOtpData;
    /** Why the sheet is where it is: 1 manual entry, 2 waiting, 5 auto-submitting, 6 choosing. */
    int otpReason;
    long remainingOtpWaitTime;
    /**
     * isListenerAttached keeps attachOtpListener to one receiver until stopListeners clears it.
     * isS2SHtmlSupport marks that the page came as HTML rather than as a post.
     */
    boolean autoApprove, autoSelectOtp, isOtpRegenerated, isListenerAttached, passwordClicked,
            passwordOptionSelected, isSurePayValueLoaded, isS2SHtmlSupport, isCbBottomSheetExpanded,
            isSnoozeActive;
    Intent snoozeIntent;
    /**
     * The sheet on screen, or null after a cancel, a result or a back press. showBottomSheet makes
     * a new one when needed.
     */
    CbOtpBottomSheet bottomSheetFragment;

    private ProgressBar progressBar;
    /**
     * The gateway's response, from onPayuSuccess or onPayuFailure or from a verify call. It is
     * handed to the host together with the merchant's answer.
     */
    private String payuResponse;
    /**
     * The gateway outcome, kept for the timer, which has no merchant answer of its own.
     */
    private boolean payuSuccess;
    /**
     * Once true, sendResult ignores any later result, and onDestroy does not report termination.
     */
    private boolean resultSent;
    /**
     * Started by gatewayResult. If it runs out before the merchant page answers, the gateway
     * result is sent alone.
     */
    private CountDownTimer merchantResponseTimer;
    private BroadcastReceiver smsReceiver;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bank, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cbWebView = view.findViewById(R.id.webview);
        progressBar = view.findViewById(R.id.cb_progress);
        // The config comes from the "cb_config" Parcelable argument. Without it, nothing is set up
        // or loaded.
        customBrowserConfig = getArguments() != null ? getArguments().getParcelable("cb_config") : null;
        // CBFragment has told the host already
        if (customBrowserConfig == null) return;
        transactionID = customBrowserConfig.getTransactionId();
        autoApprove = customBrowserConfig.isAutoApprove();
        autoSelectOtp = customBrowserConfig.isAutoSelectOTP();

        WebSettings settings = cbWebView.getSettings();
        // JavaScript must be on for the bank page to reach the PayU object added below.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        // Both settings follow one switch, so a wide viewport always comes with overview mode.
        settings.setUseWideViewPort(customBrowserConfig.getViewPortWideEnable());
        settings.setLoadWithOverviewMode(customBrowserConfig.getViewPortWideEnable());
        // The @JavascriptInterface methods of this fragment become window.PayU for the pages this
        // WebView loads.
        cbWebView.addJavascriptInterface(this, "PayU");
        // A null merchant key reaches the web client as "".
        String key = customBrowserConfig.getMerchantKey() == null ? "" : customBrowserConfig.getMerchantKey();
        // Any positive SurePay setting picks the SurePay client, and 0 or less picks the plain
        // one.
        cbWebView.setWebViewClient(customBrowserConfig.getEnableSurePay() > 0
                ? new PayUSurePayWebViewClient(this, key) : new PayUWebViewClient(this, key));
        cbWebView.setWebChromeClient(new PayUWebChromeClient(this));
        PayUCustomBrowserCallback callback = callback();
        // The host gets the WebView and this fragment before the first load, so its changes apply
        // to that load.
        if (callback != null) callback.setCBProperties(cbWebView, this);

        pageStartTime = System.currentTimeMillis();
        // Non-empty HTML is shown with the post URL as its base, so relative links resolve against
        // the gateway. Otherwise the post data goes out as a UTF-8 body, and null post data posts
        // an empty body.
        if (!TextUtils.isEmpty(customBrowserConfig.getHtmlData())) {
            isS2SHtmlSupport = true;
            cbWebView.loadDataWithBaseURL(customBrowserConfig.getPostURL(), customBrowserConfig.getHtmlData(),
                    "text/html", "UTF-8", null);
        } else {
            String postData = customBrowserConfig.getPayuPostData() == null ? "" : customBrowserConfig.getPayuPostData();
            cbWebView.postUrl(customBrowserConfig.getPostURL(), postData.getBytes(StandardCharsets.UTF_8));
        }
        addEventAnalytics("cb_status", "load_url");
    }

    /** Closed with no result and no cancel: the host hears that the payment ended. */
    @Override
    public void onDestroy() {
        // Stopping the timer and the SMS receiver first keeps them from firing after the fragment
        // is gone.
        stopListeners();
        PayUCustomBrowserCallback callback = callback();
        // Without a config no payment was started, so nothing is reported.
        if (!resultSent && customBrowserConfig != null && callback != null) callback.onPaymentTerminate();
        super.onDestroy();
    }

    /**
     * The host callback comes from the shared singleton and may be null, and each caller here
     * checks for that.
     */
    private static PayUCustomBrowserCallback callback() {
        return CustomBrowserSingleton.SINGLETON.getPayuCustomBrowserCallback();
    }

    /** The page calls in on its own thread; the screens are touched on the main thread. */
    private void onUiThread(Runnable action) {
        Activity activity = getActivity();
        // A missing or finishing activity drops the action, so page calls that arrive after close
        // do nothing.
        if (activity != null && !activity.isFinishing()) activity.runOnUiThread(action);
    }

    /** Runs the page's function for the action named by key (a cb_* string: otp, pin ...). */
    private void callPageFunction(String key) throws JSONException {
        // getString throws JSONException when bankFound gave no function for the key, for example
        // before bankFound ran. The call loads "javascript:" followed by the stored function text.
        cbWebView.loadUrl("javascript:" + jsFunctions.getString(key));
    }

    // ---- the page ------------------------------------------------------------------------

    @JavascriptInterface
    public void bankFound(final String functions) {
        onUiThread(() -> {
            try {
                // Malformed JSON keeps the earlier functions and skips attaching the SMS listener.
                jsFunctions = new JSONObject(functions);
            } catch (JSONException e) {
                addEventAnalytics("cb_exception", "bank_found_" + e.getMessage());
                return;
            }
            addEventAnalytics("arrival", "bank_found");
            attachOtpListener();
        });
    }

    @JavascriptInterface
    public void enterOtp(final String info) {
        onUiThread(() -> {
            pageType = "Otp Page";
            if (BrowserUtils.isOptionAvailable(info, getString(R.string.cb_regenerate))) resendOtpData = info;
            attachOtpListener();
            // showBottomSheet opens a sheet if none is showing, so any of these page calls can be
            // the first one.
            showBottomSheet().enterOtp(info);
        });
    }

    @JavascriptInterface
    public void chooseFasterAction(final String info) {
        onUiThread(() -> showBottomSheet().chooseFasterAction(info));
    }

    @JavascriptInterface
    public void incorrectOtp(final String info) {
        onUiThread(() -> showBottomSheet().incorrectOtp(info));
    }

    @JavascriptInterface
    public void retryOtp(final String info) {
        onUiThread(() -> showBottomSheet().retryOtp(info));
    }

    @JavascriptInterface
    public void enterManually(final String instructionMsg) {
        onUiThread(() -> showBottomSheet().enterManually(instructionMsg));
    }

    @JavascriptInterface
    public void onBankError(final String error) {
        onUiThread(() -> {
            // A bank error that arrives with no sheet on screen is dropped rather than opening
            // one.
            if (bottomSheetFragment != null && bottomSheetFragment.isAdded()) bottomSheetFragment.onBankError(error);
        });
    }

    @JavascriptInterface
    public void onPayuSuccess(final String response) {
        onUiThread(() -> gatewayResult(true, response));
    }

    @JavascriptInterface
    public void onPayuFailure(final String response) {
        onUiThread(() -> gatewayResult(false, response));
    }

    /** The success page's answer. */
    @JavascriptInterface
    public void onSuccess(final String merchantResponse) {
        // The success flag given here wins over the one the gateway gave.
        onUiThread(() -> sendResult(true, merchantResponse));
    }

    /** The failure page's answer. */
    @JavascriptInterface
    public void onFailure(final String merchantResponse) {
        onUiThread(() -> sendResult(false, merchantResponse));
    }

    private void gatewayResult(boolean success, String response) {
        payuSuccess = success;
        payuResponse = response;
        addEventAnalytics("trxn_status", success ? "success" : "failure");
        // A second gateway call restarts the wait. The old timer is cancelled first, so only the
        // latest one can fire.
        if (merchantResponseTimer != null) merchantResponseTimer.cancel();
        // onTick is empty, so only onFinish matters. With a timeout of 30000, the payment ends 30
        // s later with a null merchant response, unless onSuccess or onFailure came first.
        merchantResponseTimer = new CountDownTimer(customBrowserConfig.getMerchantResponseTimeout(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                sendResult(payuSuccess, null);
            }
        }.start();
    }

    /** Ends the payment once: the sheet goes, the host hears the result, CBActivity closes. */
    private void sendResult(boolean success, String merchantResponse) {
        // The guard makes every later path a no-op, such as a merchant answer after the timeout or
        // a second answer.
        if (resultSent) return;
        resultSent = true;
        stopListeners();
        // finish() is called only on an attached sheet, and the reference is dropped either way.
        if (bottomSheetFragment != null && bottomSheetFragment.isAdded()) bottomSheetFragment.finish();
        bottomSheetFragment = null;
        PayUCustomBrowserCallback callback = callback();
        if (callback != null) {
            if (success) callback.onPaymentSuccess(payuResponse, merchantResponse);
            else callback.onPaymentFailure(payuResponse, merchantResponse);
        }
        // Only a CBActivity host is closed; any other host keeps its activity.
        if (getActivity() instanceof CBActivity) getActivity().finish();
    }

    // ---- the OTP sheet ---------------------------------------------------------------------

    private CbOtpBottomSheet showBottomSheet() {
        // A new sheet is made when there is none or when the static isBottomSheetAttached flag
        // says it went away. showNow adds it at once, before the caller's method runs on it.
        if (bottomSheetFragment == null || !BrowserUtils.isBottomSheetAttached) {
            bottomSheetFragment = new CbOtpBottomSheet(this, this);
            bottomSheetFragment.showNow(getParentFragmentManager(), "cb_otp_bottom_sheet");
            BrowserUtils.isBottomSheetAttached = true;
        }
        return bottomSheetFragment;
    }

    /** The user chose OTP over the password. */
    void otpClicked() {
        addEventAnalytics("user_input", "otp_click");
        passwordOptionSelected = false;
        try {
            // The page runs its OTP function, and the sheet then shows a wait message until the
            // page calls back.
            callPageFunction(getString(R.string.cb_otp));
            if (bottomSheetFragment != null && bottomSheetFragment.isAdded())
                bottomSheetFragment.loading(getString(R.string.cb_please_wait));
        } catch (JSONException e) {
            addEventAnalytics("cb_exception", "otp_click_" + e.getMessage());
        }
    }

    @Override
    public void onCbBottomSheetCancel() {
        addEventAnalytics("user_input", "bottom_sheet_cancel");
        bottomSheetFragment = null;
        // Clearing both the reference and the flag makes the next page call open a fresh sheet.
        BrowserUtils.isBottomSheetAttached = false;
    }

    /** Reads the OTP from the bank's SMS, when the merchant allows it. */
    void attachOtpListener() {
        // bankFound and enterOtp both call this. The guard also skips it without a config, without
        // the merchant's SMS permission flag, or when detached.
        if (isListenerAttached || customBrowserConfig == null || !customBrowserConfig.getMerchantSMSPermission()
                || getContext() == null) return;
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A multi-part SMS comes as several messages. The first one whose body holds a
                // code wins, and the rest are not looked at.
                for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                    // String.valueOf turns a null body into "null", which holds no digits.
                    Matcher otp = OTP_PATTERN.matcher(String.valueOf(message.getMessageBody()));
                    if (otp.find()) {
                        onOtpRead(otp.group());
                        return;
                    }
                }
            }
        };
        // stopListeners unregisters this receiver when the payment ends, when the user goes back,
        // or on destroy.
        ContextCompat.registerReceiver(requireContext(), smsReceiver,
                new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION), ContextCompat.RECEIVER_EXPORTED);
        isListenerAttached = true;
    }

    private void onOtpRead(String otp) {
        addEventAnalytics("otp_received", "sms");
        // The code is kept even with no sheet on screen.
        currentOtp = otp;
        if (bottomSheetFragment != null && bottomSheetFragment.isAdded()) bottomSheetFragment.otpFetched(otp);
    }

    private void stopListeners() {
        if (merchantResponseTimer != null) merchantResponseTimer.cancel();
        // The receiver is unregistered only while a context is there. The reference and the flag
        // are cleared either way, so attachOtpListener can register again.
        if (smsReceiver != null && getContext() != null) requireContext().unregisterReceiver(smsReceiver);
        smsReceiver = null;
        isListenerAttached = false;
    }

    // ---- back ------------------------------------------------------------------------------

    /** Asks whether to leave the payment; yes cancels it. The host sees the dialog first. */
    public void showBackButtonDialog() {
        if (getActivity() == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.cb_do_you_really_want_to_cancel_the_payment)
                .setPositiveButton(R.string.cb_payu_yes, (dialog, which) -> {
                    addEventAnalytics("user_input", "back_button_ok");
                    // The steps run in order: the gateway is told, the host hears the approval,
                    // and then the listeners stop and resultSent keeps onDestroy from reporting
                    // termination.
                    postToPaytxn();
                    onBackApproved();
                    cleanupOnBackApproved();
                    if (getActivity() instanceof CBActivity) getActivity().finish();
                })
                .setNegativeButton(R.string.cb_payu_no, (dialog, which) -> {
                    addEventAnalytics("user_input", "back_button_cancel");
                    dialog.dismiss();
                });
        PayUCustomBrowserCallback callback = callback();
        // The host gets the builder before show(), so any change it makes appears in the dialog.
        if (callback != null) callback.onBackButton(builder);
        builder.show();
    }

    /** Back with no dialog: the payment is left at once. */
    void handleBackButton() {
        // Unlike the dialog's yes button, this path does not call onBackApprove.
        postToPaytxn();
        cleanupOnBackApproved();
        if (getActivity() instanceof CBActivity) getActivity().finish();
    }

    void onBackApproved() {
        PayUCustomBrowserCallback callback = callback();
        if (callback != null) callback.onBackApprove();
    }

    void cleanupOnBackApproved() {
        // After this, a result the page still sends is ignored, and onDestroy does not report
        // termination.
        resultSent = true;
        stopListeners();
        if (cbWebView != null) cbWebView.stopLoading();
        // The sheet reference is dropped without finishing the sheet.
        bottomSheetFragment = null;
    }

    /** Tells the gateway (the host of the post url) that the user left, with the page's cookies. */
    void postToPaytxn() {
        if (customBrowserConfig == null || customBrowserConfig.getPostURL() == null) return;
        final Uri post = Uri.parse(customBrowserConfig.getPostURL());
        // Only the scheme and authority are kept, so the path and query of the post url are
        // dropped before /paytxn is added.
        final String origin = post.getScheme() + "://" + post.getEncodedAuthority();
        // Cookies are read on the calling thread, before the network thread starts.
        final String cookies = CookieManager.getInstance().getCookie(origin);
        Thread thread = new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(origin + "/paytxn").openConnection();
                try {
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    if (cookies != null) connection.setRequestProperty("Cookie", cookies);
                    connection.setDoOutput(true);
                    // Closing the stream without writing anything sends the POST with an empty
                    // body.
                    connection.getOutputStream().close();
                    // Only 200 counts as SUCCESS. This analytics call runs on the background
                    // thread.
                    addEventAnalytics("post_pay_txn", connection.getResponseCode() == HttpURLConnection.HTTP_OK ? "SUCCESS" : "FAILURE");
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                addEventAnalytics("post_pay_txn_exception", "FAILURE");
            }
        });
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    // ---- the web clients -------------------------------------------------------------------

    void onPageStarted() {
        // progressBar is null until onViewCreated sets it, hence these checks.
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    void onProgressChanged(int progress) {
        if (progressBar != null) progressBar.setProgress(progress);
    }

    void onPageFinished() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    void onPageStartedWebclient(String url) {
        addEventAnalytics("url_loading", url);
    }

    void onPageFinishWebclient(String url) {
        // the SurePay script goes into the first page only
        isSurePayValueLoaded = true;
        addEventAnalytics("url_loaded", url);
    }

    void onOverrideURL(String url) {
        addEventAnalytics("url_override", url);
    }

    void onLoadResourse(WebView view, String url) {
        // resources of the page need nothing from the browser
    }

    void internetErrorHandler(int errorCode, String description) {
        PayUCustomBrowserCallback callback = callback();
        if (callback != null) callback.onCBErrorReceived(errorCode, description);
    }

    /** With the SSL dialog off, the page stops and the host hears why. */
    void handleSslError(SslErrorHandler handler, String message) {
        // cancel() stops loading the page whose certificate failed. The host then gets
        // ERROR_FAILED_SSL_HANDSHAKE with the message.
        handler.cancel();
        PayUCustomBrowserCallback callback = callback();
        if (callback != null) callback.onCBErrorReceived(WebViewClient.ERROR_FAILED_SSL_HANDSHAKE, message);
    }

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        addEventAnalytics("ssl_error", String.valueOf(error.getPrimaryError()));
        // With the dialog on, the user sees the BrowserUtils message for the primary error, and OK
        // only closes the dialog.
        if (customBrowserConfig.getEnableSslDialog() && getActivity() != null) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(BrowserUtils.getSslErrorMessage(error.getPrimaryError()))
                    .setPositiveButton(R.string.cb_payu_ok, (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    // ---- snooze (internet restored, or the transaction verified meanwhile) -----------------

    /** Posts the payment again after the network came back. */
    void resumeTransaction(Intent intent) {
        addEventAnalytics("snooze_resume", "-1");
        // The same stored post data as the first load is posted again. Without a WebView, a config
        // or a post url, nothing is sent.
        if (cbWebView != null && customBrowserConfig != null && customBrowserConfig.getPostURL() != null) {
            String postData = customBrowserConfig.getPayuPostData() == null ? "" : customBrowserConfig.getPayuPostData();
            cbWebView.postUrl(customBrowserConfig.getPostURL(), postData.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The gateway's answer to a verify call ends the payment: "status" success or not. */
    void showTransactionStatusDialog(final String response, boolean verified) {
        if (getActivity() == null) return;
        boolean success = false;
        try {
            // Success needs verified and a "status" equal to success in any case, for example
            // {"status":"SUCCESS"}. Bad JSON or a null response counts as not successful and is
            // logged.
            success = verified && "success".equalsIgnoreCase(new JSONObject(response).optString("status"));
        } catch (JSONException | NullPointerException e) {
            addEventAnalytics("cb_exception", "transaction_status_" + e.getMessage());
        }
        final boolean isSuccess = success;
        // Kept so that sendResult hands this response to the host.
        payuResponse = response;
        // The dialog can't be cancelled, so only OK ends the payment, with a null merchant
        // response.
        new AlertDialog.Builder(getActivity())
                .setMessage(isSuccess ? R.string.cb_transaction_verified : R.string.cb_transaction_state_unknown)
                .setCancelable(false)
                .setPositiveButton(R.string.cb_payu_ok, (dialog, which) -> sendResult(isSuccess, null))
                .show();
    }

    // ---- analytics -------------------------------------------------------------------------

    public void addEventAnalytics(String key, String value) {
        Context context = getContext();
        // Nothing is logged once the fragment is detached, for example from postToPaytxn's thread
        // after close.
        if (context == null) return;
        try {
            JSONObject event = new JSONObject();
            event.put("txnid", transactionID);
            event.put("merchant_key", keyAnalytics);
            event.put("event_key", key);
            event.put("event_value", value);
            event.put("package_name", context.getPackageName());
            event.put("cb_version", Version);
            event.put("ts", System.currentTimeMillis());
            // Each event goes out as one JSON string carrying the transaction, merchant, package,
            // version and time.
            AnalyticsProvider.getAnalytics(context.getApplicationContext()).log(event.toString());
        } catch (Exception e) {
            // analytics never stops the payment
        }
    }

    /** A named event with the seconds since the page started, e.g. "CB Submit" after 12 s. */
    void logCBAnalytics(Context context, String eventName, String eventKey, String seconds) {
        JSONObject data = new JSONObject();
        try {
            data.put(eventKey, seconds);
            data.put("Page type", pageType);
            // For example, ("CB Submit", "Time", "12") logs {"Time":"12","Page type":"Otp
            // Page",...} under "CB Submit". A null merchant name leaves that key out, because
            // JSONObject.put with null removes it.
            data.put("Merchant Name", customBrowserConfig == null ? null : customBrowserConfig.getMerchantName());
        } catch (JSONException e) {
            // plain values: not thrown
        }
        addEventAnalytics(eventName, data.toString());
    }
}
