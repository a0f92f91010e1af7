/*
 * Makes a quick pay call and turns its reply into saved quick payment options, or into an error.
 * sendRequest builds the request from the amount, three userData entries and the user credentials.
 * It records the send time and dispatches the request through PayuTaskDispatcher, with this object
 * receiving the reply in onResponse. onResponse stores the reply and callback in
 * PaymentModeBuilder's static fields and, only when PaymentModeBuilder.flagSet is true, logs an
 * analytics event with the round-trip time. After logging, a SUCCESS status builds the quick
 * options and any other status runs ErrorResponseDispatcher. sendRequest must run first, because
 * onResponse measures its timing from time.
 */
package com.payu.checkoutpro.models;

import android.app.Activity;
import android.util.Log;

import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.utils.CallbackStatus;
import com.payu.checkoutpro.utils.LogLevel;
import com.payu.checkoutpro.utils.PaymentModeBuilder;
import com.payu.checkoutpro.utils.Priority;
import com.payu.india.Model.PayuResponse;
import com.payu.paymentparamhelper.PaymentParams;
import com.payu.paymentparamhelper.PostData;
import com.payu.ui.model.utils.AnalyticsUtils;
import com.payu.ui.model.utils.SensitiveMasker;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.json.JSONObject;

/**
 * Defines a final class QuickPayTask that extends HashRequestBase and handles the quick pay API response.
 */
public final class QuickPayTask extends HashRequestBase implements com.payu.india.Interfaces.StatusResponseCallback {

    public final Activity context;
    public final String logTag;
    public final PaymentParams requestParams;
    /**
     * The keys "mobileNumber", "userToken" and "deviceId" are read and cast to String.
     */
    public final HashMap userData;
    public final Function1 callback;
    public com.payu.india.Tasks.PayuTaskDispatcher apiTask;
    /** When the request went out; m() logs the round trip from it. */
    public long time;

    /**
     * Constructor for the QuickPayTask class.
     *
     * @param context   The context.
     * @param requestParams   The paymentParams object containing the payment parameters.
     * @param payUPaymentParams    The PayUPaymentParams object containing the payment parameters.
     * @param userData The HashMap containing user data for the API call.
     * @param callback The callback function to handle the API response.
     */
    public QuickPayTask(Activity context, PaymentParams requestParams, PayUPaymentParams payUPaymentParams, HashMap userData, Function1 callback) {
        super(payUPaymentParams, requestParams);
        this.context = context;
        this.requestParams = requestParams;
        this.userData = userData;
        this.callback = callback;
        this.logTag = QuickPayTask.class.getSimpleName();
    }

    @Override
    public final void sendRequest() {
        Log.d(logTag, " callApi");
        // A non-numeric amount makes parseDouble throw before anything is sent. The request id is
        // the transaction id followed by the current milliseconds, so "T1" and 1234 give "T11234".
        com.payu.india.Model.QuickPay.QuickPayRequest quickPayRequest = new com.payu.india.Model.QuickPay.QuickPayRequest.Builder().setAmount(Double.parseDouble(requestParams.getAmount())).setMobileNumber((String) userData.get("mobileNumber")).setUserToken((String) userData.get("userToken"))

                .setRequestId(paymentParams.getTxnId() + System.currentTimeMillis()).setSource("quickpay").setDeviceId((String) userData.get("deviceId")).setUserCredentials(requestParams.getUserCredentials()).build();
        // Recorded after the request is built and just before dispatch, so the logged time covers
        // only the network round trip.
        time = System.currentTimeMillis();
        apiTask = new com.payu.india.Tasks.PayuTaskDispatcher(paymentParams.getKey(), payuConfig);
        apiTask.quickPay(quickPayRequest, this, this);
    }

