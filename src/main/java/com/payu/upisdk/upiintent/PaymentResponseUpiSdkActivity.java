package com.payu.upisdk.upiintent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.interfaces.PayUSocketEventListener;
import com.payu.socketverification.socket.SocketHandler;
import com.payu.socketverification.socket.SocketPaymentResponse;
import com.payu.socketverification.widgets.PayUProgressDialog;
import com.payu.upisdk.ColorResourceIds;
import com.payu.upisdk.LayoutIdentifiers;
import com.payu.upisdk.PackageListDialog;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.Upi;
import com.payu.upisdk.UpiResources;
import com.payu.upisdk.UpiSdkState;
import com.payu.upisdk.UpiStringIds;
import com.payu.upisdk.UpiViewIds;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.upi.UpiPaymentBridge;
import com.payu.upisdk.upiinterface.UpiAppCallback;
import com.payu.upisdk.util.AnalyticsHolder;
import com.payu.upisdk.util.Logger;
import com.payu.upisdk.util.RalneRoUtil;
import com.payu.upisdk.util.StatusBarUtils;
import com.payu.upisdk.util.UpiUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Activity that runs the UPI collect and UPI intent payment flows.
 */
public class PaymentResponseUpiSdkActivity extends FragmentActivity
        implements UpiAppCallback,

        PayUSocketEventListener {

    /**
     * Set in onCreate from the payment type string; onResponse branches on it to choose between
     * the fixed-package launch, the app chooser and the 1002 error.
     */
    public PaymentOption paymentOption;
    /**
     * Spinner for the collect flows, shown only when UpiSdkState has no container view; it is
     * nulled after dismissal, so the next flow builds a new one.
     */
    public PayUProgressDialog progressDialog;

    public UpiConfig upiConfig;
    public String paymentType;
    /**
     * Latest response from the handler, saved and restored across recreation; its referenceId and
     * socket settings feed verification in onActivityResult.
     */
    public UpiPaymentResponse paymentResponse;
    public PayUAnalytics analytics;
    public SocketPaymentResponse socketResponse;
    /**
     * Form body from the config, posted in the collect flows and given to each UpiPaymentHandler
     * built here.
     */
    public String postData;
    public AlertDialog alertDialog;
    /**
     * Becomes true once the app chooser is shown, and is saved in the instance state, so a
     * recreated activity skips the payment switch instead of starting the intent flow a second
     * time.
     */
    public Boolean upiAppAlreadyOpened = Boolean.FALSE;
    /**
     * Set to "response_from_psp" when the app reports a non-success status; the HTTP fallback in
     * onActivityResult passes it on, and it is empty until then.
     */
    public String failureReason = "";
    /**
     * Last result code from the app; onDialogCancelled skips sending a cancel status when it is
     * -1.
     */
    public int resultCode = 0;
    public WebView webView;
    /**
     * Server-listed apps that are also installed, followed by the remaining installed apps; this
     * is the list given to the chooser dialog.
     */
    public ArrayList matchedApps;
    /**
     * Static, so it outlives this instance; the generic flow sets it from the intent extra and the
     * intent flow sets it from the response's merchant field.
     */
    public static String returnUrl;
    public ArrayList installedApps;
    /**
     * Drives the payment calls and app launches; onDestroy closes its dialog and clears its
     * activity reference.
     */
    public UpiPaymentHandler paymentHandler;
    /**
     * Created on the first very quick return from the app and reused for later ones.
     */
    public PollingController pspAppLauncher;


    /**
     * Dismisses and clears the activity's spinner only when it is showing and the activity is
     * neither finishing nor destroyed; in any other case the field is left as it is.
     */
    public static void dismissProgressDialog(PaymentResponseUpiSdkActivity mActivity) {
        if (mActivity.progressDialog != null
                && mActivity.progressDialog.isShowing() &&
                !mActivity.isDestroyed() && !mActivity.isFinishing()) {
            mActivity.progressDialog.dismiss();
            mActivity.progressDialog = null;
        }
    }


    /**
     * Sets up the payment flow for the payment type of the {@link UpiConfig} passed in the intent.
     *
     * @param savedInstanceState the saved instance with which the activity is get created
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //savedInstanceState != null condition is because of OnSaveInstanceState and onRestoreInstanceState
        if (savedInstanceState != null) {
            // On recreation the saved bundle is read first. The handler is rebuilt only when an
            // app was already opened and both the config and the response survived; otherwise the
            // activity finishes and returns before it reads the intent.
            logEvent("payu_upi_lifecycle_state", "Activity : saved instance is not null");
            upiConfig = savedInstanceState.getParcelable("upiConfig");
            paymentResponse = savedInstanceState.getParcelable("payment_response");
            upiAppAlreadyOpened = savedInstanceState.getBoolean("is_upi_app_already_opened");
            if (upiAppAlreadyOpened && upiConfig != null && paymentResponse != null) {
                logEvent("payu_upi_lifecycle_state", "Activity : restoring payment handler");
                postData = upiConfig.getPayuPostData();
                analytics = AnalyticsHolder.getAnalytics(getApplicationContext());
                if (!TextUtils.isEmpty(paymentResponse.merchant)) {
                    // Copies the response's merchant field back into the shared state, but only
                    // when it is non-empty.
                    UpiSdkState.SINGLETON.transactionKey = paymentResponse.merchant;
                }
                String restoredtReturnUrl = paymentResponse.returnUrl;
                if (!TextUtils.isEmpty(restoredtReturnUrl)) {
                    // Reuses the return URL from the saved response when it has one; otherwise the
                    // handler is built with the post data alone.
                    paymentHandler = new UpiPaymentHandler(this, postData, restoredtReturnUrl);
                } else {
                    paymentHandler = new UpiPaymentHandler(this, postData);
                }
                logEvent("payu_upi_lifecycle_state", "Activity : payment Handler restored");
            } else {
                finish();
                return;
            }
        }

        // The intent is read even after a restore, so the restored upiConfig is replaced by the
        // intent's copy; the payment switch below is still skipped when an opened app and a
        // response were restored.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                upiConfig = bundle.getParcelable("upiConfig");
                // Registers this activity as the socket listener before any flow starts.
                SocketHandler.getInstance().onActivityCreated(this, this);


                if (upiConfig != null) {
                    postData = upiConfig.getPayuPostData();
                    paymentType = upiConfig.getPaymentType();
                    // Stores the shared container view in the config; onSocketCreated later passes
                    // it on to the socket events.
                    upiConfig.setProgressDialogCustomView(UpiSdkState.SINGLETON.containerView);

                    // Only the "upi" and "upi_generic" types get the opaque theme, and setTheme
                    // runs before setContentView so the theme applies to the inflated layout.
                    if ("upi".equalsIgnoreCase(paymentType) || "upi_generic".equalsIgnoreCase(paymentType))
                        setTheme(UpiResources.upi_sdk_opaque_screen);
                    setContentView(LayoutIdentifiers.activity_payment_response);
                    StatusBarUtils.setLightStatusBar(this, ContextCompat.getColor(this, ColorResourceIds.payu_upi_primary_color_dark));
                    analytics = AnalyticsHolder.getAnalytics(getApplicationContext());

                    // The layout may lack the WebView, so every use of webView below checks for
                    // null first.
                    webView = (WebView) findViewById(UpiViewIds.wvCollect);

                    logEvent("payment_option", paymentType.toLowerCase());
                    // Skipped when a restored activity already opened an app and has its response,
                    // so recreation does not start the payment again.
                    if (!upiAppAlreadyOpened || paymentResponse == null) {
                        logEvent("payu_upi_lifecycle_state", "Activity : handlePaymentFlow triggered");
                        logEvent("paymentType", paymentType.toUpperCase());
                        // A type that matches no case starts no flow, and the activity stays on
                        // its bare layout.
                        switch (paymentType.toLowerCase()) {

                            // Collect-style types load a server page in the WebView. A JavaScript
                            // bridge object is exposed to the page, and the view stays hidden
                            // until postToWebView shows it.
                            case "upi":
                            case "tezomni":
                            case "teztpv":
                            case "upitpv":
                                if (webView != null) {
                                    webView.getSettings().setJavaScriptEnabled(true);
                                    webView.addJavascriptInterface(
                                            new UpiPaymentBridge(this, analytics, upiConfig),
                                            "PayU");
                                    webView.setVisibility(View.GONE);
                                    webView.setWebViewClient(new UpiCollectWebViewClient(this));
                                }
                                // Maps the type string to its PaymentOption; "upi" is the only
                                // type that falls through to UPI_COLLECT.
                                if (paymentType.equalsIgnoreCase("upitpv"))
                                    paymentOption = PaymentOption.UPI_COLLECT_TPV;
                                else if (paymentType.equalsIgnoreCase("teztpv"))
                                    paymentOption = PaymentOption.TEZ_TPV;
                                else if (paymentType.equalsIgnoreCase("tezomni"))
                                    paymentOption = PaymentOption.TEZ_OMNI;
                                else paymentOption = PaymentOption.UPI_COLLECT;
                                Logger.logVerbose("Class Name: " + getClass().getCanonicalName() + "Payment Started for UpiCollect >>> " + paymentOption.getPackageName());
                                Logger.logVerbose("Class Name: " + getClass().getCanonicalName() + "PostDataUpiSdk " + postData);

                                // The spinner is always created and made non-cancelable, but it is
                                // shown only when no container view is set in UpiSdkState.
                                if (!isFinishing() && !isDestroyed()) {
                                    if (progressDialog == null) {
                                        progressDialog = new PayUProgressDialog(this, UpiSdkState.SINGLETON.containerView);
                                    }
                                    progressDialog.setCancelable(false);
                                    if (UpiSdkState.SINGLETON.containerView == null && !isFinishing()
                                            && !isDestroyed()) {
                                        progressDialog.setPayUDialogSettings(this);
                                        progressDialog.show();
                                    }
                                }
                                // The collect page is loaded by posting the config's post data to
                                // the config's post URL.
                                String postUrl = upiConfig.getPostUrl();
                                logEvent("payment_type_state", "launched");
                                logEvent("teztpv_url", postUrl);
                                logEvent("teztpv_post_data", upiConfig.getPayuPostData());
                                postToWebView(postUrl, postData);
                                break;
                            // Intent types list the installed UPI apps and start the payment
                            // through the handler.
                            case "intent":
                            case "inttpv":
                                if (paymentType.equalsIgnoreCase("inttpv"))
                                    paymentOption = PaymentOption.UPI_INTENT_TPV;
                                else paymentOption = PaymentOption.UPI_INTENT;
                                // Passes the config's specific app package to RalneRoUtil before
                                // the handler starts.
                                RalneRoUtil.setUpiPackageName(upiConfig.getPackageNameForSpecificApp());
                                if (!(isFinishing() || isDestroyed())) {
                                    if (paymentResponse != null && paymentResponse.returnUrl != null) {
                                        paymentHandler = new UpiPaymentHandler(this, postData, paymentResponse.returnUrl);
                                    }
                                    if (!upiAppAlreadyOpened) { // to handle upi app already opened if activity gets destroyed & recreated.
                                        paymentHandler = new UpiPaymentHandler(this, postData);
                                        installedApps = new ArrayList();
                                        final Intent intent = new Intent();
                                        intent.setData(Uri.parse("upi://pay?"));
                                        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent,
                                                PackageManager.MATCH_DEFAULT_ONLY);
                                        for (ResolveInfo info : resolveInfos) {
                                            try {
                                                Logger.logVerbose("UPI Installed App....... " + info.activityInfo.packageName);
                                                // An app removed between the query and this lookup
                                                // throws NameNotFoundException and is skipped, so
                                                // the list holds only apps whose info could be read.
                                                PackageInfo packageInfo = getPackageManager().getPackageInfo(info.activityInfo.packageName, 0);
                                                CharSequence name = getPackageManager().getApplicationLabel(packageInfo.applicationInfo);
                                                InstalledApp installedApp = new InstalledApp((String) name, packageInfo.packageName);
                                                installedApps.add(installedApp);
                                            } catch (PackageManager.NameNotFoundException e) {
                                                Logger.logVerbose("getUPIPackagesList - PackageManager.NameNotFoundException" + e.getMessage());
                                            }
                                        }

                                        logEvent("payment_type_state_1", "launched");
                                        // Starts the payment only after installedApps is filled,
                                        // because onResponse reads that list when it builds the
                                        // chooser.
                                        paymentHandler.initiatePayment();
                                    } else {
                                        logEvent("payment_type_state_2", "_upi_app_already_open");
                                    }
                                } else {
                                    logEvent("launch_error_0", "_launch_error");
                                }
                                break;
                            case "upi_generic":
                                // Marks the next destroy as a recreation, so onDestroy skips
                                // onPaymentTerminate once and then resets the flag.
                                Upi.isRecreating = true;
                                if (webView != null) {
                                    webView.getSettings().setJavaScriptEnabled(true);
                                    webView.addJavascriptInterface(
                                            new UpiPaymentBridge(this, analytics, upiConfig),
                                            "PayU");
                                    webView.setVisibility(View.GONE);
                                    webView.setWebViewClient(new UpiCollectWebViewClient(this));
                                }
                                if (!isFinishing() && !isDestroyed()) {
                                    if (progressDialog == null) {
                                        progressDialog = new PayUProgressDialog(this, UpiSdkState.SINGLETON.containerView);
                                    }
                                    progressDialog.setCancelable(false);
                                    if (UpiSdkState.SINGLETON.containerView == null && !isFinishing()
                                            && !isDestroyed()) {
                                        progressDialog.setPayUDialogSettings(this);
                                        progressDialog.show();
                                    }
                                }
                                paymentOption = PaymentOption.UPI_COLLECT_GENERIC;
                                Logger.logVerbose("Class Name: " + getClass().getCanonicalName() + "Payment Started for UpiCollect >>> " + paymentOption.getPackageName());
                                // The post data and the return URL must both be present in the
                                // intent extras; if either is missing, only a launch error is
                                // logged and the activity stays open.
                                if (getIntent() != null
                                        && getIntent().getExtras() != null
                                        && getIntent().getStringExtra("postdata_collect") != null
                                        && getIntent().getStringExtra("returnUrl") != null) {
                                    // This local variable shadows the field, so this flow posts
                                    // the intent's collect data rather than the config's post
                                    // data.
                                    String postData = getIntent().getExtras().getString("postdata_collect");
                                    returnUrl = getIntent().getStringExtra("returnUrl");
                                    logEvent("payment_type_state_0", "launched");
                                    logEvent("upi_generic_url", returnUrl);
                                    logEvent("upi_generic_postdata", postData);
                                    postToWebView(returnUrl, postData);
                                } else {
                                    logEvent("launch_error", "_launch_error");
                                }
                                break;
                        }
                    }
                }


            }
        }
        // blocks screenshots and screen recording when the config asks for a protected screen
        RalneRoUtil.updateLayoutSecurity(this, upiConfig != null && upiConfig.isProtectedScreen(getApplicationContext()));
    }

    /**
     * Shows the collect WebView full screen and posts the given data to the URL.
     */
    public final void postToWebView(String url, String postData) {
        Logger.logVerbose("Class Name: " + getClass().getCanonicalName() + "URL web " + url);
        Logger.logVerbose("Class Name: " + getClass().getCanonicalName() + "Postdata web " + postData);
        // With no WebView nothing happens. Otherwise the window is made full screen before the
        // view is shown, and the body is posted as bytes in the platform default charset.
        if (webView != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            logEvent("upiCollect_postUrlWebView", url);
            webView.setVisibility(View.VISIBLE);
            webView.postUrl(url, postData.getBytes());
        }
    }


    /**
     * Receives the transaction result from the socket verification.
     *
     * @param referenceId reference of the transaction
     * @param txnId       transaction id of the transaction
     * @param status      status of the transaction
     */
    @Override
    public final void getSocketResult(String referenceId, String txnId, String status, boolean isInstantPayment) {
        // Any status other than exactly "success" (the check is case-sensitive) is reported as a
        // failure. After the callback, if there is one, has been told, the activity finishes in
        // both cases.
        if (status.equals("success")) {
            if (UpiSdkState.SINGLETON.payUCallback != null) {
                logEvent("socket_trxn_status_upi_sdk", "success_transaction");
                UpiSdkState.SINGLETON.payUCallback.onPaymentSuccess(txnId, null);
            } else {
                Logger.logVerbose("Class Name: " + getClass().getCanonicalName() + "Upi callback class should not be null onPaymentSuccess");
            }
        } else {
            if (UpiSdkState.SINGLETON.payUCallback != null) {
                logEvent("socket_trxn_status_upi_sdk_0", "failure_transaction");
                UpiSdkState.SINGLETON.payUCallback.onPaymentFailure(txnId, null);
            } else {
                Logger.logVerbose("Class Name: " + getClass().getCanonicalName() + "Upi callback class should not be null onPaymentFailure");
            }
        }

        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }

    /**
     * called when socket creation is complete
     */
    @Override
    public final void onSocketCreated() {
        // Starts the socket events with the merchant key, the transaction id and the custom
        // progress view that onCreate stored in the config.
        SocketHandler.getInstance().startSocketEvents(upiConfig.getMerchantKey(), upiConfig.getTransactionID(), this, upiConfig.getProgressDialogCustomView());
    }

    /*
    it gets called when there is an error on socket.
     */
    @Override
    public final void errorReceived(int i, String errorMessage) {
        Logger.logVerbose("Class Name: " + getClass().getCanonicalName() + "Error Received " + errorMessage);
        logEvent("socket_cancel", "technical_error_&_error_message: " + errorMessage);
        // Code 1003 becomes a cancel status sent through the handler and leaves the activity open;
        // any other code goes to the shared callback and the activity finishes.
        if (i == 1003) {
            if (paymentHandler != null) {
                paymentHandler.sendTransactionStatus("cancel", "Technical Error");
            }
        } else {
            if (UpiSdkState.SINGLETON.payUCallback != null)
                UpiSdkState.SINGLETON.payUCallback.onUpiErrorReceived(i, errorMessage);
            else Logger.logVerbose("Class Name: " + getClass().getCanonicalName() + "Upi callback class should not be null onPaymentSuccess");
            if (!isFinishing() && !isDestroyed()) {
                finish();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back never finishes the activity directly. It builds a confirmation dialog, lets the
        // callback adjust the builder, then shows the dialog; with no callback registered nothing
        // is shown, so back does nothing.
        ActivityBackClickListener listener = new ActivityBackClickListener(this);
        if (!(this.isFinishing() || this.isDestroyed())) {
            AlertDialog.Builder builder = UpiUtils.buildConfirmDialog(this, listener, getString(UpiStringIds.do_you_really_want_to_cancel_the_transaction));
            if (UpiSdkState.SINGLETON.payUCallback != null) {
                UpiSdkState.SINGLETON.payUCallback.onBackButton(builder);
                alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }


    @Override
    public final void onDestroy() {
        // Cleanup order matters: the socket listener is released first, then the handler's dialog
        // and activity reference, then this activity's own dialogs.
        super.onDestroy();
        // lifts the screenshot and screen recording restriction
        RalneRoUtil.updateLayoutSecurity(this, false);
        Logger.logVerbose("Class Name: " + getClass().getCanonicalName() + "OnDestroy ");
        SocketHandler.getInstance().onActivityDestroyed(this);
        // Clearing the handler's activity reference keeps a handler that outlives this instance
        // from reaching into a destroyed activity.
        if (paymentHandler != null) {
            if (paymentHandler.progressDialog != null && paymentHandler.progressDialog.isShowing()) {
                paymentHandler.progressDialog.dismiss();
                paymentHandler.progressDialog = null;
            }
            paymentHandler.activity = null;
        }
        if (alertDialog != null) alertDialog.dismiss();
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = null;
        }
        Logger.logVerbose("Class Name: " + getClass().getCanonicalName() + "Is recreating " + Upi.isRecreating);
        // A destroy marked as a recreation consumes the flag and skips onPaymentTerminate; every
        // other destroy reports termination to the callback when one is set.
        if (!Upi.isRecreating) {
            if (UpiSdkState.SINGLETON.payUCallback != null)
                UpiSdkState.SINGLETON.payUCallback.onPaymentTerminate();
        } else {
            Upi.isRecreating = false;
        }

    }


    /**
     * Restore activity state when activity is recreated
     *
     * @param savedInstanceState the <code>Bundle</code> representing saved instance of activity
     */
    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        logEvent("payu_upi_lifecycle_state", "Activity : onRestoreInstanceState");
        // Reads the same three keys that onSaveInstanceState writes. This runs after onCreate, so
        // these values overwrite the config that onCreate took from the intent.
        upiConfig = savedInstanceState.getParcelable("upiConfig");
        paymentResponse = savedInstanceState.getParcelable("payment_response");
        upiAppAlreadyOpened = savedInstanceState.getBoolean("is_upi_app_already_opened");
        logEvent("payu_upi_lifecycle_state", "Activity : onRestoreInstanceState bundle is not null");

    }

    /**
     * Saves activity state when activity is recreated
     *
     * @param outState the <code>Bundle</code> representing saved instance of activity
     */

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        logEvent("payu_upi_lifecycle_state", "Activity : onSaveInstanceState outState storing values");
        // These keys must match the ones read in onCreate and in onRestoreInstanceState, or a
        // recreated activity finishes at once.
        outState.putParcelable("upiConfig", upiConfig);
        outState.putParcelable("payment_response", paymentResponse);
        outState.putBoolean("is_upi_app_already_opened", upiAppAlreadyOpened);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Lets SocketHandler know the activity is paused.
        SocketHandler.getInstance().onActivityPaused(this);
    }

    /**
     * Receives the payment response and continues with the chosen payment option.
     */
    @Override
    public final void onResponse(UpiPaymentResponse upiPaymentResponse) {
        // The response is stored before it is checked, so even a rejected response is saved with
        // the instance state.
        paymentResponse = upiPaymentResponse;

        if (upiPaymentResponse == null) {
            abortWithError("paymentResponse_null");
        } else if (!TextUtils.isEmpty(upiPaymentResponse.merchant) && !TextUtils.isEmpty(paymentResponse.merchantKey) && !TextUtils.isEmpty(paymentResponse.referenceId)) {
            if (paymentOption == PaymentOption.TEZ) {
                if (paymentHandler != null) {
                    // The fixed package is opened directly, without the chooser.
                    paymentHandler.openPspAppByPackage("com.google.android.apps.nbu.paisa.user");
                } else {
                    logEvent("payment_handler_null", "skipping makePayment for TEZ flow");
                }
            } else if (paymentOption == PaymentOption.UPI_INTENT || paymentOption == PaymentOption.UPI_INTENT_TPV) {
                //launching only if not already opened
                if (!isFinishing() && !isDestroyed() && !upiAppAlreadyOpened) {
                    // A specific package in the config is launched at once with its installed
                    // version name, so the chooser and the merge are skipped.
                    if (upiConfig.getPackageNameForSpecificApp() != null && upiConfig.getPackageNameForSpecificApp().length() > 0) { // launching specific selected app.
                        onAppSelected(upiConfig.getPackageNameForSpecificApp(), UpiUtils.getVersionNameForPackage(this, upiConfig.getPackageNameForSpecificApp()));
                    } else {
                        returnUrl = upiPaymentResponse.merchant;
                        matchedApps = new ArrayList();
                        // For each server app, every installed entry equal to it takes the
                        // server's label, moves into matchedApps and is removed from
                        // installedApps. For example, server apps [B, A] and installed apps [C, B,
                        // D] give matched [B], and the leftovers [C, D] are then appended, so the
                        // dialog lists B, C, D.
                        if (upiPaymentResponse.appList != null && upiPaymentResponse.appList.size() > 0) {
                            for (InstalledApp app : (List<InstalledApp>) upiPaymentResponse.appList) {
                                Iterator itr = installedApps.iterator();
                                while (itr.hasNext()) {
                                    InstalledApp ia = (InstalledApp) itr.next();
                                    if (ia.equals(app)) {
                                        ia.label = app.label;
                                        matchedApps.add(ia);
                                        itr.remove();
                                    }
                                }
                            }
                        }

                        if (matchedApps != null && installedApps != null) {
                            matchedApps.addAll(installedApps);
                        }

                        ArrayList list = matchedApps;
                        UpiConfig config = upiConfig;
                        PackageListDialog mDialog = new PackageListDialog();
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("list", list);
                        bundle.putParcelable("cb_config", config);
                        bundle.putParcelable("paymentResponse", upiPaymentResponse);
                        mDialog.setArguments(bundle);
                        // The dialog reports back through a static listener, so this activity has
                        // to be set there before the dialog is shown.
                        PackageListDialog.listener = this;
                        mDialog.setStyle(DialogFragment.STYLE_NORMAL, UpiResources.UpiSdkFullScreenDialogStyle);
                        // A retained fragment keeps the dialog across configuration changes.
                        mDialog.setRetainInstance(true);
                        mDialog.show(this.getSupportFragmentManager(), "packageList");
                        // Marked as opened once the chooser is shown, so a recreated activity does
                        // not show it again.
                        upiAppAlreadyOpened = true;
                        logEvent("_payment_app", "show_PackageListDialog");
                    }
                } else {
                    logEvent("activity_2", "activity_finished");
                }
            } else {
                abortWithError("invalid_response");
            }
        } else if (upiPaymentResponse.resultCode == 0 && !TextUtils.isEmpty(upiPaymentResponse.upiPayload)) {
            String base64Response = upiPaymentResponse.upiPayload;
            String decodeResponse = null;
            try {
                // The decoded bytes are turned into text with the platform default charset.
                decodeResponse = new String(Base64.decode(base64Response, Base64.DEFAULT));
            } catch (IllegalArgumentException ignored) {
                // keep decodeResponse as null if payload is not valid Base64
            }
            if (decodeResponse == null)
                abortWithError("base64Response_null");
            else {
                if (UpiSdkState.SINGLETON.payUCallback != null) {
                    UpiSdkState.SINGLETON.payUCallback.onPaymentFailure(decodeResponse, null);
                }
                if (!isFinishing() && !isDestroyed())
                    finish();
            }
        } else {
            // Every other case, such as a non-zero resultCode or an empty payload, ends in the
            // 1002 error.
            abortWithError("paymentStatus_zero_&_paymentResult_blank");
        }
    }

    /**
     * Aborts the UPI flow with an error when the required merchant info is not present,
     * reporting the error code and analytics event to the merchant callback.
     *
     * @param eventSubname The subnames for the event
     */
    public final void abortWithError(String eventSubname) {
        // Every abort uses the same event key and error code 1002, whatever the subname; only the
        // logged details differ. The activity then finishes if it is still alive.
        Logger.logVerbose("Class Name: " + getClass().getCanonicalName() + " Err 1002");
        logEvent("MERCHANT_INFO_NOT_PRESENT", "ErrorDetails_" + eventSubname + "_|_ErrorCode: 1002");
        if (UpiSdkState.SINGLETON.payUCallback != null) {
            UpiSdkState.SINGLETON.payUCallback.onUpiErrorReceived(1002,
                    "MERCHANT_INFO_NOT_PRESENT");
        }
        if (!isFinishing() && !isDestroyed())
            finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 is handled here; any other result reaches only the superclass.
        if (requestCode == 101) {
            Logger.logVerbose("Class Name: " + getClass().getCanonicalName() + "Result code " + resultCode + " Data  " + data);
            // Stored so that onDialogCancelled can tell an OK result from a cancel.
            this.resultCode = resultCode;
            String result = null;
            if (data != null && data.hasExtra("response")) {
                result = data.getStringExtra("response");
            }
            // -1 is Activity.RESULT_OK. Any other code, or OK with no data, takes the cancel
            // branch below.
            if (resultCode == -1 && data != null) {
                String status = null;
                // The status comes from a Status extra when there is one; otherwise it is the
                // Status entry parsed from the response string.
                if (data.hasExtra("Status")) {
                    status = data.getStringExtra("Status");
                } else if (data.hasExtra("response")) {
                    Map queryValuePairs = UpiUtils.parseQueryString(data.getStringExtra("response"));
                    status = (String) queryValuePairs.get("Status");
                }

                logEvent("payment_app_response", "Status_" + status + "_|_payment_app_response: " + result);
                // Only a non-null status other than SUCCESS (in any case) sends FAILURE and
                // returns. A null status, as when neither extra exists, goes on to verification
                // just like SUCCESS.
                if (status != null && !status.equalsIgnoreCase("SUCCESS")) {
                    Logger.logVerbose("Payment App response ".concat(status));
                    failureReason = "response_from_psp";
                    if (paymentHandler != null) {
                        paymentHandler.sendTransactionStatus("FAILURE", "response_from_psp");
                    } else {
                        logEvent("payment_handler_null", "skipping verifyPayment on success path");
                    }
                    return;
                }
                logEvent("upi_socket", "push_enabled");
                // Socket verification is used only when the response carries socket settings whose
                // upiPushDisabled is exactly "0"; the socket is created only if a transaction id
                // was copied from the config.
                if (paymentResponse != null && paymentResponse.socketResponse != null && paymentResponse.socketResponse.getUpiPushDisabled() != null
                        && paymentResponse.socketResponse.getUpiPushDisabled().equals("0")) {
                    logEvent("verify_type", "socket");
                    socketResponse = new SocketPaymentResponse();
                    if (paymentResponse != null) {
                        socketResponse.setReferenceId(paymentResponse.referenceId);
                        if (upiConfig != null && upiConfig.getTransactionID() != null) {
                            socketResponse.setTxnId(upiConfig.getTransactionID());
                        }
                        socketResponse.setUpiPushDisabled(paymentResponse.socketResponse.getUpiPushDisabled());
                        socketResponse.setUpiServicePollInterval(paymentResponse.socketResponse.getUpiServicePollInterval());
                        socketResponse.setSdkUpiPushExpiry(paymentResponse.socketResponse.getSdkUpiPushExpiry());
                        socketResponse.setSdkUpiVerificationInterval(paymentResponse.socketResponse.getSdkUpiVerificationInterval());
                        socketResponse.setPushServiceUrl(paymentResponse.socketResponse.getPushServiceUrl());
                    }
                    if (socketResponse != null && socketResponse.getTxnId() != null)
                        SocketHandler.getInstance().createSocket(socketResponse, this, this);
                } else {
                    // Otherwise the status is checked over HTTP through the handler, passing
                    // failureReason, which is still empty unless an earlier result set it.
                    logEvent("long_polling_from", "verify_using_http");
                    if (paymentHandler != null) {
                        paymentHandler.sendTransactionStatus("FAILURE", failureReason);
                    } else {
                        logEvent("payment_handler_null", "skipping verifyPayment in makeDecisionForSocketAndHttp");
                    }
                }
                Logger.logVerbose("Class Name: " + getClass().getCanonicalName() + "Return FAILURE");
            } else {
                logEvent("cancel", "Customer cancelled on PSP App_&_resultCode_" + resultCode);
                Logger.logVerbose("Class Name: " + getClass().getCanonicalName() + "Cancel return");
                if (paymentHandler != null) {
                    // Launch time of the app, kept as a static on PaymentResponseUpiSdkFragment.
                    long upiIntentTime = PaymentResponseUpiSdkFragment.upiIntentTime;
                    // The lambda only wraps launchPspApp, so the relaunch can be run as an
                    // ActivityFinishListener.
                    ActivityFinishListener onActivityResult = () -> {
                        launchPspApp();
                    };
                    // a very quick return from the PSP app relaunches it instead of cancelling
                    if (System.currentTimeMillis() - upiIntentTime > 500L) {
                        // For example, a return 800 ms after launch sends a cancel status here,
                        // while a return after 300 ms relaunches the app through launchPspApp.
                        paymentHandler.sendTransactionStatus("cancel", "Customer cancelled on PSP App");
                    } else {
                        onActivityResult.onFinish();
                    }
                } else {
                    logEvent("payment_handler_null", "skipping verifyPayment on cancel path");
                }
            }
        }
    }


    /**
     * Launches the PSP app again as a new task.
     */
    private void launchPspApp() {
        logEvent("pspAsNewTask", "PSP app launched as new task");
        // The controller needs a payment response, so without one nothing is launched. It is built
        // once and reused, and later quick returns restart polling on the same controller.
        if (pspAppLauncher == null && paymentResponse != null) {
            pspAppLauncher = new PollingController(this,
                    paymentResponse, upiConfig, analytics, paymentHandler, new ActivityEventSink(this));
        }
        if (pspAppLauncher != null) {
            pspAppLauncher.startPolling();
        }
    }

    /**
     * Callback from PackageListDialog fragment.
     *
     * @param packageName The package name of the UPI app.
     * @param versionName The version name of the UPI app.
     */
    @Override
    public final void onAppSelected(String packageName, String versionName) {
        // The selection is logged only when both the config and the option are set; the launch
        // itself depends only on the handler.
        if (upiConfig != null && paymentOption != null) {
            logEvent("_payment_app", "packageName_" + packageName + "_version_name_" + versionName);
        }
        if (paymentHandler != null) {
            paymentHandler.openPspAppByPackage(packageName);
        } else {
            logEvent("payment_handler_null", "skipping makePayment in onAppSelected");
        }
    }

    @Override
    public final void onDialogCancelled(boolean backPressed, String cancelReason) {
        // A back press sends a cancel status unless the last app result was -1, and the event is
        // logged either way. Any other cancel means no UPI apps and no collect, and it is reported
        // as a failure status.
        if (backPressed) {
            if (resultCode != -1) {
                if (paymentHandler != null) {
                    paymentHandler.sendTransactionStatus("cancel", cancelReason);
                } else {
                    logEvent("payment_handler_null", "skipping verifyPayment in onDialogCancelled cancel");
                }
            }
            logEvent("back_button_cancel", "statusCode_" + resultCode + "_&_cancelReason_" + cancelReason.trim());
        } else {
            logEvent("payment_type_state_3", "No Upi apps present and collect disabled.");
            if (paymentHandler != null) {
                paymentHandler.sendTransactionStatus("failure", "No Upi apps present and collect disabled.");
            } else {
                logEvent("payment_handler_null", "skipping verifyPayment in onDialogCancelled no upi apps");
            }
        }
    }

    @Override
    public final void transactionCancelled() {
        // Treated as a back-press cancel with a fixed reason, so it is also skipped after an OK
        // result.
        onDialogCancelled(true, "Customer cancelled on PSP App");
    }

    /**
     * Logs a UPI analytics event using the lazily-initialised {@link PayUAnalytics} instance.
     *
     * @param key   Event key
     * @param value Event value (typically a status string or error detail)
     */
    public final void logEvent(String key, String value) {
        // Analytics is fetched on demand because events can be logged before onCreate sets it.
        // Events are dropped while upiConfig is null, since the payload needs its merchant key and
        // transaction id, and any exception is only logged so that logging cannot break the
        // payment flow.
        try {
            if (analytics == null) {
                analytics = AnalyticsHolder.getAnalytics(getApplicationContext());
            }
            if (upiConfig != null) {
                analytics.log(UpiUtils.buildAnalyticsPayload(getApplicationContext(), key, value, upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
            }
        } catch (Exception e) {
            Logger.logVerbose("Class Name:getTransactionID " + key + " " + value + e.getMessage());
        }
    }
}
