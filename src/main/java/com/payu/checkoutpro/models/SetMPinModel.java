/*
 * Sends a set-MPIN call built from the constructor's values and turns the reply into a
 * SetMPinResponse for the caller. sendRequest records startTime and wraps the mobile number and a
 * client transaction id in a quick-pay block. It nests that block in the MPIN request, serializes
 * it to JSON and hands it to the task dispatcher with this object as the callback. onObjectResult
 * logs the call with its elapsed time, then maps the reply payload to success or error fields and
 * invokes onResult. With no payload it invokes onResult with null.
 */
package com.payu.checkoutpro.models;

import com.payu.base.models.OlwAPIResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.base.models.SetMPinResponse;
import com.payu.checkoutpro.utils.CallbackStatus;
import com.payu.checkoutpro.utils.LogLevel;
import com.payu.checkoutpro.utils.Priority;
import com.payu.india.Model.ApiResponse;
import com.payu.paymentparamhelper.PaymentParams;
import com.payu.ui.model.utils.AnalyticsUtils;
import com.payu.ui.model.utils.SensitiveMasker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The model class for the setMPin API.
 */
public final class SetMPinModel extends HashRequestBase implements
        com.payu.india.Interfaces.ObjectResultCallback {

    /**
     * Invoked once per reply in onObjectResult, with null when the reply has no payload.
     */
    public final Function1<SetMPinResponse, Unit> onResult;

    public final String otp;
    public final String deviceId;

    public final String mpin;
    /**
     * Stored without a country prefix; sendRequest prepends 91, so a ten-digit number is sent as
     * twelve digits.
     */
    public final String mobileNumber;

    public final String action;
    public final String walletIdentifier;
    public final String ibiboCode;

    /**
     * Constructor
     *
     * @param otp             the OTP sent to the customer
     * @param deviceId        the device id
     * @param mpin            the new MPIN
     * @param mobileNumber    mobile number, sent with the 91 prefix
     * @param action          the MPIN action
     * @param walletIdentifier wallet identifier
     * @param ibiboCode        ibibo code for the payment
     * @param paymentParams    The payment params object
     * @param payUPaymentParams The PayU payment params object
     * @param onResult         callback when result is received from the setMPin API call
     */
    public SetMPinModel(
            String otp,
            String deviceId,
            String mpin,
            String mobileNumber,
            String action,
            String walletIdentifier,
            String ibiboCode,
            final PaymentParams paymentParams,
            final PayUPaymentParams payUPaymentParams,
            final Function1<SetMPinResponse, Unit> onResult
    ) {
        super(payUPaymentParams, paymentParams);
        this.otp = otp;
        this.deviceId = deviceId;
        this.mpin = mpin;
        this.mobileNumber = mobileNumber;
        this.action = action;
        this.walletIdentifier = walletIdentifier;
        this.ibiboCode = ibiboCode;
        this.onResult = onResult;
    }

    @NotNull
    @Override
    public final String getApiName() {
        return "setMPin";
    }

    @Override
    public final void sendRequest() {
        // Taken before the request is built, so the logged elapsed time also covers building and
        // serializing, not only the call itself.
        startTime = System.currentTimeMillis();

        // The request time is a fourteen-digit year-to-second string formatted with Locale.US,
        // which keeps the digits Western whatever the device locale. The client transaction id is
        // the current time in milliseconds as text.
        com.payu.india.Model.Olw.QuickPayRequest quickPayRequest = new com.payu.india.Model.Olw.QuickPayRequest.Builder()
                .setRequestDateTime(new SimpleDateFormat(
                        "yyyyMMddHHmmss", Locale.US
                ).format(new Date()))
                .setClientTxnId(String.valueOf(System.currentTimeMillis()))
                .setCustomerMobile("91" + mobileNumber)
                .build();

        com.payu.india.Model.Olw.SetMPinRequest setMPinRequest = new com.payu.india.Model.Olw.SetMPinRequest.Builder()
                .setQuickPayRequest(quickPayRequest)
                .setOtp(otp)
                .setDeviceId(deviceId)
                .setMpin(mpin)
                .setAction(action)
                .build();

        com.payu.india.Tasks.PayuTaskDispatcher payuTaskDispatcher = new com.payu.india.Tasks.PayuTaskDispatcher(paymentParams.getKey(),
                payuConfig);

        // Only the MPIN request goes into the JSON body; the wallet identifier and the other code
        // value travel in a separate map keyed by their names.
        String jsonRequest = setMPinRequest.toJson();
        String walletIdentifier = this.walletIdentifier;
        String ibiboCode = this.ibiboCode;
        HashMap<String, Object> wrapperSpecificParams = new HashMap<String, Object>();
        wrapperSpecificParams.put("walletIdentifier", walletIdentifier);
        wrapperSpecificParams.put("ibiboCode", ibiboCode);
        // getApiName supplies setMPin as the API name; this object fills both callback arguments,
        // and its onObjectResult receives the reply.
        payuTaskDispatcher.callApi(
                jsonRequest,
                getApiName(),
                wrapperSpecificParams,
                this,
                this
        );
    }

    @Override
    public final void onObjectResult(@Nullable Object value) {
        try {
            // The value must be an ApiResponse or null; any other type throws ClassCastException,
            // which the JSONException catch does not handle.
            ApiResponse apiResponse = (ApiResponse) value;
            long timeResponded = System.currentTimeMillis();
            long elapsedTime = timeResponded - startTime;
            // Only status 200 counts as success for logging; a null response or any other status
            // logs an error with high severity.
            if (apiResponse != null && apiResponse.getStatusCode() == 200) {
                // The request text comes from payuConfig and is masked twice: once inside the
                // wrapper and again as a whole.
                String request = payuConfig.getData();
                JSONObject logsJson =
                        AnalyticsUtils.INSTANCE.getAnalyticsJsonWithBasicProperties(
                                null,
                                "CP_API: setMPin",
                                "com.payu.checkoutpro",
                                "PayUCheckoutProWrapper",
                                "3.3.13"
                        );
                logsJson.put("event_time", elapsedTime);
                JSONObject obj = new JSONObject();
                obj.put("request",
                        SensitiveMasker.INSTANCE.maskSensitiveData(
                                request == null ? "" : request)
                );
                logsJson.put("event_value", SensitiveMasker.INSTANCE.maskSensitiveData(obj.toString()));
                logsJson.put("event_type", LogLevel.Info);
                logsJson.put("status", CallbackStatus.Success);
                logsJson.put("event_severity", Priority.Low);
                // Logged without a context because this model holds none.
                AnalyticsUtils.INSTANCE.addLogInLogListWithoutContext(logsJson);
            } else {
                // The payload is cast to JSONObject; String.valueOf turns a null payload into the
                // text null, which is what gets logged.
                JSONObject responseJSON = apiResponse != null ? (JSONObject) apiResponse.getPayload() :
                        null;
                String params = String.valueOf(responseJSON);
                Number statusCode = apiResponse != null ? apiResponse.getStatusCode() : null;
                JSONObject logsJson =
                        AnalyticsUtils.INSTANCE.getAnalyticsJsonWithBasicProperties(
                                null,
                                "CP_API: setMPin",
                                "com.payu.checkoutpro",
                                "PayUCheckoutProWrapper",
                                "3.3.13"
                        );
                logsJson.put("event_time", elapsedTime);
                logsJson.put("event_value",
                        SensitiveMasker.INSTANCE.maskSensitiveData(params)
                );
                logsJson.put("event_type", LogLevel.Error);
                logsJson.put("status", CallbackStatus.Failure);
                // The status code is added only when a response exists.
                if (statusCode != null) {
                    logsJson.put("code", statusCode.intValue());
                }
                logsJson.put("event_severity", Priority.High);
                AnalyticsUtils.INSTANCE.addLogInLogListWithoutContext(logsJson);
            }
            // Delivery to onResult is separate from logging: any non-null payload yields a
            // response, even for a non-200 status.
            JSONObject responseJSON = apiResponse != null ? (JSONObject) apiResponse.getPayload() : null;
            if (responseJSON != null) {
                Function1<SetMPinResponse, Unit> onResult = this.onResult;
                JSONObject json = (JSONObject) apiResponse.getPayload();
                OlwAPIResponse olwAPIResponse;
                // For status 200 the success fields are read with opt calls, so a missing string
                // becomes empty and a missing messageCode becomes 0.
                if (apiResponse.getStatusCode() == 200) {
                    String responseMessage = json.optString("responseMessage");
                    String responseCode = json.optString("responseCode");
                    long messageCode = json.optLong("messageCode");
                    String responseDateTime = json.optString("responseDateTime");
                    String clientTxnId = json.optString("clientTxnId");
                    String token = json.optString("token");
                    olwAPIResponse = new OlwAPIResponse(
                            responseMessage,
                            responseCode,
                            messageCode,
                            responseDateTime,
                            clientTxnId,
                            token
                    );
                } else {
                    // A missing errorMessage falls back to a fixed text. issueCode takes the place
                    // of the response code, and the message code, time and transaction id stay
                    // null.
                    String errorMessage = json.optString("errorMessage", null);
                    if (errorMessage == null) {
                        errorMessage = "Something went wrong, please try again";
                    }
                    String issueCode = json.optString("issueCode");
                    String token = json.optString("token");
                    olwAPIResponse = new OlwAPIResponse(
                            errorMessage,
                            issueCode,
                            null,
                            null,
                            null,
                            token
                    );
                }
                // These fields are read from the same payload whatever the status, so a reply that
                // lacks any of them yields empty strings for those.
                String mpinExpiryTime =
                        json.optString("mpinExpiryTime");
                String deviceId = json.optString("deviceId");
                String tokenExpiryTime =
                        json.optString("tokenExpiryTime");
                String token = json.optString("token");
                onResult.invoke(new SetMPinResponse(
                        olwAPIResponse,
                        deviceId,
                        token,
                        tokenExpiryTime,
                        mpinExpiryTime
                ));
            } else {
                // A null response or a null payload still reaches the caller, as null.
                onResult.invoke(null);
            }
        } catch (JSONException e) {
            // onObjectResult declares no checked exceptions, so a JSONException from the log puts
            // is rethrown unchanged and onResult is not invoked.
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast performs no check, so the same exception object propagates.
        throw (T) thrown;
    }
}
