/*
 * Runs a UPI payment for the host app. startPayment or makeSeamlessPayment check a UpiConfig and
 * store it and the callback in UpiSdkState.SINGLETON. For intent-type bank codes they hand off to
 * a payment activity or fragment; for other codes such as TEZ they use a PaymentBridgeBase bridge
 * through handleNonUpiFlow. initiatePayment asks the server for the transaction, and its
 * "_initiate" reply fills the merchant fields and goes to the UpiAppCallback listener, after which
 * openPspAppByPackage, openPspAppFromFragment or openUpiChooser launch a UPI app with request code
 * 101. sendTransactionStatus posts the outcome, and its "VERIFY" reply ends in onPaymentSuccess or
 * onPaymentFailure. Every network call returns to onPayuNetworkAsyncTaskResponse, told apart by
 * its tag, so fields set by one step are read by the next on the same instance.
 */
package com.payu.upisdk.upiintent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.FragmentListener;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.payu.socketverification.socket.SocketPaymentResponse;
import com.payu.socketverification.widgets.PayUProgressDialog;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.UpiSdkState;
import com.payu.upisdk.UpiStringIds;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.upi.ClassNameAppender;
import com.payu.upisdk.upiinterface.UpiAppCallback;
import com.payu.upisdk.util.AnalyticsHolder;
import com.payu.upisdk.util.Logger;
import com.payu.upisdk.util.RalneRoUtil;
import com.payu.upisdk.util.UpiUtils;
import com.payu.upisdk.wrapper.PaymentBridgeBase;
import com.payu.upisdk.wrapper.PhonePeBridge;
import com.payu.upisdk.wrapper.SamsungPayBridge;
import com.payu.upisdk.wrapper.TezBridge;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each PayUNetworkAsyncTask it starts reports back through onPayuNetworkAsyncTaskResponse with the
 * tag given at creation: "_initiate", "VERIFY" or "command_request". One instance holds the state
 * of one payment, since the response handler overwrites the merchant fields, token and timer.
 */
public final class UpiPaymentHandler implements PayuNetworkAsyncTaskInterface {

    /**
     * Simple class name, added to the null-config error message in initiatePayment and to an
     * analytics key in startPayment.
     */
    public final String tag = UpiPaymentHandler.class.getSimpleName();
    /**
     * Taken once in each constructor from AnalyticsHolder; logAnalytics does nothing when it is
     * null.
     */
    public final PayUAnalytics analytics;
    /**
     * Query-string form (key=value&...) read with UpiUtils.parseQueryString for key and txnid in
     * analytics, and used as the body base by initiatePayment.
     */
    public String postData;
    public Activity activity;
    /**
     * Receives the parsed "_initiate" reply through onResponse. It is the host activity or, in the
     * fragment constructors, the fragment, which must implement UpiAppCallback or the cast throws
     * ClassCastException.
     */
    public UpiAppCallback listener;
    public UpiUtils utilHelper;
    /**
     * The merchant fields are filled from the "_initiate" reply and build the UPI URI when
     * intentUriData is empty. commandName keeps its default "payu_command" until executeCommand
     * sees a non-empty command parameter.
     */
    public String intentUriData, merchantName, returnUrl, merchantVpa, referenceId, amount, merchantKey, commandName = "payu_command";
    /**
     * Created lazily by showProgressDialog and reused; set back to null after dismissal, so the
     * next show builds a new one.
     */
    public PayUProgressDialog progressDialog;
    /**
     * When set, a finished VERIFY reply calls onPaymentFinished on it instead of finishing the
     * activity.
     */
    public FragmentListener fragmentListener;
    /**
     * Sent as token in the intent-flow status post; the "_initiate" reply's token field replaces
     * it.
     */
    public String token;
    /**
     * Chooses the body format in sendTransactionStatus: token and action when true, txnStatus when
     * false.
     */
    public boolean isUpiIntent;
    /**
     * One-shot 20-minute timeout scheduled after a UPI app is launched and cancelled when a VERIFY
     * reply arrives. It is replaced rather than reused because a cancelled java.util.Timer refuses
     * new tasks.
     */
    public java.util.Timer timer;

    /**
     * Activity-based form; the activity itself must implement UpiAppCallback. The payment option
     * decoded from postData counts UPI_INTENT, UPI_INTENT_TPV and TEZ_TPV as intent flows.
     */
    public UpiPaymentHandler(Activity activity, String postData) {
        this.activity = activity;
        this.postData = postData;
        utilHelper = new UpiUtils();
        listener = (UpiAppCallback) activity;
        PaymentOption paymentOptionByCode = UpiUtils.findPaymentOptionByCode(postData);
        isUpiIntent = (paymentOptionByCode == PaymentOption.UPI_INTENT ||paymentOptionByCode == PaymentOption.UPI_INTENT_TPV||paymentOptionByCode == PaymentOption.TEZ_TPV);
        analytics = AnalyticsHolder.getAnalytics(activity.getApplicationContext());
    }

    /**
     * Same as the two-argument form but keeps a caller-supplied token, and here only UPI_INTENT
     * counts as an intent flow. The TPV options therefore get the txnStatus body in
     * sendTransactionStatus.
     */
    public UpiPaymentHandler(Activity activity, String postData, String token) {
        this.token = token;
        this.activity = activity;
        this.postData = postData;
        utilHelper = new UpiUtils();
        listener = (UpiAppCallback) activity;
        PaymentOption paymentOptionByCode = UpiUtils.findPaymentOptionByCode(postData);
        isUpiIntent = paymentOptionByCode == PaymentOption.UPI_INTENT;
        analytics = AnalyticsHolder.getAnalytics(activity.getApplicationContext());

    }


    /**
     * Minimal form; context must be an Activity or the cast throws ClassCastException. Only
     * activity and analytics are set, so postData, listener, utilHelper and token stay null.
     */
    public UpiPaymentHandler(Context context) {
        activity = (Activity) context;
        analytics = AnalyticsHolder.getAnalytics(activity.getApplicationContext());
    }

    /**
     * Fragment-hosted form: the fragment, not the activity, receives onResponse, and a VERIFY
     * reply ends through fragmentListener rather than activity.finish().
     */
    public UpiPaymentHandler(FragmentActivity activity, String postData, Fragment fragment, NoOpFragmentListener fragmentListener) {
        this.activity = activity;
        this.postData = postData;
        utilHelper = new UpiUtils();
        listener = (UpiAppCallback) fragment;
        this.fragmentListener = fragmentListener;
        PaymentOption paymentOptionByCode = UpiUtils.findPaymentOptionByCode(postData);
        isUpiIntent = (paymentOptionByCode == PaymentOption.UPI_INTENT
                || paymentOptionByCode == PaymentOption.UPI_INTENT_TPV
                || paymentOptionByCode == PaymentOption.TEZ_TPV);
        analytics = AnalyticsHolder.getAnalytics(activity.getApplicationContext());
    }

    /**
     * Fragment-hosted counterpart of the token constructor, with the same narrower intent check of
     * UPI_INTENT only.
     */
    public UpiPaymentHandler(FragmentActivity activity, String postData, String token, Fragment fragment, NoOpFragmentListener fragmentListener) {
        this.token = token;
        this.activity = activity;
        this.postData = postData;
        utilHelper = new UpiUtils();
        listener = (UpiAppCallback) fragment;
        this.fragmentListener = fragmentListener;
        PaymentOption paymentOptionByCode = UpiUtils.findPaymentOptionByCode(postData);
        isUpiIntent = paymentOptionByCode == PaymentOption.UPI_INTENT;
        analytics = AnalyticsHolder.getAnalytics(activity.getApplicationContext());

    }