    @Override
    public final void onResponse(PayuResponse payuResponse) {
        try {
            // Elapsed milliseconds since sendRequest, logged as event_time.
            long l = System.currentTimeMillis() - time;
            Log.d(logTag, "payuResponse test " + payuResponse);
            // Set before the flagSet check, so these static fields are updated even when nothing
            // else happens.
            PaymentModeBuilder.lastResponse = payuResponse;
            PaymentModeBuilder.resultCallback = callback;
            // Created up front but invoked only on the failure path.
            ErrorResponseDispatcher errorResponseDispatcher = new ErrorResponseDispatcher(this, payuResponse);
            if (PaymentModeBuilder.flagSet) {
                PostData path = payuResponse.getPostData();
                Number code = null;
                // The status is compared case-insensitively. A missing post data or status falls
                // to the failure branch.
                if (StringsKt.equals(path != null ? path.getStatus() : null, "SUCCESS", true)) {
                    String path2 = payuConfig.getData();
                    AnalyticsUtils analyticsUtils = AnalyticsUtils.INSTANCE;
                    JSONObject internalJsonWithBasicProperties = analyticsUtils.getAnalyticsJsonWithBasicProperties(null,
                            "CP_API: quickPayEvent", "com.payu.checkoutpro", "PayUCheckoutProWrapper", "3.3.13");
                    internalJsonWithBasicProperties.put("event_time", l);
                    JSONObject jsonObject = new JSONObject();
                    SensitiveMasker sensitiveMasker = SensitiveMasker.INSTANCE;
                    // The value of payuConfig.getData() is masked before logging; null is logged as an
                    // empty string.
                    jsonObject.put("request", sensitiveMasker.maskSensitiveData(path2 == null ? "" : path2));
                    // The request text is masked on its own, and then the whole JSON around it is
                    // masked again.
                    internalJsonWithBasicProperties.put("event_value", sensitiveMasker.maskSensitiveData(jsonObject.toString()));
                    internalJsonWithBasicProperties.put("event_type", LogLevel.Info);
                    internalJsonWithBasicProperties.put("status", CallbackStatus.Success);
                    internalJsonWithBasicProperties.put("event_severity", Priority.Low);
                    analyticsUtils.addLogInLogListWithoutContext(internalJsonWithBasicProperties);
                    // The return keeps a successful reply from falling through to the failure
                    // logging and the error dispatch.
                    PaymentModeBuilder.buildQuickOptions(context, payuResponse.getQuickPaySavedOptions(), payuResponse.getRecommendedOptions(), callback);
                    return;
                }
                PostData resultData = payuResponse.getPostData();
                String string;
                if (resultData != null) {
                    string = resultData.getResult();
                } else {
                    string = null;
                }
                PostData codeData = payuResponse.getPostData();
                if (codeData != null) {
                    code = codeData.getCode();
                }
                AnalyticsUtils analyticsUtils = AnalyticsUtils.INSTANCE;
                JSONObject path4 = analyticsUtils.getAnalyticsJsonWithBasicProperties(null,
                        "CP_API: quickPayEvent", "com.payu.checkoutpro", "PayUCheckoutProWrapper", "3.3.13");
                path4.put("event_time", l);
                // The result text and the code are added only when present. The code is logged as
                // an int.
                if (string != null) {
                    path4.put("event_value", SensitiveMasker.INSTANCE.maskSensitiveData(string));
                }
                path4.put("event_type", LogLevel.Error);
                path4.put("status", CallbackStatus.Failure);
                if (code != null) {
                    path4.put("code", code.intValue());
                }
                path4.put("event_severity", Priority.High);
                analyticsUtils.addLogInLogListWithoutContext(path4);
                errorResponseDispatcher.invoke();
            }
        } catch (Throwable throwable) {
            // Any Throwable, including checked JSON errors from put, is rethrown unchanged without
            // wrapping.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final String getApiName() {
        return "quickPayEvent";
    }

    // Rethrows checked exceptions (such as JSON errors) unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast a no-op, so the original throwable propagates. The
        // RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }
}
