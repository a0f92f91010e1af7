/*
 * Requests a sign-in OTP for a mobile number and reports the reply to an OnGVQuickPayListener.
 * sendRequest records startTime and sends the request to a task dispatcher with this object as the
 * callback. onResponse measures the elapsed time and checks the status without regard to letter
 * case: "SUCCESS" means success and every other status means failure. Each path logs one masked
 * analytics event first and then calls the listener, so an exception while logging keeps the
 * listener from being called.
 */
package com.payu.checkoutpro.models;

import android.util.Log;

import com.payu.base.listeners.OnGVQuickPayListener;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.utils.CallbackStatus;
import com.payu.checkoutpro.utils.LogLevel;
import com.payu.checkoutpro.utils.Priority;
import com.payu.india.Interfaces.StatusResponseCallback;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.QuickPay.QuickPayOtpRequest;
import com.payu.india.Tasks.PayuTaskDispatcher;
import com.payu.paymentparamhelper.PaymentParams;
import com.payu.paymentparamhelper.PostData;
import com.payu.ui.model.utils.AnalyticsUtils;
import com.payu.ui.model.utils.SensitiveMasker;

import java.util.HashMap;

import kotlin.text.StringsKt;

import org.json.JSONObject;

/**
 * Using the class will lead to sending the sign in otp
 */
public final class SendSignInOtpCommand extends HashRequestBase implements StatusResponseCallback {
    /**
     * Only "mobileNumber" is read, and it is cast to String. A value of another type throws
     * ClassCastException, and a missing key builds a request with a null number.
     */
    public final HashMap requestParams;
    public final String tag;
    /**
     * Each response handled without an exception leads to exactly one call: onSuccess or onError.
     */
    public final OnGVQuickPayListener listener;

    public SendSignInOtpCommand(PaymentParams paymentParams, PayUPaymentParams payUPaymentParams, HashMap requestParams, OnGVQuickPayListener listener) {
        super(payUPaymentParams, paymentParams);
        this.requestParams = requestParams;
        tag = SendSignInOtpCommand.class.getSimpleName();
        this.listener = listener;
    }

    @Override
    public final void onResponse(PayuResponse payuResponse) {
        try {
            // For example, a send at 2000 and a reply at 2600 give 600 ms as event_time, whichever
            // branch runs.
            long elapsed = System.currentTimeMillis() - startTime;
            Log.d(tag, "payuResponse map " + payuResponse);
            PostData postData = payuResponse.getPostData();
            Integer noCode = null;
            // A null post data or a null status does not match, so it is reported through onError.
            if (StringsKt.equals(postData != null ? postData.getStatus() : null, "SUCCESS", true)) {
                String request = payuConfig.getData();
                AnalyticsUtils utils = AnalyticsUtils.INSTANCE;
                JSONObject analyticsJson = utils.getAnalyticsJsonWithBasicProperties(null,
                        new StringBuilder("CP_API: ").append("send_sign_in_otp").toString(), "com.payu.checkoutpro",
                        "PayUCheckoutProWrapper", "3.3.13");
                analyticsJson.put("event_time", elapsed);
                JSONObject eventValue = new JSONObject();
                SensitiveMasker masker = SensitiveMasker.INSTANCE;
                // A null config data string is logged as an empty string; the request is masked
                // here and then masked again as serialized JSON.
                eventValue.put("request", masker.maskSensitiveData(request == null ? "" : request));
                analyticsJson.put("event_value", masker.maskSensitiveData(eventValue.toString()));
                analyticsJson.put("event_type", LogLevel.Info);
                analyticsJson.put("status", CallbackStatus.Success);
                analyticsJson.put("event_severity", Priority.Low);
                utils.addLogInLogListWithoutContext(analyticsJson);
                // Post data cannot be null here, because the status check above needed it.
                listener.onSuccess(payuResponse.getPostData().getResult());
                return;
            }
            // The result and the code are each optional: the event gets event_value and code only
            // when they exist.
            PostData resultData = payuResponse.getPostData();
            String result;
            if (resultData != null) {
                result = resultData.getResult();
            } else {
                result = null;
            }
            PostData codeData = payuResponse.getPostData();
            Number code;
            if (codeData != null) {
                code = codeData.getCode();
            } else {
                code = null;
            }
            AnalyticsUtils utils = AnalyticsUtils.INSTANCE;
            JSONObject analyticsJson = utils.getAnalyticsJsonWithBasicProperties(null,
                    new StringBuilder("CP_API: ").append("send_sign_in_otp").toString(), "com.payu.checkoutpro",
                    "PayUCheckoutProWrapper", "3.3.13");
            analyticsJson.put("event_time", elapsed);
            if (result != null) {
                analyticsJson.put("event_value", SensitiveMasker.INSTANCE.maskSensitiveData(result));
            }
            analyticsJson.put("event_type", LogLevel.Error);
            analyticsJson.put("status", CallbackStatus.Failure);
            if (code != null) {
                analyticsJson.put("code", code.intValue());
            }
            analyticsJson.put("event_severity", Priority.High);
            utils.addLogInLogListWithoutContext(analyticsJson);
            ErrorResponse errorResponse = new ErrorResponse();
            PostData messageData = payuResponse.getPostData();
            errorResponse.setErrorMessage(messageData != null ? messageData.getResult() : null);
            PostData errorCodeData = payuResponse.getPostData();
            // When post data is missing, the error code stays null instead of defaulting to a
            // number.
            errorResponse.setErrorCode(errorCodeData != null ? Integer.valueOf(errorCodeData.getCode()) : noCode);
            listener.onError(errorResponse);
        } catch (Throwable thrown) {
            // This catches the checked JSONException from put, as well as anything the listener
            // throws, and sends it on unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * Api calling
     */
    @Override
    public final void sendRequest() {
        Log.d(tag, " callApi");
        QuickPayOtpRequest otpRequest = new QuickPayOtpRequest.Builder()
                .setMobileNumber((String) requestParams.get("mobileNumber")).build();
        // Set right before dispatch; if onResponse ran without a prior sendRequest, elapsed would
        // be measured from whatever startTime held.
        startTime = System.currentTimeMillis();
        // Unlike the resend command, only the built request is sent and the raw map is not; this
        // object serves as both callback arguments.
        new PayuTaskDispatcher(paymentParams.getKey(), payuConfig).sendSignInOtp(otpRequest, this, this);
    }

    @Override
    public final String getApiName() {
        return "send_sign_in_otp";
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure turns the cast into a no-op, so the caught throwable is rethrown as is,
        // keeping its type and stack trace.
        throw (T) thrown;
    }
}