    public static String getPaymentStatus(String postData, String parameter) {
        String status = "failure";
        try {
            JSONObject jsonObject = new JSONObject(postData);
            if (jsonObject.has("result")) {
                jsonObject = jsonObject.getJSONObject("result");
                if (jsonObject.has(parameter.toLowerCase())) {
                    status = jsonObject.getString(parameter.toLowerCase());
                }
            }
        } catch (JSONException e) {
            Logger.logVerbose(ClassNameAppender.appendClassName(UpiPaymentHandler.class, new StringBuilder("Class Name: "), "getPaymentStatus: ").append(e.getMessage()).toString());
        }
        return status;
    }

    /**
     * Turns the "apps" array of the "_initiate" reply into InstalledApp entries of name and
     * package. Missing fields become empty strings through optString, and an element that is not
     * an object is logged and skipped. A null or empty array gives null rather than an empty list,
     * so readers of appList must handle null.
     */
    public static ArrayList<InstalledApp> parseApps(JSONArray appListArray) {
        if (appListArray != null && appListArray.length() > 0) {
            ArrayList<InstalledApp> appList = new ArrayList<>();
            for (int i = 0; i < appListArray.length(); i++) {
                try {
                    JSONObject appObject = appListArray.getJSONObject(i);
                    appList.add(new InstalledApp(appObject.optString("name"), appObject.optString("package")));
                } catch (JSONException e) {
                    Logger.logVerbose(ClassNameAppender.appendClassName(UpiPaymentHandler.class, new StringBuilder("Class Name: "), "parseAppResponse exception ").append(e.getMessage()).toString());
                }
            }
            return appList;
        }
        return null;
    }

    /**
     * Fragment-returning variant of startPayment. For intent-type bank codes it returns a
     * PaymentResponseUpiSdkFragment that carries upiConfig under the "upiConfig" key. Every other
     * outcome returns null: an error callback for failed checks, a bridge launch for TEZ and
     * pending requests, and no callback at all when this.activity is finishing or destroyed.
     */
    public final PaymentResponseUpiSdkFragment makeSeamlessPayment(PayUUPICallback payUCallback, UpiConfig upiConfig, Context context) {

        if (payUCallback == null) {
            throw new IllegalStateException("PayUUPICallback must not be null");
        }
        if (upiConfig == null) {
            throw new IllegalStateException("Merchant info is null");
        }
        if (upiConfig.getMerchantKey() != null) {
            // Config and callback go into the singleton before any branching, so initiatePayment
            // and the response handler can read them later.
            upiConfig.setPayuPostData(UpiUtils.appendSdkPlatform(upiConfig.getPayuPostData()));
            UpiSdkState.SINGLETON.upiConfig = upiConfig;
            UpiSdkState.SINGLETON.payUCallback = payUCallback;

            // The bank code in the post data picks the flow, compared without case. For example
            // "...&bankcode=INTENT&..." takes the intent branch, and "bankcode=TEZ" goes to
            // handleNonUpiFlow.
            upiConfig.setPaymentType((String) UpiUtils.parseQueryString(upiConfig.getPayuPostData()).get("bankcode"));
            if ((upiConfig.getPaymentType() != null) && (!upiConfig.getPaymentType().isEmpty())) {
                if (upiConfig.getPaymentType().equalsIgnoreCase("INTENT") ||
                        upiConfig.getPaymentType().equalsIgnoreCase("INTTPV") ||
                        upiConfig.getPaymentType().equalsIgnoreCase("upi") ||
                        upiConfig.getPaymentType().equalsIgnoreCase("UPITPV") ||
                        upiConfig.getPaymentType().equalsIgnoreCase("TEZTPV") ||
                        upiConfig.getPaymentType().equalsIgnoreCase("tezomni")) {

                    //If UPI INTENT is on Specific App
                    if (upiConfig.getPaymentType().equalsIgnoreCase("INTENT") || upiConfig.getPaymentType().equalsIgnoreCase("INTTPV")) {
                        // Only INTENT and INTTPV may name a target app, and an empty package name
                        // skips both checks. An app that is not installed gives error 1004, one
                        // installed without UPI support gives 1005, and either stops the method
                        // with null.
                        if (!TextUtils.isEmpty(upiConfig.getPackageNameForSpecificApp())) {
                            if (!UpiUtils.isAppInstalled(context, upiConfig.getPackageNameForSpecificApp())) {
                                logAnalytics("invoking_app_not_installed", upiConfig.getPackageNameForSpecificApp(),
                                        upiConfig.getMerchantKey(), upiConfig.getTransactionID());
                                payUCallback.onUpiErrorReceived(1004, "Invoking App not Installed: " + upiConfig.getPackageNameForSpecificApp());
                                return null;
                            } else if (!UpiUtils.isUpiAppAvailable(context, upiConfig.getPackageNameForSpecificApp())) {
                                logAnalytics("upi_not_enabled_on_application", upiConfig.getPackageNameForSpecificApp(), upiConfig.getMerchantKey(), upiConfig.getTransactionID());
                                payUCallback.onUpiErrorReceived(1005, "UPI is not enabled on application: " + upiConfig.getPackageNameForSpecificApp());
                                return null;
                            }
                        }
                    }
                    logAnalytics("upi_sdk_payment_mode", "makeSeamlessPayment_called", upiConfig.getMerchantKey(),
                            upiConfig.getTransactionID());
                    UpiSdkState.SINGLETON.payUCallback = payUCallback;
                    UpiSdkState.SINGLETON.containerView = upiConfig.getProgressDialogCustomView();
                    merchantKey = upiConfig.getMerchantKey();
                    // The alive check and device analytics use the activity given at construction,
                    // not the context argument.
                    if ((this.activity != null) && (!this.activity.isFinishing()) && (!this.activity.isDestroyed())) {
                        UpiUtils.initConfigUrls();
                        UpiUtils.logDeviceAnalytics(this.activity, merchantKey, upiConfig.getPayuPostData());
                        try {
                            logAnalytics("activity", "_activity_started", upiConfig.getMerchantKey(), upiConfig.getTransactionID());
                            // The transaction ID is read from txnid only here, so the analytics
                            // logged just above carry whatever ID the config held before.
                            upiConfig.setTransactionID((String) UpiUtils.parseQueryString(upiConfig.getPayuPostData()).get("txnid"));
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("upiConfig", upiConfig);
                            return PaymentResponseUpiSdkFragment.newInstance(bundle);
                        } catch (Exception exception) {
                            Logger.logVerbose(ClassNameAppender.appendClassName(UpiPaymentHandler.class, new StringBuilder("Class Name: "), "startActivity: ").append(exception.getMessage()).toString());
                            return null;
                        }
                    } else {
                        // No callback is made on this path; only an analytics event records that
                        // the activity was gone, and null is returned below.
                        logAnalytics("activity", "activity_finished", (String) UpiUtils.parseQueryString(postData).get("key"), (String) UpiUtils.parseQueryString(postData).get("txnid"));
                    }

                } else if (upiConfig.getPaymentType().equalsIgnoreCase("TEZ") || UpiSdkState.SINGLETON.pendingRequests.contains(upiConfig.getPaymentType())) {
                    // TEZ always goes to a bridge. Other codes reach one only when already listed
                    // in UpiSdkState.SINGLETON.pendingRequests, and this method still returns null
                    // afterwards.
                    handleNonUpiFlow(upiConfig);
                } else {
                    // Any other bank code is refused with a toast and error 1021.
                    Toast.makeText(context, "Forget to call checkForPaymentAvailability for " + upiConfig.getPaymentType(), Toast.LENGTH_SHORT).show();
                    logAnalytics("forget_to_call_checkForPaymentAvailability", "paymentType_" + upiConfig.getPaymentType(), upiConfig.getMerchantKey(), upiConfig.getTransactionID());

                    payUCallback.onUpiErrorReceived(1021, "Forget to call checkForPaymentAvailability for " + upiConfig.getPaymentType());
                    return null;
                }

            } else {
                // An empty or missing bankcode ends with error 1022 and the payment-type message.
                logAnalytics("NOT_PROVIDED_COMPLETE_INFO", context.getString(UpiStringIds.please_provide_merchant_key_in_manifest), upiConfig.getMerchantKey(),
                        upiConfig.getTransactionID());
                payUCallback.onUpiErrorReceived(1022, context.getString(UpiStringIds.please_provide_payment_type_in_manifest));
            }
        } else {
            // A null merchant key ends with error 1022 and the merchant-key message; upiConfig is
            // non-null here because of the checks above.
            logAnalytics("NOT_PROVIDED_COMPLETE_INFO", context.getString(UpiStringIds.please_provide_merchant_key_in_manifest), upiConfig.getMerchantKey(),
                    upiConfig.getTransactionID());
            payUCallback.onUpiErrorReceived(1022, context.getString(UpiStringIds.please_provide_merchant_key_in_manifest));
        }
        return null;
    }

