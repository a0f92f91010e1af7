/*
 * Asks for a new sign-in OTP for a mobile number and reports the outcome to an
 * OnGVQuickPayListener. sendRequest stamps startTime and sends the request to a task dispatcher
 * with this object as the callback. onResponse treats a "SUCCESS" status, in any letter case, as
 * success; every other status is a failure. Each outcome is logged as one masked analytics event
 * before the listener is called, so an exception while logging means the listener never hears
 * back.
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
 * Using the class will lead to resending the sign in otp
 */
public final class ResendSignInOtpCommand extends HashRequestBase implements StatusResponseCallback {
    /**
     * sendRequest reads "mobileNumber" from this map and casts it to String, so a value of another
     * type throws ClassCastException and a missing key sends null. The whole map is also passed to
     * the dispatcher.
     */
    public final HashMap requestParams;
    public final String tag;
    /**
     * Gets one callback per response that is handled without error: onSuccess with the result
     * text, or onError with an ErrorResponse.
     */
    public final OnGVQuickPayListener listener;

    public ResendSignInOtpCommand(PaymentParams paymentParams, PayUPaymentParams payUPaymentParams, HashMap requestParams, OnGVQuickPayListener listener) {
        super(payUPaymentParams, paymentParams);
        this.requestParams = requestParams;
        tag = ResendSignInOtpCommand.class.getSimpleName();
        this.listener = listener;
    }

    @Override
    public final void onResponse(PayuResponse payuResponse) {
        try {
            // Milliseconds since sendRequest set startTime. A request sent at 1000 and answered at
            // 1350 gives 350, which is stored as event_time in both branches.
            long elapsed = System.currentTimeMillis() - startTime;
            Log.d(tag, "payuResponse map " + payuResponse);
            PostData postData = payuResponse.getPostData();
            Integer noCode = null;
            // Letter case is ignored, so "success" also passes. Missing post data or a null status
            // fails this test and takes the error path.
            if (StringsKt.equals(postData != null ? postData.getStatus() : null, "SUCCESS", true)) {
                String request = payuConfig.getData();
                AnalyticsUtils utils = AnalyticsUtils.INSTANCE;
                JSONObject analyticsJson = utils.getAnalyticsJsonWithBasicProperties(null,
                        new StringBuilder("CP_API: ").append("resend_sign_in_otp").toString(), "com.payu.checkoutpro",
                        "PayUCheckoutProWrapper", "3.3.13");
                analyticsJson.put("event_time", elapsed);
                JSONObject eventValue = new JSONObject();
                SensitiveMasker masker = SensitiveMasker.INSTANCE;
                // The config's data string is logged as the request; a null value becomes an empty
                // string before it is masked.
                eventValue.put("request", masker.maskSensitiveData(request == null ? "" : request));
                // Masking runs twice: once on the request text and again on the serialized wrapper
                // object.
                analyticsJson.put("event_value", masker.maskSensitiveData(eventValue.toString()));
                analyticsJson.put("event_type", LogLevel.Info);
                analyticsJson.put("status", CallbackStatus.Success);
                analyticsJson.put("event_severity", Priority.Low);
                utils.addLogInLogListWithoutContext(analyticsJson);
                listener.onSuccess(payuResponse.getPostData().getResult());
                return;
            }
            // Result and code are read separately, so either one may be missing; each is added to
            // the event only when it is present.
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
                    new StringBuilder("CP_API: ").append("resend_sign_in_otp").toString(), "com.payu.checkoutpro",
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
            // Without post data, both the message and the code stay null instead of taking a
            // default value.
            errorResponse.setErrorCode(errorCodeData != null ? Integer.valueOf(errorCodeData.getCode()) : noCode);
            listener.onError(errorResponse);
        } catch (Throwable thrown) {
            // JSONObject.put declares the checked JSONException. Any throwable, including one
            // thrown by the listener, leaves through rethrow unwrapped.
            throw rethrow(thrown);
        }
    }

    @Override
    public final void sendRequest() {
        Log.d(tag, " callApi");
        QuickPayOtpRequest otpRequest = new QuickPayOtpRequest.Builder()
                .setMobileNumber((String) requestParams.get("mobileNumber")).build();
        // Stamped just before dispatch, so sendRequest must run before onResponse for elapsed to
        // mean anything.
        startTime = System.currentTimeMillis();
        // This object fills both callback arguments, and requestParams goes along with the built
        // request.
        new PayuTaskDispatcher(paymentParams.getKey(), payuConfig).resendSignInOtp(otpRequest, requestParams, this, this);
    }

    @Override
    public final String getApiName() {
        return "resend_sign_in_otp";
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable propagates with its own type and
        // stack trace; the return type exists only so that callers can write throw.
        throw (T) thrown;
    }
}
