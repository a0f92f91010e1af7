package com.payu.upisdk.upiintent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.socket.SocketHandler;
import com.payu.socketverification.socket.SocketPaymentResponse;
import com.payu.socketverification.widgets.PayUProgressDialog;
import com.payu.upisdk.LayoutIdentifiers;
import com.payu.upisdk.PackageListDialog;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.Upi;
import com.payu.upisdk.UpiResources;
import com.payu.upisdk.UpiSdkState;
import com.payu.upisdk.UpiStringIds;
import com.payu.upisdk.UpiViewIds;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.OnBackButtonListener;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.callbacks.WebViewListener;
import com.payu.upisdk.upi.PendingAction;
import com.payu.upisdk.upi.UpiPaymentBridge;
import com.payu.upisdk.upiinterface.UpiAppCallback;
import com.payu.upisdk.util.AnalyticsHolder;
import com.payu.upisdk.util.Logger;
import com.payu.upisdk.util.RalneRoUtil;
import com.payu.upisdk.util.UpiUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PaymentResponseUpiSdkFragment extends Fragment implements UpiAppCallback, WebViewListener, OnBackButtonListener {
    /**
     * Wall-clock stamp in milliseconds, shared by every instance because it is static. The cancel
     * branch of onActivityResult measures elapsed time from it against a 500 ms threshold.
     */
    public static long upiIntentTime = 0L;
    public WebView webView;
    /**
     * Set true once the app-picker dialog has been shown, and kept across recreation through the
     * saved-state bundle. When it is true, onResponse only logs, and onViewCreated rebuilds the
     * handler instead of relaunching the payment.
     */
    public Boolean appAlreadyOpened = false;
    public String postData;
    public String paymentType;
    public PayUProgressDialog progressDialog;
    public UpiConfig upiConfig;
    public PayUAnalytics analytics;
    public UpiPaymentBridge jsBridge;
    public UpiPaymentHandler paymentHandler;
    public UpiPaymentResponse paymentResponse;
    public PaymentOption paymentOption;
    /**
     * Static, so the last writer wins across instances. onResponse sets it from
     * paymentResponse.merchant, and the upi_generic flow sets it from the "returnUrl" argument and
     * posts to it.
     */
    public static String returnUrl;
    /**
     * Reason sent along with a FAILURE status. It stays empty until the PSP app reports a status
     * other than SUCCESS or SUBMITTED, so the HTTP verification path normally sends an empty
     * reason.
     */
    public String pendingReason = "";
    public AlertDialog backDialog;
    /**
     * Filled in onViewCreated with one InstalledApp per activity that resolves a UPI URI.
     * onResponse removes the entries it matches against the server's app list.
     */
    public ArrayList installedApps;
    /**
     * Built in onResponse: server-listed apps that are installed come first, in server order, and
     * the remaining installed apps follow.
     */
    public ArrayList selectedApps;
    public SocketPaymentResponse socketResponse;
    /**
     * Created lazily by launchPspApp, and at most once, because creation requires it to be null.
     */
    public PollingController flowHandler;
    /**
     * Last result code from the PSP app. It starts at 0 (RESULT_CANCELED), and onDialogCancelled
     * reports a cancel only while it is not RESULT_OK.
     */
    public int resultCode = 0;

    /**
     * Should be called just before the PSP app is launched. If it never runs, the stamp stays 0,
     * elapsed time always exceeds 500 ms, and a quick return is reported as a cancel rather than
     * starting polling.
     */
    public static void startUpiIntentTimer() {
        upiIntentTime = System.currentTimeMillis();
    }

    /**
     * Arguments are read in onViewCreated: "upiConfig" always, and "postdata_collect" plus
     * "returnUrl" for the upi_generic type.
     */
    public static PaymentResponseUpiSdkFragment newInstance(Bundle data) {
        PaymentResponseUpiSdkFragment fragment = new PaymentResponseUpiSdkFragment();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Stretches the host window to full screen and reveals the WebView before posting. It does
     * nothing while webView is null, that is, before onCreateView has run. When the view exists,
     * postData must be non-null because getBytes is called on it.
     */
    public final void postToWebView(String url, String postData) {
        Logger.logVerbose("Class Name: " + this.getClass().getCanonicalName() + "URL web " + url);
        Logger.logVerbose("Class Name: " + this.getClass().getCanonicalName() + "Postdata web " + postData);

        if (this.webView != null) {
            android.view.Window window = this.getActivity().getWindow();
            window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                    android.view.WindowManager.LayoutParams.MATCH_PARENT);
            this.webView.setVisibility(android.view.View.VISIBLE);
            logAnalytics("upiCollect_postUrlWebView", url);
            this.webView.postUrl(url, postData.getBytes());
        }
    }

    @Override
    public void onActivityResult(int requestType, int statusCode, Intent data) {
        super.onActivityResult(requestType, statusCode, data);
        if (paymentOption != null && paymentOption.getAnalyticsKey() != null) {
            logAnalytics(paymentOption.getAnalyticsKey().toLowerCase() + " ", "ResultCode" + statusCode + "_|_data_" + data);
        }
        // Only request code 101 is acted on; results for other codes reach only the analytics line
        // above.
        if (requestType == 101) {
            Logger.logVerbose("Class Name: " + this.getClass().getCanonicalName() + "Result code " + statusCode + " Data  " + data);
            resultCode = statusCode;
            // The raw response extra is kept only for the analytics entry below.
            String pspResponse = (data != null && data.hasExtra("response"))
                    ? data.getStringExtra("response")
                    : null;
            if (statusCode == Activity.RESULT_OK && data != null) {
                String status = null;
                // A direct "Status" extra wins. Otherwise the response is parsed as a query
                // string; for example, "txnId=9&Status=FAILURE" yields "FAILURE".
                if (data.hasExtra("Status")) {
                    status = data.getStringExtra("Status");
                } else if (data.hasExtra("response")) {
                    status = (String) UpiUtils.parseQueryString(data.getStringExtra("response")).get("Status");
                }
                if (paymentOption != null && paymentOption.getAnalyticsKey() != null) {
                    logAnalytics(paymentOption.getAnalyticsKey().toLowerCase() + " _payment_app_response",
                            "Status_" + status + "_|_payment_app_response_" + pspResponse);
                }
                // A null status, SUCCESS or SUBMITTED (case-insensitive) falls through to
                // verification. Any other status, such as "FAILURE", is reported as a failure with
                // reason response_from_psp, and the method returns.
                if (status != null && !status.equalsIgnoreCase("SUCCESS") && !status.equalsIgnoreCase("SUBMITTED")) {
                    Logger.logVerbose("Payment App response " + status);
                    pendingReason = "response_from_psp";
                    if (paymentHandler != null) {
                        paymentHandler.sendTransactionStatus("FAILURE", pendingReason);
                    } else {
                        logAnalytics("payment_handler_null", "skipping verifyPayment on success path");
                    }
                    return;
                }
                Logger.logVerbose("Class Name: " + this.getClass().getCanonicalName() + "Return FAILURE");
                logAnalytics("upi_socket", "push_enabled");
                // Socket verification is chosen only when the server reply exists and its
                // UpiPushDisabled value is exactly "0". A null or any other value sends the status
                // over HTTP instead.
                if (paymentResponse != null && paymentResponse.socketResponse != null
                        && paymentResponse.socketResponse.getUpiPushDisabled() != null
                        && paymentResponse.socketResponse.getUpiPushDisabled().equals("0")) {
                    logAnalytics("verify_type", "socket");
                    // Copies the reference id, transaction id and push timing settings from the
                    // server reply into a new socket request.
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
                    // The socket is opened only when a transaction id was copied from upiConfig.
                    // Without one, this path starts no verification at all.
                    if (socketResponse != null && socketResponse.getTxnId() != null) {
                        SocketHandler.getInstance().createSocket(socketResponse, requireActivity(),
                                new SocketEventForwarder(this));
                    }
                } else {
                    logAnalytics("long_polling_from", "verify_using_http");
                    if (paymentHandler != null) {
                        paymentHandler.sendTransactionStatus("FAILURE", pendingReason);
                    } else {
                        logAnalytics("payment_handler_null", "skipping verifyPayment on makeDecisionForSocketAndHttp path");
                    }
                }
            } else {
                // Reached for any non-OK code, and also for RESULT_OK with null data.
                logAnalytics("cancel", "Customer cancelled on PSP App_&_requestCode_" + statusCode);
                Logger.logVerbose("Class Name: " + this.getClass().getCanonicalName() + "Cancel return");
                if (paymentHandler != null) {
                    // A result within 500 ms of the launch means the PSP app was started as a new task
                    if (System.currentTimeMillis() - upiIntentTime > 500L) {
                        paymentHandler.sendTransactionStatus("cancel", "Customer cancelled on PSP App");
                    } else {
                        // A return this fast is not treated as a cancel; polling for the status
                        // starts instead.
                        launchPspApp();
                    }
                } else {
                    logAnalytics("payment_handler_null", "skipping verifyPayment on cancel path");
                }
            }
        }
    }

    @Override
    public void onAppSelected(String packageName, String appVersion) {
        if (upiConfig != null && paymentOption != null && paymentOption.getAnalyticsKey() != null) {
            logAnalytics(paymentOption.getAnalyticsKey().toLowerCase() + "_payment_app",
                    "packageName_" + packageName + "_version_name_" + appVersion);
        }
        if (paymentHandler != null) {
            paymentHandler.openPspAppFromFragment(packageName, this);
        } else {
            logAnalytics("payment_handler_null", "skipping makePayment in onAppSelected");
        }
    }

    @Override
    public void onBackButtonClicked() {
        FragmentDialogClickListener listener = new FragmentDialogClickListener(this);
        AlertDialog.Builder builder1 = UpiUtils.buildConfirmDialog(
                getActivity(), listener, getString(UpiStringIds.do_you_really_want_to_cancel_the_transaction));
        if (UpiSdkState.SINGLETON.payUCallback != null) {
            UpiSdkState.SINGLETON.payUCallback.onBackButton(builder1);
            backDialog = builder1.create();
            backDialog.show();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIdentifiers.fragmen_payment_response, container, false);
        webView = view.findViewById(UpiViewIds.wvCollect);
        RelativeLayout relativeLayout = view.findViewById(UpiViewIds.rlWebView);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (jsBridge != null) {
            jsBridge.actionReady = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.logVerbose("Class Name: " + this.getClass().getCanonicalName() + "OnDestroy ");
        SocketHandler.getInstance().onActivityDestroyed(getActivity());

        if (paymentHandler != null) {
            if (paymentHandler.progressDialog != null) {
                // The handler's dialog is dismissed and released only when it is showing.
                if (paymentHandler.progressDialog.isShowing()) {
                    paymentHandler.progressDialog.dismiss();
                    paymentHandler.progressDialog = null;
                }
            }
            paymentHandler.activity = null;
        }
        if (backDialog != null) {
            backDialog.dismiss();
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        Logger.logVerbose("Class Name: " + getClass().getCanonicalName() + "Is recreating " + Upi.isRecreating);
        if (!Upi.isRecreating) {
            PayUUPICallback callback = UpiSdkState.SINGLETON.payUCallback;
            if (callback != null) {
                callback.onPaymentTerminate();
            }
        } else {
            Upi.isRecreating = false;
        }
        // Turns the layout security setting back off for the activity, undoing the value applied
        // in onViewCreated.
        RalneRoUtil.updateLayoutSecurity(requireActivity(), false);
    }

    @Override
    public void onDialogCancelled(boolean cancelled, String reason) {
        if (cancelled) {
            // A PSP result of RESULT_OK suppresses the cancel. For example, resultCode -1 skips
            // it, while the initial 0 reports cancel.
            if (resultCode != Activity.RESULT_OK) {
                if (paymentHandler != null) {
                    paymentHandler.sendTransactionStatus("cancel", reason);
                } else {
                    logAnalytics("payment_handler_null",
                            "skipping verifyPayment in onDialogCancelled cancel");
                }
            }
            if (upiConfig != null && paymentOption != null && paymentOption.getAnalyticsKey() != null) {
                logAnalytics(paymentOption.getAnalyticsKey().toLowerCase(),
                        "back_button_cancel_statusCode: " + resultCode + " | cancelReason: " + reason);
            }
        } else {
            if (upiConfig != null && paymentOption != null && paymentOption.getAnalyticsKey() != null) {
                logAnalytics(paymentOption.getAnalyticsKey().toLowerCase(), "No Upi apps present and collect disabled.");
            }
            if (paymentHandler != null) {
                paymentHandler.sendTransactionStatus("failure", "No Upi apps present and collect disabled.");
            } else {
                logAnalytics("payment_handler_null",
                        "skipping verifyPayment in onDialogCancelled no upi apps");
            }
        }
    }

    @Override
    public void onPause() {
        // Marks the bridge not ready and pauses the socket, so results arriving while paused are
        // deferred to onResume.
        super.onPause();
        if (jsBridge != null) {
            jsBridge.actionReady = false;
        }
        SocketHandler.getInstance().onActivityPaused(getActivity());
    }

    @Override
    public void onPaymentFinished() {
    }

    @Override
    public void onResponse(UpiPaymentResponse response) {
        paymentResponse = response;
        if (paymentResponse == null) {
            reportMerchantInfoMissing("paymentResponse_null");
        } else if (TextUtils.isEmpty(response.merchant)
                || TextUtils.isEmpty(paymentResponse.merchantKey)
                || TextUtils.isEmpty(paymentResponse.referenceId)) {
            if (response.resultCode == 0 && !TextUtils.isEmpty(response.upiPayload)) {
                String base64Response = paymentResponse.upiPayload;
                String paymentResult = null;
                try {
                    // A payload that is not valid Base64 throws here, leaves paymentResult null,
                    // and is reported as missing merchant info.
                    paymentResult = new String(Base64.decode(base64Response, Base64.DEFAULT));
                } catch (IllegalArgumentException exception) {
                }
                if (paymentResult == null) {
                    reportMerchantInfoMissing("base64Response_null");
                } else if (UpiSdkState.SINGLETON.payUCallback != null) {
                    UpiSdkState.SINGLETON.payUCallback.onPaymentFailure(paymentResult, null);
                }
            } else {
                reportMerchantInfoMissing("paymentStatus_zero_&_paymentResult_blank");
            }
        } else if (paymentOption == PaymentOption.TEZ) {
            if (paymentHandler != null) {
                paymentHandler.openPspAppFromFragment("com.google.android.apps.nbu.paisa.user", this);
            } else {
                logAnalytics("payment_handler_null", "skipping makePayment for TEZ flow");
            }
        } else if (paymentOption == PaymentOption.UPI_INTENT ||
                paymentOption == PaymentOption.UPI_INTENT_TPV) {
            // Once the picker has been shown, a repeated reply is only logged, so a second dialog
            // never opens.
            if (appAlreadyOpened) {
                logAnalytics("activity", "activity_finished");
            } else if (!requireActivity().isDestroyed() && !requireActivity().isFinishing()
                    && upiConfig.isGenericIntent()) {
                try {
                    paymentHandler.openUpiChooser(this);
                } catch (Exception e) {
                    if (paymentHandler != null) {
                        logAnalytics("generic_intent", "No Upi apps present and collect disabled.");
                        paymentHandler.sendTransactionStatus("failure", "No Upi apps present and collect disabled.");
                    } else {
                        logAnalytics("socket_trxn_status_upi_sdk", "No Upi apps present and collect disabled.");
                        Logger.logVerbose("Class Name: " + this.getClass().getCanonicalName() + "Upi callback class should not be null onPaymentFailure");
                    }
                }
            } else if (upiConfig.getPackageNameForSpecificApp() != null && upiConfig.getPackageNameForSpecificApp().length() > 0) {
                onAppSelected(upiConfig.getPackageNameForSpecificApp(), UpiUtils.getVersionNameForPackage(getContext(), upiConfig.getPackageNameForSpecificApp()));
            } else {
                PaymentResponseUpiSdkFragment.returnUrl = paymentResponse.merchant;
                selectedApps = new ArrayList();
                if (paymentResponse.appList != null && paymentResponse.appList.size() > 0) {
                    // Merges the server order with the installed apps. Server [B, A] and installed
                    // [A, C, B] give selected [B, A] with installed left as [C], and the addAll
                    // below makes [B, A, C].
                    for (InstalledApp appFromServer1 : (List<InstalledApp>) paymentResponse.appList) {
                        Iterator<InstalledApp> iterator = installedApps.iterator();
                        while (iterator.hasNext()) {
                            InstalledApp issuedApp = iterator.next();
                            // A matched app takes the server's label and is removed through the
                            // iterator, so it is not added again when the leftovers are appended.
                            if (issuedApp.equals(appFromServer1)) {
                                issuedApp.label = appFromServer1.label;
                                selectedApps.add(issuedApp);
                                iterator.remove();
                            }
                        }
                    }
                }
                if (selectedApps != null && installedApps != null) {
                    selectedApps.addAll(installedApps);
                }
                ArrayList list = selectedApps;
                UpiConfig cbConfig = upiConfig;
                PackageListDialog dialogFragment = new PackageListDialog();
                Bundle args = new Bundle();
                args.putParcelableArrayList("list", list);
                args.putParcelable("cb_config", cbConfig);
                args.putParcelable("paymentResponse", paymentResponse);
                dialogFragment.setArguments(args);
                // The listener is handed over through a static field on the dialog class, not
                // through the arguments bundle.
                PackageListDialog.listener = this;
                dialogFragment.setStyle(0, UpiResources.UpiSdkFullScreenDialogStyle);
                dialogFragment.setRetainInstance(true);
                dialogFragment.show(getActivity().getSupportFragmentManager(), "packageList");
                // Set only after show() has been called, which makes later replies take the
                // log-only branch above.
                appAlreadyOpened = true;
                logAnalytics("_payment_app", "show_PackageListDialog");
            }
        } else {
            reportMerchantInfoMissing("invalid_response");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (jsBridge != null) {
            jsBridge.actionReady = true;
            if (jsBridge.pendingAction != null) {
                jsBridge.pendingAction.run();
                jsBridge.pendingAction = null;
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        logAnalytics("payu_upi_lifecycle_state", "Fragment : onSaveInstanceState outState storing values");
        outState.putParcelable("upiConfig", upiConfig);
        outState.putParcelable("payment_response", paymentResponse);
        outState.putBoolean("is_upi_app_already_opened", appAlreadyOpened);
    }

    /**
     * Starts socket events once the socket exists. upiConfig must be non-null here because its
     * merchant key and transaction id are read directly.
     */
    public void onSocketCreated() {
        SocketHandler.getInstance().startSocketEvents(upiConfig.getMerchantKey(), upiConfig.getTransactionID(), new SocketEventForwarder(this), upiConfig.getProgressDialogCustomView());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (jsBridge != null) {
            jsBridge.actionReady = false;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = this.getArguments();
        FragmentActivity activity = requireActivity();
        if (args != null) {
            upiConfig = args.getParcelable("upiConfig");
            // Registers a socket event forwarder for this fragment with the socket handler before
            // any saved state is applied.
            SocketHandler.getInstance().onActivityCreated(getActivity(), new SocketEventForwarder(this));
            // Saved values override the arguments, so a recreated fragment keeps the config and
            // reply from before recreation.
            if (savedInstanceState != null) {
                logAnalytics("payu_upi_lifecycle_state", "Fragment : saved instance is not null");
                if (savedInstanceState.get("is_upi_app_already_opened") != null) {
                    appAlreadyOpened = savedInstanceState.getBoolean("is_upi_app_already_opened");
                }
                if (savedInstanceState.get("upiConfig") != null) {
                    upiConfig = savedInstanceState.getParcelable("upiConfig");
                }
                if (savedInstanceState.get("payment_response") != null) {
                    paymentResponse = savedInstanceState.getParcelable("payment_response");
                }
            }
            RalneRoUtil.updateLayoutSecurity(activity, upiConfig != null && upiConfig.isProtectedScreen(requireActivity().getApplicationContext()));
            if (upiConfig != null) {
                postData = upiConfig.getPayuPostData();
                paymentType = upiConfig.getPaymentType();
                // The progress container is taken from shared SDK state. The collect flows later
                // decide whether to show their own dialog based on whether this view is null.
                upiConfig.setProgressDialogCustomView(UpiSdkState.SINGLETON.containerView);
                analytics = AnalyticsHolder.getAnalytics(getContext());
                // paymentType must be non-null whenever upiConfig is present, because it is
                // lowercased here and again in the switch below.
                logAnalytics("payment_option", paymentType.toLowerCase());
                // After recreation with a reply in hand, only the handler is rebuilt, using the
                // reply's returnUrl when present. No payment is started again.
                if (appAlreadyOpened && paymentResponse != null) {
                    logAnalytics("payu_upi_lifecycle_state", "Fragment : restoring payment handler");
                    postData = upiConfig.getPayuPostData();
                    if (!TextUtils.isEmpty(paymentResponse.merchant)) {
                        UpiSdkState.SINGLETON.transactionKey = paymentResponse.merchant;
                    }
                    String merchantResultUrl = paymentResponse.returnUrl;
                    if (!TextUtils.isEmpty(merchantResultUrl)) {
                        paymentHandler = new UpiPaymentHandler(requireActivity(), postData, merchantResultUrl);
                    } else {
                        paymentHandler = new UpiPaymentHandler(requireActivity(), postData);
                    }
                    logAnalytics("payu_upi_lifecycle_state", "Fragment : payment Handler restored");
                } else {
                    logAnalytics("payu_upi_lifecycle_state", "Fragment : handlePaymentFlow triggered");
                    // Types other than the listed cases start nothing; only the back-key listener
                    // below is installed.
                    switch (paymentType.toLowerCase()) {
                        case "intent":
                        case "inttpv":
                            if (paymentType.equalsIgnoreCase("inttpv")) {
                                paymentOption = PaymentOption.UPI_INTENT_TPV;
                            } else {
                                paymentOption = PaymentOption.UPI_INTENT;
                            }
                            RalneRoUtil.setUpiPackageName(upiConfig.getPackageNameForSpecificApp());
                            if (paymentResponse != null && paymentResponse.returnUrl != null) {
                                paymentHandler = new UpiPaymentHandler(requireActivity(), postData, paymentResponse.returnUrl, this, new NoOpFragmentListener());
                            }
                            // When the app was already opened the flow stops here, so any handler
                            // created on the line above is kept.
                            if (appAlreadyOpened) {
                                if (paymentOption != null && paymentOption.getAnalyticsKey() != null) {
                                    logAnalytics(paymentOption.getAnalyticsKey().toLowerCase(),
                                            paymentOption.getAnalyticsKey().toLowerCase() + "_upi_app_already_open");
                                }
                                break;
                            }
                            Intent packageIntent;
                            paymentHandler = new UpiPaymentHandler(requireActivity(), postData, this, new NoOpFragmentListener());
                            installedApps = new ArrayList();
                            packageIntent = new Intent();
                            // Lists every activity that can handle a bare UPI pay URI. A package
                            // whose info cannot be read is logged and skipped rather than added.
                            packageIntent.setData(Uri.parse("upi://pay?"));
                            List<ResolveInfo> pkgAppsList = getContext().getPackageManager()
                                    .queryIntentActivities(packageIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : pkgAppsList) {
                                try {
                                    Logger.logVerbose("UPI Installed App....... " + resolveInfo.activityInfo.packageName);
                                    PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(resolveInfo.activityInfo.packageName, 0);
                                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                                    String label = getContext().getPackageManager().getApplicationLabel(applicationInfo).toString();
                                    InstalledApp installedApp = new InstalledApp(label, packageInfo.packageName);
                                    installedApps.add(installedApp);
                                } catch (PackageManager.NameNotFoundException exception) {
                                    Logger.logVerbose("UPI Installed App....... PackageManager.NameNotFoundException");
                                }
                            }
                            if (paymentOption != null && paymentOption.getAnalyticsKey() != null) {
                                logAnalytics(paymentOption.getAnalyticsKey().toLowerCase(),
                                        paymentOption.getAnalyticsKey().toLowerCase() + "_launched");
                            }
                            // Starts the intent payment with the handler created above.
                            // installedApps is ready by now for onResponse to merge.
                            paymentHandler.initiatePayment();
                            break;
                        case "tezomni":
                        case "teztpv":
                        case "upitpv":
                        case "upi":
                            // The bridge is exposed to page JavaScript under the name "PayU". The
                            // WebView stays hidden until postToWebView makes it visible.
                            jsBridge = new UpiPaymentBridge(getActivity(), analytics, upiConfig, this);
                            if (webView != null) {
                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.addJavascriptInterface(jsBridge, "PayU");
                                webView.setVisibility(View.GONE);
                                webView.setWebViewClient(new PaymentWebViewClient(this));

                            }
                            // Maps the type to an option: upitpv to UPI_COLLECT_TPV, teztpv to
                            // TEZ_TPV, tezomni to TEZ_OMNI, and upi to UPI_COLLECT.
                            if (paymentType.equalsIgnoreCase("upitpv")) {
                                paymentOption = PaymentOption.UPI_COLLECT_TPV;
                            } else if (paymentType.equalsIgnoreCase("teztpv")) {
                                paymentOption = PaymentOption.TEZ_TPV;
                            } else if (paymentType.equalsIgnoreCase("tezomni")) {
                                paymentOption = PaymentOption.TEZ_OMNI;
                            } else {
                                paymentOption = PaymentOption.UPI_COLLECT;
                            }
                            Logger.logVerbose("Class Name: " + this.getClass().getCanonicalName() + "Payment Started for UpiCollect >>> " + paymentOption.getPackageName());

                            Logger.logVerbose("Class Name: " + this.getClass().getCanonicalName() + "PostDataUpiSdk " + postData);
                            // The dialog is reused when it already exists. It is shown only when
                            // no container view was supplied.
                            if (progressDialog == null) {
                                progressDialog = new PayUProgressDialog(this.getContext(), UpiSdkState.SINGLETON.containerView);
                            }
                            progressDialog.setCancelable(false);
                            if (UpiSdkState.SINGLETON.containerView == null) {
                                progressDialog.setPayUDialogSettings(this.getContext());
                                progressDialog.show();
                            }
                            String collectMerchantUrl = upiConfig.getPostUrl();
                            if (paymentOption != null && paymentOption.getAnalyticsKey() != null) {
                                logAnalytics(paymentOption.getAnalyticsKey().toLowerCase(), paymentOption.getAnalyticsKey().toLowerCase() + "_launched");
                                logAnalytics("teztpv_url", collectMerchantUrl);
                                logAnalytics("teztpv_post_data", upiConfig.getPayuPostData());
                            }
                            postToWebView(collectMerchantUrl, postData);
                            break;
                        case "upi_generic":
                            // Set so that a destroy during this flow is not reported to the
                            // merchant as a terminated payment; onDestroyView clears it.
                            Upi.isRecreating = true;
                            jsBridge = new UpiPaymentBridge(getActivity(), analytics, upiConfig, this);
                            if (webView != null) {
                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.addJavascriptInterface(jsBridge, "PayU");
                                webView.setVisibility(View.GONE);
                                webView.setWebViewClient(new PaymentWebViewClient(this));
                            }
                            if (progressDialog == null) {
                                progressDialog = new PayUProgressDialog(this.getContext(), UpiSdkState.SINGLETON.containerView);
                            }
                            progressDialog.setCancelable(false);
                            if (UpiSdkState.SINGLETON.containerView == null) {
                                progressDialog.setPayUDialogSettings(this.getContext());
                                progressDialog.show();
                            }
                            paymentOption = PaymentOption.UPI_COLLECT_GENERIC;
                            Logger.logVerbose("Class Name: " + this.getClass().getCanonicalName() + "Payment Started for UpiCollect >>> " + paymentOption.getPackageName());
                            Bundle bundle = getArguments();
                            // Both "postdata_collect" and "returnUrl" arguments are required. If
                            // either is missing, nothing is posted and only a launch error is
                            // logged.
                            if (bundle != null && (bundle.getString("postdata_collect") != null) && (bundle.getString("returnUrl") != null)) {
                                String postUrl = bundle.getString("postdata_collect");
                                returnUrl = bundle.getString("returnUrl");
                                if (paymentOption != null && paymentOption.getAnalyticsKey() != null) {
                                    logAnalytics(paymentOption.getAnalyticsKey().toLowerCase(),
                                            paymentOption.getAnalyticsKey().toLowerCase() + "_launched");
                                    logAnalytics("upi_generic_url", returnUrl);
                                    logAnalytics("upi_generic_postdata", postUrl);
                                }
                                postToWebView(returnUrl, postUrl);
                            } else {
                                if (paymentOption != null && paymentOption.getAnalyticsKey() != null) {
                                    logAnalytics(paymentOption.getAnalyticsKey().toLowerCase(),
                                            paymentOption.getAnalyticsKey().toLowerCase() + "_launch_error");
                                }
                            }
                            break;
                    }
                }
            }
        }
        // The view must be focusable and hold focus for the key listener to receive back presses.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new FragmentBackKeyListener(this));
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        logAnalytics("payu_upi_lifecycle_state", "Fragment : onViewStateRestored");
        if (savedInstanceState != null) {
            logAnalytics("payu_upi_lifecycle_state", "Fragment : onViewStateRestored bundle is not null");
            upiConfig = savedInstanceState.getParcelable("upiConfig");
            paymentResponse = savedInstanceState.getParcelable("payment_response");
            appAlreadyOpened = savedInstanceState.getBoolean("is_upi_app_already_opened");
        }
    }

    /**
     * Runs the paytxn post on a new maximum-priority thread, so the caller does not block on it.
     */
    public void postToPaytxn() {
        Thread thread = new Thread(new PaytxnPostTask(this));
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Routes a cancel through onDialogCancelled with a fixed reason, so it is reported only when
     * the PSP result was not RESULT_OK.
     */
    public void transactionCancelled() {
        onDialogCancelled(true, "Customer cancelled on PSP App");
    }

    /**
     * Only the exact lowercase "success" counts as success; every other status, including
     * "SUCCESS", is reported as a failure. onBackApprove follows in both cases.
     */
    private void dispatchResult(String status, String response) {
        if (status.equals("success")) {
            UpiSdkState sdkState = UpiSdkState.SINGLETON;
            if (sdkState.payUCallback != null) {
                logAnalytics("socket_trxn_status_upi_sdk", "success_transaction");
                sdkState.payUCallback.onPaymentSuccess(response, null);
            } else {
                Logger.logVerbose("Class Name: " + getClass().getCanonicalName()
                        + "Upi callback class should not be null onPaymentSuccess");
            }
        } else {
            UpiSdkState sdkState = UpiSdkState.SINGLETON;
            if (sdkState.payUCallback != null) {
                logAnalytics("socket_trxn_status_upi_sdk", "failure_transaction");
                sdkState.payUCallback.onPaymentFailure(response, null);
            } else {
                Logger.logVerbose("Class Name: " + getClass().getCanonicalName()
                        + "Upi callback class should not be null onPaymentFailure");
            }
        }
        PayUUPICallback callback = UpiSdkState.SINGLETON.payUCallback;
        if (callback != null) {
            callback.onBackApprove();
        }
    }

    /**
     * With a bridge present, the result is stored as the pending action and run now only if the
     * bridge is ready; otherwise onResume runs it later. A newer result replaces a pending one
     * that has not yet run.
     */
    public void getSocketResult(String hash, String response, String transactionStatus, boolean resultFlag) {
        PendingAction pendingAction = () -> dispatchResult(transactionStatus, response);

        if (jsBridge != null) {
            jsBridge.pendingAction = pendingAction;
            if (jsBridge.actionReady) {
                jsBridge.pendingAction.run();
                jsBridge.pendingAction = null;
            }
        } else {
            pendingAction.run();
        }
    }

    /**
     * Code 1003 becomes a cancel through the handler and nothing happens when the handler is null.
     * Every other code is passed to the merchant callback.
     */
    public void errorReceived(int errorCode, String errorMessage) {
        Logger.logVerbose("Class Name: " + getClass().getCanonicalName() + "Error Received " + errorMessage);
        logAnalytics("socket_cancel", "technical_error_&_error_message: " + errorMessage);
        if (errorCode == 1003) {
            if (paymentHandler != null) {
                paymentHandler.sendTransactionStatus("cancel", "Technical Error");
            }
        } else if (UpiSdkState.SINGLETON.payUCallback != null) {
            UpiSdkState.SINGLETON.payUCallback.onUpiErrorReceived(errorCode, errorMessage);
        } else {
            Logger.logVerbose("Class Name: " + this.getClass().getCanonicalName() +
                    "Upi callback class should not be null onPaymentSuccess");
        }
    }

    /**
     * Reports error 1002 with the text MERCHANT_INFO_NOT_PRESENT to the merchant, after logging
     * the detail to analytics.
     */
    public final void reportMerchantInfoMissing(String detail) {
        Logger.logVerbose("Class Name: " + this.getClass().getCanonicalName() + " Err 1002");
        logAnalytics("MERCHANT_INFO_NOT_PRESENT", "ErrorDetails_" + detail + "_|_ErrorCode: 1002");
        PayUUPICallback callback = UpiSdkState.SINGLETON.payUCallback;
        if (callback != null) {
            callback.onUpiErrorReceived(1002, "MERCHANT_INFO_NOT_PRESENT");
        }
    }

    /**
     * Gets analytics lazily and logs only when upiConfig exists, since the payload needs its
     * merchant key and transaction id. Exceptions are caught, such as requireContext throwing
     * while the fragment is detached.
     */
    public final void logAnalytics(String key, String message) {
        try {
            if (analytics == null) {
                analytics = AnalyticsHolder.getAnalytics(this.requireContext());
            }
            if (upiConfig != null) {
                analytics.log(UpiUtils.buildAnalyticsPayload(getContext(), key, message, upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
            } else {
                Log.d("analyticsLogging", "analyticsLogging analytics" + (analytics != null) + " upiConfig " + (upiConfig != null));
            }
        } catch (Exception e) {
            Log.d("analyticsLogging", "Class Name:getTransactionID " + key + " " + message + e.getMessage());
        }
    }

    /**
     * Polls for the payment status after the PSP app returned almost at once. The controller needs
     * a reply and an attached activity; without them nothing starts.
     */
    private void launchPspApp() {
        logAnalytics("pspAsNewTask", "PSP app launched as new task");
        if (flowHandler == null && paymentResponse != null && getActivity() != null) {
            flowHandler = new PollingController(
                    getActivity(), paymentResponse, upiConfig, analytics, paymentHandler,
                    new FragmentCallbackAdapter(this)
            );
        }
        if (flowHandler != null) {
            flowHandler.startPolling();
        }
    }
}