    /**
     * Reports through payUCallback.isPaymentOptionAvailable whether a payment option can be used,
     * and keeps activity and merchantKey on this instance. PHONEPE, TEZ and SAMSUNGPAY first need
     * their module via UpiUtils.isPaymentOptionAvailable and then pass the check to a bridge; the
     * three generic UPI options answer true at once. Any exception inside is reported as error
     * 1022 with the payment-type message.
     */
    public final void checkPaymentAvailability(Activity activity, PaymentOption paymentOption, PayUUPICallback payUCallback, String paymentId, String merchantKey, String __url) {
        this.activity = activity;
        this.merchantKey = merchantKey;
        UpiUtils.initConfigUrls();

        // A null merchant key skips every check and reports 1022 with the merchant-key message.
        if (merchantKey != null) {
            try {
                UpiSdkState.SINGLETON.payUCallback = payUCallback;
                logAnalytics("payment_option", "checkForPaymentAvailability_" + paymentOption, (String) UpiUtils.parseQueryString(postData).get("key"),
                        (String) UpiUtils.parseQueryString(postData).get("txnid"));


                PaymentBridgeBase paymentWrapper = null;
                switch (paymentOption) {
                    case PHONEPE:

                        if (UpiUtils.isPaymentOptionAvailable(paymentOption)) {

                            // paymentOption is PHONEPE in this case, so this inner switch picks
                            // PhonePeBridge and its other arms are not reached.
                            switch (paymentOption) {
                                case SAMSUNGPAY:

                                    paymentWrapper = UpiSdkState.SINGLETON.upiWrapper;
                                    if (paymentWrapper == null) {
                                        paymentWrapper = new SamsungPayBridge();
                                    }
                                    break;
                                case TEZ:
                                    paymentWrapper = new TezBridge();
                                    break;
                                case PHONEPE:
                                    paymentWrapper = new PhonePeBridge();
                                    break;

                            }
                            // The bridge runs the device check; this method makes no callback of
                            // its own on this path.
                            paymentWrapper.checkForPaymentAvailability(activity, paymentId, merchantKey, __url);


                        } else {
                            // Without the module, the caller gets error 1025 if the activity is
                            // alive, and isPaymentOptionAvailable false in any case.
                            notifyModuleNotImported(paymentOption, payUCallback,
                                    UpiStringIds.payu_phonepe_module_is_not_imported);
                        }
                        break;
                    case TEZ:

                        if (UpiUtils.isPaymentOptionAvailable(paymentOption)) {
                            // paymentOption is TEZ here, so a fresh TezBridge is chosen.
                            switch (paymentOption) {
                                case SAMSUNGPAY:

                                    paymentWrapper = UpiSdkState.SINGLETON.upiWrapper;
                                    if (paymentWrapper == null) {
                                        paymentWrapper = new SamsungPayBridge();
                                    }
                                    break;
                                case TEZ:
                                    paymentWrapper = new TezBridge();
                                    break;
                                case PHONEPE:
                                    paymentWrapper = new PhonePeBridge();
                                    break;

                            }
                            paymentWrapper.checkForPaymentAvailability(activity, paymentId, merchantKey, __url);

                        } else {
                            notifyModuleNotImported(paymentOption, payUCallback, UpiStringIds.payu_gpay_module_is_not_imported);
                        }
                        break;
                    case UPI_INTENT:
                    case TEZ_OMNI:
                    case UPI_COLLECT_GENERIC:

                        // Generic UPI options need no module or device check and are reported
                        // available.
                        payUCallback.isPaymentOptionAvailable(true, paymentOption);
                        break;
                    case SAMSUNGPAY:
                        if (UpiUtils.isPaymentOptionAvailable(paymentOption)) {

                            switch (paymentOption) {
                                case SAMSUNGPAY:

                                    // A Samsung Pay bridge already held by the singleton is
                                    // reused, so state from an earlier check carries over.
                                    paymentWrapper = UpiSdkState.SINGLETON.upiWrapper;
                                    if (paymentWrapper == null) {
                                        paymentWrapper = new SamsungPayBridge();
                                    }
                                    break;
                                case TEZ:
                                    paymentWrapper = new TezBridge();
                                    break;
                                case PHONEPE:
                                    paymentWrapper = new PhonePeBridge();
                                    break;

                            }
                            // Stored back into the singleton so the "sampay" case of
                            // handleNonUpiFlow later starts the payment on this same bridge. The
                            // cast holds because only the SAMSUNGPAY arm runs here.
                            UpiSdkState.SINGLETON.upiWrapper = (SamsungPayBridge) paymentWrapper;
                            paymentWrapper.checkForPaymentAvailability(activity, paymentId, merchantKey, __url);
                        } else {
                            notifyModuleNotImported(paymentOption, payUCallback, UpiStringIds.payu_samsung_module_is_not_imported);
                        }
                        break;
                    default:
                        // Options outside the handled cases get error 1022 with the payment-type
                        // message.
                        logAnalytics("not_provided_complete_info_key_payment_option", activity.getString(UpiStringIds.please_provide_payment_type_in_manifest), (String) UpiUtils.parseQueryString(postData).get("key"),
                                (String) UpiUtils.parseQueryString(postData).get("txnid"));
                        payUCallback.onUpiErrorReceived(1022, activity.getString(UpiStringIds.please_provide_payment_type_in_manifest));
                        break;
                }
            } catch (Exception e) {
                // Any exception thrown in the checks above ends here as error 1022 with the
                // payment-type message.
                logAnalytics("not_provided_complete_info_key_excpeption", activity.getString(UpiStringIds.please_provide_payment_type_in_manifest), (String) UpiUtils.parseQueryString(postData).get("key"),
                        (String) UpiUtils.parseQueryString(postData).get("txnid"));
                payUCallback.onUpiErrorReceived(1022, activity.getString(UpiStringIds.please_provide_payment_type_in_manifest));
            }
        } else {
            logAnalytics("not_provided_complete_info_key_merchant_key", activity.getString(UpiStringIds.please_provide_merchant_key_in_manifest), (String) UpiUtils.parseQueryString(postData).get("key"),
                    (String) UpiUtils.parseQueryString(postData).get("txnid"));
            payUCallback.onUpiErrorReceived(1022, activity.getString(UpiStringIds.please_provide_merchant_key_in_manifest));

        }
    }

