/*
 * Verifies a sign-in OTP for a mobile number and reports the result to an OnGVQuickPayListener.
 * sendRequest builds the request from the otp, mobileNumber and uuid entries, records startTime
 * and dispatches with this object as the callback. onResponse treats a "SUCCESS" status, in any
 * letter case, as success, logs a masked analytics event and calls the listener. On success it
 * also stores the mobile number as the logged-in phone number in paymentParams. Any other status
 * logs an error event and sends an ErrorResponse instead.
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
import com.payu.india.Model.QuickPay.QuickPayVerifyOtpRequest;
import com.payu.india.Tasks.PayuTaskDispatcher;
import com.payu.paymentparamhelper.PaymentParams;
import com.payu.paymentparamhelper.PostData;
import com.payu.ui.model.utils.AnalyticsUtils;
import com.payu.ui.model.utils.SensitiveMasker;

import java.util.HashMap;

import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class VerifySignInOtpCommand extends HashRequestBase implements StatusResponseCallback {
    /**
     * Three entries are read as Strings: "otp", "mobileNumber" and "uuid". A missing key gives
     * null, and a value of another type throws ClassCastException in sendRequest.
     */
    public final HashMap requestParams;
    public final String tag;
    public final OnGVQuickPayListener listener;

    public VerifySignInOtpCommand(PaymentParams paymentParams, PayUPaymentParams payUPaymentParams, HashMap requestParams, OnGVQuickPayListener listener) {
        super(payUPaymentParams, paymentParams);
        this.requestParams = requestParams;
        // Unlike the other sign-in commands, the log tag is a fixed string, not the simple class
        // name.
        tag = "QuickPayVerifyOTPObject";
        this.listener = listener;
    }

    @Override
    public final void onResponse(PayuResponse payuResponse) {
        try {
            // Milliseconds from the dispatch stamp to this reply; 5000 and 5420 give 420, logged
            // as event_time.
            long elapsed = System.currentTimeMillis() - startTime;
            Log.d(tag, "payuResponse map " + payuResponse);
            PostData postData = payuResponse.getPostData();
            Integer noCode = null;
            // The comparison ignores letter case, so "Success" passes. A null post data or status
            // goes to the error path.
            if (StringsKt.equals(postData != null ? postData.getStatus() : null, "SUCCESS", true)) {
                String request = payuConfig.getData();
                AnalyticsUtils utils = AnalyticsUtils.INSTANCE;
                JSONObject analyticsJson = utils.getAnalyticsJsonWithBasicProperties(null,
                        new StringBuilder("CP_API: ").append("verify_sign_in_otp").toString(), "com.payu.checkoutpro",
                        "PayUCheckoutProWrapper", "3.3.13");
                analyticsJson.put("event_time", elapsed);
                JSONObject eventValue = new JSONObject();
                SensitiveMasker masker = SensitiveMasker.INSTANCE;
                // The config's data string is masked as the request, with null replaced by an
                // empty string; the wrapping JSON is masked once more before it is stored.
                eventValue.put("request", masker.maskSensitiveData(request == null ? "" : request));
                analyticsJson.put("event_value", masker.maskSensitiveData(eventValue.toString()));
                analyticsJson.put("event_type", LogLevel.Info);
                analyticsJson.put("status", CallbackStatus.Success);
                analyticsJson.put("event_severity", Priority.Low);
                utils.addLogInLogListWithoutContext(analyticsJson);
                listener.onSuccess(payuResponse.getPostData().getResult());
                // This runs after onSuccess returns, so a listener that reads the logged-in phone
                // number during onSuccess still sees the earlier value. A missing "mobileNumber"
                // stores null.
                paymentParams.setLoggedInPhoneNumber((String) requestParams.get("mobileNumber"));
                return;
            }
            // Either the result or the code may be absent; each is added to the event only when it
            // is non-null.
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
                    new StringBuilder("CP_API: ").append("verify_sign_in_otp").toString(), "com.payu.checkoutpro",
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
            // Without post data, the error carries a null message and a null code.
            errorResponse.setErrorCode(errorCodeData != null ? Integer.valueOf(errorCodeData.getCode()) : noCode);
            listener.onError(errorResponse);
        } catch (Throwable thrown) {
            // The checked JSONException that put may throw, like any listener exception, passes
            // through rethrow unchanged.
            throw rethrow(thrown);
        }
    }

    @Override
    public final void sendRequest() {
        Log.d(tag, " callApi");
        QuickPayVerifyOtpRequest verifyRequest = new QuickPayVerifyOtpRequest.Builder()
                .setOtp((String) requestParams.get("otp"))
                .setMobileNumber((String) requestParams.get("mobileNumber"))
                .setUuid((String) requestParams.get("uuid"))
                .build();
        // Recorded immediately before dispatch so that elapsed in onResponse spans only the call
        // and its reply.
        startTime = System.currentTimeMillis();
        // This object fills both callback arguments of the dispatcher call.
        new PayuTaskDispatcher(paymentParams.getKey(), payuConfig).verifySignInOtp(verifyRequest, this, this);
    }

    @Override
    public final String getApiName() {
        return "verify_sign_in_otp";
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable propagates unwrapped; the
        // return type only lets the caller write throw.
        throw (T) thrown;
    }
}