    /**
     * Asks the server to create the UPI transaction by posting postData to UpiConfig.getPostUrl()
     * with tag "_initiate"; onPayuNetworkAsyncTaskResponse parses the reply.
     * UpiSdkState.SINGLETON.upiConfig must be set, as startPayment and makeSeamlessPayment do.
     * Without it the dialog is closed and error 1022 goes to the stored callback, if there is one.
     */
    public final void initiatePayment() {
        showProgressDialog();
        PayUNetworkAsyncTaskData payUNetworkAsyncTaskData = new PayUNetworkAsyncTaskData();
        payUNetworkAsyncTaskData.setHttpMethod("POST");
        // The flag is added to a local copy and this.postData stays unchanged, so the analytics
        // below still parse key and txnid from the original.
        String postData = this.postData + "&txn_s2s_flow=2";
        // upiAppName is added only when the post data does not already contain it. The test is a
        // case-insensitive substring match over the whole string, so upiappname=x and UPIAPPNAME=x
        // both count.
        if (!(this.postData.toUpperCase().contains("upiAppName".toUpperCase())))
            postData = postData + "&upiAppName=" + RalneRoUtil.getNameFromPackageName();
        payUNetworkAsyncTaskData.setPostData(postData);
        UpiConfig upiConfig = UpiSdkState.SINGLETON.upiConfig;
        if (upiConfig != null) {
            String url = upiConfig.getPostUrl();
            payUNetworkAsyncTaskData.setUrl(url);
            logAnalytics("initiatePayment_url", url, (String) UpiUtils.parseQueryString(this.postData).get("key"),
                    (String) UpiUtils.parseQueryString(this.postData).get("txnid"));
            logAnalytics("initiatePayment_post_data", payUNetworkAsyncTaskData.getPostData(), (String) UpiUtils.parseQueryString(this.postData).get("key"),
                    (String) UpiUtils.parseQueryString(this.postData).get("txnid"));

            PayUNetworkAsyncTask payuAsyncTask = new PayUNetworkAsyncTask(this, "_initiate");
            // Runs on the shared thread pool, so it does not queue behind other AsyncTasks on the
            // default serial executor.
            payuAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, payUNetworkAsyncTaskData);
        } else {
            // The dialog shown at the start is closed here because no network reply will arrive to
            // dismiss it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            PayUUPICallback payUCallback = UpiSdkState.SINGLETON.payUCallback;
            if (payUCallback != null) {
                payUCallback.onUpiErrorReceived(1022, "UpiConfig must not be null! " + tag);
                logAnalytics("initiatePayment_failed", "initiatePayment_is_not_initiated_&_requestCode_101", (String) UpiUtils.parseQueryString(this.postData).get("key"),
                        (String) UpiUtils.parseQueryString(this.postData).get("txnid"));
            } else {
                logAnalytics("initiatePayment_failed", "error_callback_failed_&_requestCode_101", (String) UpiUtils.parseQueryString(this.postData).get("key"),
                        (String) UpiUtils.parseQueryString(this.postData).get("txnid"));
            }
        }
    }

    public final void openUpiChooser(Fragment fragment) {
        Uri payUri;
        if (intentUriData.startsWith("upi://")) {
            payUri = Uri.parse(intentUriData);
        } else {
            payUri = Uri.parse("upi://pay?" + intentUriData);
        }
        Intent upiPaymentIntent = new Intent("android.intent.action.VIEW");
        upiPaymentIntent.setData(payUri);
        upiPaymentIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        Intent chooser = Intent.createChooser(upiPaymentIntent, "Pay with");
        if (null != chooser.resolveActivity(fragment.requireActivity().getPackageManager())) {
            fragment.startActivityForResult(upiPaymentIntent, 101);
        }
    }

    /**
     * Error 1025 goes out only while the activity is alive; isPaymentOptionAvailable(false) and
     * the analytics event are sent either way.
     */
    public final void notifyModuleNotImported(PaymentOption paymentOption, PayUUPICallback payUCallback, int stringRes) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            payUCallback.onUpiErrorReceived(1025, activity.getString(stringRes));
        }
        logAnalytics("Status", "DEVICE_NOT_SUPPORTED_OR_MODULE_NOT_IMPORTED", (String) UpiUtils.parseQueryString(postData).get("key"),
                (String) UpiUtils.parseQueryString(postData).get("txnid"));
        payUCallback.isPaymentOptionAvailable(false, paymentOption);

    }

    /**
     * Starts a payment through a bridge chosen by the lowercased payment type: "tez", "ppintent"
     * or "sampay", while any other value does nothing. this.activity must be set first, since each
     * bridge is given that field.
     */
    public final void handleNonUpiFlow(UpiConfig upiConfig) {

        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            logAnalytics("non_upi_flows", "launched", upiConfig.getMerchantKey(), upiConfig.getTransactionID());
        }
        UpiUtils.initConfigUrls();
        PaymentOption paymentOption;
        switch (upiConfig.getPaymentType().toLowerCase()) {
            case "tez":
                paymentOption = PaymentOption.TEZ;
                Logger.logVerbose(ClassNameAppender.appendClassName(UpiPaymentHandler.class, new StringBuilder("Class Name: "), "Payment Started for TEZ >>> ").append(paymentOption.getPackageName()).toString());

                // Google Pay needs its module; without it error 1025 goes to the stored callback,
                // if any.
                if (UpiUtils.isPaymentOptionAvailable(paymentOption)) {
                    TezBridge paymentWrapper = new TezBridge();
                    try {
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                            logAnalytics("makepayment", "handle_non_upi_tez", upiConfig.getMerchantKey(), upiConfig.getTransactionID());
                        }
                        paymentWrapper.startPayment(activity, upiConfig);
                    } catch (Exception e) {
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing())
                            logAnalytics("makepayment_exception_0", "forget_to_call_checkForPaymentAvailability_paymentName-" + paymentOption.getPaymentName(), upiConfig.getMerchantKey(), upiConfig.getTransactionID());
                        // A bridge failure is reported as 1021 to the callback in the singleton,
                        // which makeSeamlessPayment and startPayment store before calling here.
                        PayUUPICallback payUCallback = UpiSdkState.SINGLETON.payUCallback;
                        payUCallback.onUpiErrorReceived(1021, "Forget to call checkForPaymentAvailability " + paymentOption.getPaymentName());
                    }
                } else {
                    PayUUPICallback payUCallback = UpiSdkState.SINGLETON.payUCallback;
                    if (payUCallback != null) {
                        payUCallback.onUpiErrorReceived(1025, activity.getString(UpiStringIds.payu_gpay_module_is_not_imported));
                    }
                }
                break;
            case "ppintent":
                paymentOption = PaymentOption.PHONEPE;
                Logger.logVerbose(ClassNameAppender.appendClassName(UpiPaymentHandler.class, new StringBuilder("Class Name: "), "Payment Started for PhonePe >>> ").append(paymentOption.getPackageName()).toString());

                // Unlike "tez", no module check is made before starting; any exception from the
                // bridge is reported as 1021.
                PhonePeBridge paymentWrapper = new PhonePeBridge();

                try {
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        logAnalytics("makepayment", "handle_non_upi_phone_pe", upiConfig.getMerchantKey(), upiConfig.getTransactionID());
                    }
                    paymentWrapper.startPayment(activity, upiConfig);

                } catch (Exception e) {
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing())
                        logAnalytics("makepayment_exception", "forget_to_call_checkForPaymentAvailability_paymentName-" + paymentOption.getPaymentName(), upiConfig.getMerchantKey(), upiConfig.getTransactionID());
                    PayUUPICallback payUCallback = UpiSdkState.SINGLETON.payUCallback;
                    payUCallback.onUpiErrorReceived(1021, "Forget to call checkForPaymentAvailability " + paymentOption.getPaymentName());
                }

                break;

            case "sampay":
                paymentOption = PaymentOption.SAMSUNGPAY;
                Logger.logVerbose(ClassNameAppender.appendClassName(UpiPaymentHandler.class, new StringBuilder("Class Name: "), " | Payment Started for SamPay >>> ").append(paymentOption.getPackageName()).toString());

                // Runs only while the activity is alive, with no callback otherwise. The bridge
                // stored by checkPaymentAvailability is reused, and it gets this.postData rather
                // than upiConfig's post data.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    PaymentBridgeBase paymentBridge = null;
                    switch (paymentOption) {
                        case SAMSUNGPAY:
                            paymentBridge = UpiSdkState.SINGLETON.upiWrapper;
                            if (paymentBridge == null) {
                                paymentBridge = new SamsungPayBridge();
                            }
                            break;
                        case TEZ:
                            paymentBridge = new TezBridge();
                            break;
                        case PHONEPE:
                            paymentBridge = new PhonePeBridge();
                            break;
                    }
                    paymentBridge.startPaymentWithPostData(activity, postData);
                }
                break;
        }
    }

    /**
     * Opens a given UPI app from a fragment, so the result returns to that fragment with request
     * code 101. It returns early and logs invalid_fragment_state when the fragment is not attached
     * to an activity.
     */
    public final void openPspAppFromFragment(String packageName, Fragment fragment) {
        if ((fragment == null) || (!fragment.isAdded()) || (fragment.isDetached()) || (fragment.getActivity() == null)) {
            logAnalytics("makepayment", "invalid_fragment_state ", (String) UpiUtils.parseQueryString(postData).get("key"), (String) UpiUtils.parseQueryString(postData).get("txnid"));
            return;
        }

        Intent intent = new Intent();
        intent.setPackage(packageName);

        Logger.logVerbose("Class Name: " + UpiPaymentHandler.class.getCanonicalName() + "Package name Generic Intent " + packageName);
        intent.setAction("android.intent.action.VIEW");

        Uri payUri;
        String amount;
        // Prefers the amount from the "_initiate" reply and falls back to the amount query
        // parameter of postData.
        if (TextUtils.isEmpty(this.amount)) {
            amount = utilHelper.getQueryParam(postData, "amount");
        } else {
            amount = this.amount;
        }
        if (intentUriData != null && intentUriData.length() > 0) {
            if (intentUriData.startsWith("upi://")) {
                payUri = Uri.parse(intentUriData);
            } else {
                payUri = Uri.parse("upi://pay?" + intentUriData);
            }
            intent.setData(payUri);
        } else {
            String txnId = utilHelper.getQueryParam(postData, "txnId");
            payUri = Uri.parse("upi://pay?pa=" + merchantVpa + "&pn=" + merchantName + "&am=" + amount
                    + "&tr=" + referenceId + "&tid=" + txnId + "&cu=INR");
            intent.setData(payUri);
        }
        logAnalytics("intent_uri_to_psp_app", payUri.toString(), (String) UpiUtils.parseQueryString(postData).get("key"), (String) UpiUtils.parseQueryString(postData).get("txnid"));
        // If no installed app handles the intent, only an analytics event is logged and no
        // callback is made.
        if (null != intent.resolveActivity(fragment.requireActivity().getPackageManager())) {
            logAnalytics("makepayment", "_activity_started_&_requestCode_101", (String) UpiUtils.parseQueryString(postData).get("key"), (String) UpiUtils.parseQueryString(postData).get("txnid"));
            // Starts the fragment's intent timer before launching. It then replaces any earlier
            // timeout with a new PollingTimeoutTask for this handler, due after 1,200,000 ms (20
            // minutes).
            PaymentResponseUpiSdkFragment.startUpiIntentTimer();
            fragment.startActivityForResult(intent, 101);
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            timer = new java.util.Timer();
            timer.schedule(new PollingTimeoutTask(this), 1200000L);
            return;

        } else {
            logAnalytics("makepayment", "activity_not_found", (String) UpiUtils.parseQueryString(postData).get("key"), (String) UpiUtils.parseQueryString(postData).get("txnid"));
            return;
        }
    }

    /**
     * Activity-hosted twin of openPspAppFromFragment with the same URI rules. The result returns
     * to the activity, no fragment timer is started, and the activity is checked only after the
     * URI is built.
     */
    public final void openPspAppByPackage(String packageName) {

        Intent intent = new Intent();
        intent.setPackage(packageName);

        Logger.logVerbose("Class Name: " + UpiPaymentHandler.class.getCanonicalName() + "Package name Generic Intent " + packageName);
        intent.setAction("android.intent.action.VIEW");

        Uri payUri;
        String amount;
        if (TextUtils.isEmpty(this.amount)) {
            amount = utilHelper.getQueryParam(postData, "amount");
        } else {
            amount = this.amount;
        }
        if (intentUriData != null && intentUriData.length() > 0) {
            if (intentUriData.startsWith("upi://")) {
                payUri = Uri.parse(intentUriData);
            } else {
                payUri = Uri.parse("upi://pay?" + intentUriData);
            }
            intent.setData(payUri);
        } else {
            String txnId = utilHelper.getQueryParam(postData, "txnId");
            payUri = Uri.parse("upi://pay?pa=" + merchantVpa + "&pn=" + merchantName + "&am=" + amount
                    + "&tr=" + referenceId + "&tid=" + txnId + "&cu=INR");
            intent.setData(payUri);
        }
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {

            logAnalytics("intent_uri_to_psp_app", payUri.toString(), (String) UpiUtils.parseQueryString(postData).get("key"), (String) UpiUtils.parseQueryString(postData).get("txnid"));
            if (null != intent.resolveActivity(activity.getPackageManager())) {
                logAnalytics("makepayment", "_activity_started_&_requestCode_101", (String) UpiUtils.parseQueryString(postData).get("key"), (String) UpiUtils.parseQueryString(postData).get("txnid"));
                activity.startActivityForResult(intent, 101);
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
                timer = new java.util.Timer();
                // Same 20-minute timeout as the fragment path, cancelled by a VERIFY reply.
                timer.schedule(new PollingTimeoutTask(this), 1200000L);
            } else {
                logAnalytics("makepayment", "activity_resolve_failed", (String) UpiUtils.parseQueryString(postData).get("key"), (String) UpiUtils.parseQueryString(postData).get("txnid"));
            }
        } else {

            logAnalytics("makepayment", "activity_finished", (String) UpiUtils.parseQueryString(postData).get("key"), (String) UpiUtils.parseQueryString(postData).get("txnid"));
        }
    }


    /**
     * Activity-launching counterpart of makeSeamlessPayment, with the same checks and error codes.
     * For intent-type bank codes it starts PaymentResponseUpiSdkActivity with upiConfig as an
     * extra instead of returning a fragment.
     */
    public final void startPayment(PayUUPICallback payUCallback, Activity activity, UpiConfig upiConfig) {

        if (payUCallback == null) {
            throw new IllegalStateException("PayUUPICallback must not be null");
        }
        if (upiConfig == null) {
            throw new IllegalStateException("Merchant info is null");
        }
        if (upiConfig.getMerchantKey() != null) {
            upiConfig.setPayuPostData(UpiUtils.appendSdkPlatform(upiConfig.getPayuPostData()));
            UpiSdkState.SINGLETON.upiConfig = upiConfig;
            UpiSdkState.SINGLETON.payUCallback = payUCallback;

            upiConfig.setPaymentType((String) UpiUtils.parseQueryString(upiConfig.getPayuPostData()).get("bankcode"));
            if ((upiConfig.getPaymentType() != null) && (!upiConfig.getPaymentType().isEmpty())) {
                if (upiConfig.getPaymentType().equalsIgnoreCase("INTENT") ||
                        upiConfig.getPaymentType().equalsIgnoreCase("INTTPV") ||
                        upiConfig.getPaymentType().equalsIgnoreCase("upi") ||
                        upiConfig.getPaymentType().equalsIgnoreCase("UPITPV") ||
                        upiConfig.getPaymentType().equalsIgnoreCase("TEZTPV") ||
                        upiConfig.getPaymentType().equalsIgnoreCase("tezomni")) {

                    //If UPI INTENT is on Specific App
                    if (upiConfig.getPaymentType().equalsIgnoreCase("INTENT") || upiConfig.getPaymentType().equalsIgnoreCase("INTTPV")) {
                        if (!TextUtils.isEmpty(upiConfig.getPackageNameForSpecificApp())) {
                            // App checks use the activity argument, not the stored field.
                            if (!UpiUtils.isAppInstalled(activity, upiConfig.getPackageNameForSpecificApp())) {
                                logAnalytics("invoking_app_not_installed", upiConfig.getPackageNameForSpecificApp(),
                                        upiConfig.getMerchantKey(), upiConfig.getTransactionID());
                                payUCallback.onUpiErrorReceived(1004, "Invoking App not Installed: " + upiConfig.getPackageNameForSpecificApp());
                                return;
                            } else if (!UpiUtils.isUpiAppAvailable(activity, upiConfig.getPackageNameForSpecificApp())) {
                                logAnalytics("upi_not_enabled_on_application", upiConfig.getPackageNameForSpecificApp(), upiConfig.getMerchantKey(), upiConfig.getTransactionID());
                                payUCallback.onUpiErrorReceived(1005, "UPI is not enabled on application: " + upiConfig.getPackageNameForSpecificApp());
                                return;
                            }
                        }
                    }
                    logAnalytics("upi_sdk_payment_mode", "makePayment_called", upiConfig.getMerchantKey(),
                            upiConfig.getTransactionID());
                    UpiSdkState.SINGLETON.payUCallback = payUCallback;
                    UpiSdkState.SINGLETON.containerView = upiConfig.getProgressDialogCustomView();
                    this.activity = activity;
                    merchantKey = upiConfig.getMerchantKey();
                    if ((this.activity != null) && (!this.activity.isFinishing()) && (!this.activity.isDestroyed())) {
                        UpiUtils.initConfigUrls();
                        UpiUtils.logDeviceAnalytics(this.activity, merchantKey, upiConfig.getPayuPostData());
                        try {
                            logAnalytics("activity", tag + "_activity_started", upiConfig.getMerchantKey(), upiConfig.getTransactionID());
                            Intent intent = new Intent(activity, PaymentResponseUpiSdkActivity.class);
                            upiConfig.setTransactionID((String) UpiUtils.parseQueryString(upiConfig.getPayuPostData()).get("txnid"));
                            intent.putExtra("upiConfig", upiConfig);
                            // Launch failures are only logged; the caller gets no error callback
                            // in that case.
                            this.activity.startActivity(intent);
                        } catch (Exception exception) {
                            Logger.logVerbose(ClassNameAppender.appendClassName(UpiPaymentHandler.class, new StringBuilder("Class Name: "), "startActivity: ").append(exception.getMessage()).toString());
                        }
                    } else {
                        logAnalytics("activity_0", "activity_finished", (String) UpiUtils.parseQueryString(postData).get("key"), (String) UpiUtils.parseQueryString(postData).get("txnid"));
                    }

                } else if (upiConfig.getPaymentType().equalsIgnoreCase("TEZ") || UpiSdkState.SINGLETON.pendingRequests.contains(upiConfig.getPaymentType())) {
                    // handleNonUpiFlow reads the field, so it has to be set before the call.
                    this.activity = activity;
                    handleNonUpiFlow(upiConfig);
                } else {
                    // Bank codes outside both lists get a toast and error 1021.
                    Toast.makeText(activity.getApplicationContext(), "Forget to call checkForPaymentAvailability for " + upiConfig.getPaymentType(), Toast.LENGTH_SHORT).show();
                    logAnalytics("forget_to_call_checkForPaymentAvailability", "paymentType_" + upiConfig.getPaymentType(), upiConfig.getMerchantKey(), upiConfig.getTransactionID());

                    payUCallback.onUpiErrorReceived(1021, "Forget to call checkForPaymentAvailability for " + upiConfig.getPaymentType());

                }

            } else {
                logAnalytics("NOT_PROVIDED_COMPLETE_INFO", activity.getString(UpiStringIds.please_provide_merchant_key_in_manifest), upiConfig.getMerchantKey(),
                        upiConfig.getTransactionID());
                payUCallback.onUpiErrorReceived(1022, activity.getString(UpiStringIds.please_provide_payment_type_in_manifest));
            }
        } else {
            logAnalytics("NOT_PROVIDED_COMPLETE_INFO", activity.getString(UpiStringIds.please_provide_merchant_key_in_manifest), upiConfig.getMerchantKey(),
                    upiConfig.getTransactionID());
            payUCallback.onUpiErrorReceived(1022, activity.getString(UpiStringIds.please_provide_merchant_key_in_manifest));
        }
    }


    /**
     * Posts a command request to UpiConfig.getWebServiceUrl() with tag "command_request", and the
     * raw reply goes to onCommandResponse with the current commandName. Null post data throws
     * IllegalStateException, and a finishing or destroyed activity only logs analytics. A missing
     * config or URL sends nothing and makes no callback.
     */
    public final void executeCommand(String commandPostData, PayUUPICallback payUCallback) {
        if (commandPostData == null) {
            throw new IllegalStateException("Postdata must not be null");
        }
        if ((activity != null) && (!activity.isFinishing()) && (!activity.isDestroyed())) {
            UpiSdkState.SINGLETON.payUCallback = payUCallback;
            UpiUtils.initConfigUrls();
            PayUNetworkAsyncTaskData payUNetworkAsyncTaskData = new PayUNetworkAsyncTaskData();
            payUNetworkAsyncTaskData.setHttpMethod("POST");
            payUNetworkAsyncTaskData.setPostData(commandPostData);
            // commandName is an instance field, so with two commands in flight both replies report
            // the name of the later one. A request without a command parameter keeps the earlier
            // or default name.
            if (!TextUtils.isEmpty((CharSequence) UpiUtils.parseQueryString(commandPostData).get("command"))) {
                commandName = (String) UpiUtils.parseQueryString(commandPostData).get("command");
            }

            // The request is sent only when UpiSdkState upiConfig is set and has a web service
            // URL.
            UpiConfig commandConfig = UpiSdkState.SINGLETON.upiConfig;
            String webServiceUrl = commandConfig != null ? commandConfig.getWebServiceUrl() : null;
            Logger.logVerbose(ClassNameAppender.appendClassName(UpiPaymentHandler.class, new StringBuilder("Class Name: "), "Command Url ").append(webServiceUrl).toString());
            Logger.logVerbose("Class Name: " + UpiPaymentHandler.class.getCanonicalName() + "Command Postdata " + commandPostData);

            payUNetworkAsyncTaskData.setUrl(webServiceUrl);
            if (webServiceUrl != null) {
                PayUNetworkAsyncTask payuAsyncTask = new PayUNetworkAsyncTask(this, "command_request");
                payuAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, payUNetworkAsyncTaskData);
            }
        } else {
            logAnalytics("activity_1", "activity_finished", (String) UpiUtils.parseQueryString(commandPostData).get("key"), (String) UpiUtils.parseQueryString(commandPostData).get("txnid"));
        }
    }

    /**
     * Sends one event through PayUAnalytics with a payload built from the application context.
     * Nothing is logged when analytics is null. Any exception, including one from a null activity,
     * is caught and only written to the verbose log, so logging never interrupts a payment step.
     */
    public final void logAnalytics(String key, String value, String merchantKey, String transactionId) {
        try {
            if (analytics != null) {
                analytics.log(UpiUtils.buildAnalyticsPayload(activity.getApplicationContext(), key, value, merchantKey, transactionId));
            }
        } catch (Exception exception) {
            Logger.logVerbose("Class analyticsLogging: " + key + " " + value + " " + exception.getMessage());
        }
    }

    /**
     * Creates the dialog once, with the singleton's custom containerView when set, and applies the
     * default PayU settings only when there is no custom view. setCancelable(false) keeps back
     * presses from closing it; in this class onPayuNetworkAsyncTaskResponse and the null-config
     * path of initiatePayment dismiss it. Window exceptions are logged and swallowed.
     */
    public final void showProgressDialog() {
        try {
            if ((activity != null) && (!activity.isFinishing()) && (!activity.isDestroyed())) {
                if (progressDialog == null) {
                    progressDialog = new PayUProgressDialog(activity, UpiSdkState.SINGLETON.containerView);
                }
                progressDialog.setCancelable(false);

                if (UpiSdkState.SINGLETON.containerView == null) {
                    progressDialog.setPayUDialogSettings(activity);
                }
                // Checks the activity again and skips show() when the dialog is already visible,
                // so repeated calls do not show it twice.
                if (progressDialog != null && !progressDialog.isShowing() && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            Logger.logVerbose(ClassNameAppender.appendClassName(UpiPaymentHandler.class, new StringBuilder("Class Name: "), "showProgressDialog exception: ").append(e.getMessage()).toString());
        }
    }

    /**
     * Reports the outcome of a launched UPI app to the server and asks it to verify. The reply
     * comes back under "VERIFY" and ends the payment with a success or failure callback.
     */
    public final void sendTransactionStatus(String status, String errorReason) {
        boolean isValidReturnUrl;
        String TXN_STATUS_VERIFY_URL;
        // The target URL is returnUrl from the "_initiate" reply, else the singleton's
        // transactionKey, which that same reply sets to the same value. After such a reply
        // returnUrl is never null, since optString gives an empty string for a missing key. With
        // neither value nothing is sent and no callback fires.
        if (returnUrl != null) {
            TXN_STATUS_VERIFY_URL = returnUrl;
            isValidReturnUrl = true;
        } else if (UpiSdkState.SINGLETON.transactionKey != null) {
            TXN_STATUS_VERIFY_URL = UpiSdkState.SINGLETON.transactionKey;
            isValidReturnUrl = true;
        } else {
            TXN_STATUS_VERIFY_URL = null;
            isValidReturnUrl = false;
        }
        if (isValidReturnUrl) {
            showProgressDialog();
            String postData;
            if (!isUpiIntent) {
                // Non-intent flows send the status as given, for example
                // txnStatus=failure&failureReason=timeout.
                postData = "txnStatus=" + status + "&failureReason=" + Uri.encode(errorReason);
            } else {
                // Intent flows send the token and an action: cancel maps to cancelTxn, failure to
                // failTxn, anything else (success included) to finish. Example: status cancel with
                // errorReason "user closed" gives
                // token=<token>&action=cancelTxn&failureReason=user%20closed.
                String action = status.equalsIgnoreCase("cancel") ? "cancelTxn" : status.equalsIgnoreCase("failure") ? "failTxn" : "finish";
                postData = "token=" + token + "&action=" + action + "&failureReason=" + Uri.encode(errorReason);
            }


            // errorReason is trimmed for analytics whenever the activity is alive, so it must not
            // be null on those paths.
            if (!status.equalsIgnoreCase("SUCCESS")) {
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    logAnalytics("txn_error_reason", errorReason.trim(), (String) UpiUtils.parseQueryString(this.postData).get("key"),
                            (String) UpiUtils.parseQueryString(this.postData).get("txnid"));
                }
            }

            PayUNetworkAsyncTaskData payUNetworkAsyncTaskData = new PayUNetworkAsyncTaskData();
            payUNetworkAsyncTaskData.setHttpMethod("POST");
            payUNetworkAsyncTaskData.setPostData(postData);
            payUNetworkAsyncTaskData.setUrl(TXN_STATUS_VERIFY_URL);
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()){
                logAnalytics("txnStatus", errorReason.trim(), (String) UpiUtils.parseQueryString(this.postData).get("key"),
                        (String) UpiUtils.parseQueryString(this.postData).get("txnid"));
            }
            // The dialog shown above stays up until the VERIFY reply is handled.
            PayUNetworkAsyncTask payuAsyncTask = new PayUNetworkAsyncTask(this, "VERIFY");
            payuAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, payUNetworkAsyncTaskData);
        }
    }

    /**
     * Single entry point for every network reply, dispatched on the tag given to
     * PayUNetworkAsyncTask. It first closes the progress dialog while the activity is alive. A
     * null result or tag stops there with no callback, so the payment is left open.
     */
    @Override
    public final void onPayuNetworkAsyncTaskResponse(String result, String caseName) {
        if ((progressDialog != null) && (progressDialog.isShowing()) && activity != null
                && !activity.isFinishing() && !activity.isDestroyed()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (final IllegalArgumentException | WindowManager.BadTokenException e) {
                if (e.getMessage() != null) {
                    Logger.logVerbose("Caught Exception " + e.getMessage());
                }
            }
        }
        if ((result != null) && (caseName != null)) {
            switch (caseName) {
                case "VERIFY":
                    String responseData = null;
                    try {
                        // The verify reply is Base64 with default flags; a body that fails to
                        // decode leaves responseData null and counts as a failure.
                        byte[] value = Base64.decode(result, 0);
                        responseData = new String(value);
                    } catch (IllegalArgumentException e) {
                        // not Base64; handled below as an empty result
                    }
                    Logger.logVerbose("Class Name: " + UpiPaymentHandler.class.getCanonicalName() + "Verify Result " + responseData);
                    Logger.logVerbose("Class Name: " + UpiPaymentHandler.class.getCanonicalName() + "Verify Response " + result);
                    if (!TextUtils.isEmpty(responseData)) {

                        // getPaymentStatus lowercases the name, so this reads result.status, and
                        // anything but success, including the default failure, goes to
                        // onPaymentFailure. The unmappedstatus lookup result is not used.
                        String status = getPaymentStatus(responseData, "Status");
                        getPaymentStatus(responseData, "unmappedstatus");

                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                            // txnId here is the camel-case query key, as used when building the
                            // UPI URI.
                            logAnalytics("trnx_status_verify_payment_response", responseData, utilHelper.getQueryParam(postData,
                                    "key"), utilHelper.getQueryParam(postData, "txnId"));
                        }
                        if (status.equalsIgnoreCase("success")) {
                            PayUUPICallback payUCallback = UpiSdkState.SINGLETON.payUCallback;
                            if (payUCallback != null) {
                                payUCallback.onPaymentSuccess(responseData, null);
                            }
                        } else {
                            PayUUPICallback payUCallback = UpiSdkState.SINGLETON.payUCallback;
                            if (payUCallback != null) {
                                payUCallback.onPaymentFailure(responseData, null);
                            }
                        }
                    } else {
                        Logger.logVerbose("Class Name: " + UpiPaymentHandler.class.getCanonicalName() + "Status Failure PaymentHandler upisdk ");

                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                            logAnalytics("trnx_status_failure_transaction", "result_is_empty", utilHelper.getQueryParam(postData,
                                    "key"), utilHelper.getQueryParam(postData, "txnId"));
                        }

                        PayUUPICallback payUCallback = UpiSdkState.SINGLETON.payUCallback;
                        if (payUCallback != null) {
                            payUCallback.onPaymentFailure(null, null);
                        }
                    }

                    // The payment is over, so the 20-minute timeout is cancelled.
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }

                    // Fragment hosts are told through fragmentListener; otherwise the host
                    // activity is finished.
                    if (fragmentListener != null) {
                        fragmentListener.onPaymentFinished();
                    } else {
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                    break;
                case "_initiate":

                    Logger.logVerbose("Class Name: " + UpiPaymentHandler.class.getCanonicalName() + "cbAsynTaskResponse: " + result);
                    try {
                        // Every field is read with optString or optInt, so a missing key gives an
                        // empty string or 0 rather than an error; only a body that is not a JSON
                        // object reaches the catch block.
                        JSONObject jsonObject = new JSONObject(result);
                        merchantName = jsonObject.optString("merchantName");
                        intentUriData = jsonObject.optString("intentURIData");
                        returnUrl = jsonObject.optString("returnUrl");
                        // Also stored in the singleton, so sendTransactionStatus on a handler
                        // whose returnUrl is null can still find this URL.
                        UpiSdkState.SINGLETON.transactionKey = returnUrl;
                        merchantVpa = jsonObject.optString("merchantVpa");
                        referenceId = jsonObject.optString("referenceId");
                        amount = jsonObject.optString("amount");
                        String txnId = jsonObject.optString("txnId");
                        token = jsonObject.optString("token");
                        String upiPushDisabled = jsonObject.optString("upiPushDisabled");
                        String pushServiceUrl = jsonObject.optString("pushServiceUrl");
                        String upiServicePollInterval = jsonObject.optString("upiServicePollInterval");
                        String sdkUpiPushExpiry = jsonObject.optString("sdkUpiPushExpiry");
                        String sdkUpiVerificationInterval = jsonObject.optString("sdkUpiVerificationInterval");
                        String disableIntentSeamlessFailure = jsonObject.optString("disableIntentSeamlessFailure");
                        String intentSdkCombineVerifyAndPayButton = jsonObject.optString("intentSdkCombineVerifyAndPayButton");
                        JSONArray appListArray = jsonObject.optJSONArray("apps");
                        ArrayList<InstalledApp> appList = parseApps(appListArray);
                        String vpaRegex = jsonObject.optString("vpaRegex");

                        String resultStatus = jsonObject.optString("result");
                        String message = jsonObject.optString("message");
                        // "Status".toLowerCase() is "status"; optInt gives 0 when that key is
                        // absent or not numeric.
                        int resultCode = jsonObject.optInt("Status".toLowerCase());
                        String data = merchantName + "_|_" + intentUriData + "_|_" + returnUrl + "_|_" + merchantVpa + "_|_" + referenceId + "_|_" + amount + "_|_" + token + "_|_" + txnId + "_|_" + upiPushDisabled + "_|_" + pushServiceUrl + "_|_" + upiServicePollInterval + "_|_" + sdkUpiPushExpiry + "_|_" + sdkUpiVerificationInterval + "_|_" + disableIntentSeamlessFailure + "_|_" + intentSdkCombineVerifyAndPayButton + "_|_" + resultStatus + "_|_" + resultStatus + "_|_" + message + "_|_" + resultCode;

                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                            logAnalytics("initiatePayment_response_payu_be", data, (String) UpiUtils.parseQueryString(postData).get("key"),
                                    txnId);
                        }

                        UpiPaymentResponse paymentResponse = new UpiPaymentResponse();
                        // merchantKey on the response carries the merchant name from the reply.
                        paymentResponse.merchantKey = merchantName;
                        paymentResponse.vpa = merchantVpa;
                        paymentResponse.referenceId = referenceId;
                        paymentResponse.amount = amount;
                        // The response carries the return URL as merchant and the token as returnUrl,
                        // as its readers take them.
                        paymentResponse.returnUrl = token;
                        paymentResponse.merchant = returnUrl;

                        // The server may send the literal text null, so only a real value is
                        // copied and the field otherwise keeps its default.
                        if (!TextUtils.isEmpty(intentSdkCombineVerifyAndPayButton) && !intentSdkCombineVerifyAndPayButton.equalsIgnoreCase("null")) {
                            paymentResponse.intentSdkCombineVerifyAndPayButton = intentSdkCombineVerifyAndPayButton;
                        }

                        paymentResponse.disableIntentSeamlessFailure = disableIntentSeamlessFailure;
                        paymentResponse.paymentId = txnId;
                        paymentResponse.appList = appList;
                        paymentResponse.vpaRegex = vpaRegex;

                        SocketPaymentResponse socketResponse = new SocketPaymentResponse();
                        socketResponse.setUpiPushDisabled(upiPushDisabled);
                        socketResponse.setPushServiceUrl(pushServiceUrl);
                        socketResponse.setUpiServicePollInterval(upiServicePollInterval);
                        socketResponse.setSdkUpiPushExpiry(sdkUpiPushExpiry);
                        socketResponse.setSdkUpiVerificationInterval(sdkUpiVerificationInterval);
                        paymentResponse.socketResponse = socketResponse;

                        // upiPayload gets the reply's result field and errorMessage its message
                        // field.
                        paymentResponse.upiPayload = resultStatus;
                        paymentResponse.errorMessage = message;
                        paymentResponse.resultCode = resultCode;

                        // Hands the filled response to the UpiAppCallback chosen by the
                        // constructor.
                        listener.onResponse(paymentResponse);
                    } catch (JSONException e) {

                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                            logAnalytics("payment_response_fields", "paymentResponse_null", (String) UpiUtils.parseQueryString(postData).get("key"),
                                    (String) UpiUtils.parseQueryString(postData).get("txnid"));
                        }

                        // A body that is not JSON still reaches the listener, as null, so it can
                        // end the flow.
                        listener.onResponse(null);
                        Logger.logVerbose(ClassNameAppender.appendClassName(UpiPaymentHandler.class, new StringBuilder("Class Name: "), "onPayuNetworkAsyncTaskResponse: ").append(e.getMessage()).toString());
                    }
                    break;

                case "command_request":
                    // The raw reply is passed on unparsed, together with the command name taken in
                    // executeCommand.
                    PayUUPICallback payUCallback = UpiSdkState.SINGLETON.payUCallback;
                    if (payUCallback != null) {
                        payUCallback.onCommandResponse(result, commandName);
                    }
                    break;
            }
        }
    }
}
