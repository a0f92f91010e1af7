package com.payu.checkoutpro.models;

import com.payu.base.models.OlwAPIResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.india.Model.ApiResponse;
import com.payu.paymentparamhelper.PaymentParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * This class is responsible for sending OTP (One-Time Password) requests to a payment gateway.
 * It extends the HashRequestBase class and handles callbacks for API responses.
 *
 * @param walletIdentifier The identifier of the wallet.
 * @param ibiboCode The IBIBO code associated with the payment transaction.
 * @param phoneNumber The phone number to which the OTP will be sent.
 * @param paymentParams The paymentParams object containing the payment parameters.
 * @param payUPaymentParams the PayUPaymentParams object containing the payment parameters.
 * @param callback  A callback function to handle the OTP response.
 */
public final class SendOtpTask  extends HashRequestBase implements com.payu.india.Interfaces.ObjectResultCallback {

    public final String phoneNumber;
    public final String walletIdentifier;
    public final String ibiboCode;
    public final Function1 callback;

    public SendOtpTask (String walletIdentifier, String ibiboCode, String phoneNumber, PaymentParams paymentParams, PayUPaymentParams payUPaymentParams, Function1 callback) {
        super(payUPaymentParams, paymentParams);
        this.walletIdentifier = walletIdentifier;
        this.ibiboCode = ibiboCode;
        this.phoneNumber = phoneNumber;
        this.callback = callback;
    }

    @Override
    public final void sendRequest() {
        // The timestamp uses ASCII digits and the device's default time zone and has 14 digits. The
        // phone number is sent with "91" prepended, so 9876543210 becomes 919876543210.
        com.payu.india.Model.Olw.QuickPayRequest otpRequest = new com.payu.india.Model.Olw.QuickPayRequest.Builder().setRequestDateTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())).setClientTxnId(String.valueOf(System.currentTimeMillis())).setCustomerMobile("91" + phoneNumber).build();
        com.payu.india.Tasks.PayuTaskDispatcher apiTask = new com.payu.india.Tasks.PayuTaskDispatcher(paymentParams.getKey(), payuConfig);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("walletIdentifier", walletIdentifier);
        headers.put("ibiboCode", ibiboCode);
        // The wallet identifier and ibibo code are sent as request headers, not in the body.
        apiTask.callApi(otpRequest.toJson(), "sendOtp", headers, this, this);
    }

    @Override
    public final void onObjectResult(Object result) {
        ApiResponse apiResponse = (ApiResponse) result;
        // With no response or no body, the callback receives null.
        if ((apiResponse == null ? null : (JSONObject) apiResponse.getPayload()) != null) {
            Function1 function = callback;
            JSONObject jsonObject = (JSONObject) apiResponse.getPayload();
            OlwAPIResponse olwResponse = null;
            // Only status 200 counts as success. Any other code builds an error response from
            // errorMessage, issueCode and token.
            if (apiResponse.getStatusCode() == 200) {
                // optString returns an empty string and optLong returns 0 for missing keys, so
                // absent fields never become null here.
                String responseMessage = jsonObject.optString("responseMessage");
                String responseCode = jsonObject.optString("responseCode");
                long messageCode = jsonObject.optLong("messageCode");
                String responseDateTime = jsonObject.optString("responseDateTime");
                String clientTxnId = jsonObject.optString("clientTxnId");
                String token = jsonObject.optString("token");
                olwResponse = new OlwAPIResponse(responseMessage, responseCode, messageCode, responseDateTime, clientTxnId, token);
            } else {
                String errorMessage = jsonObject.optString("errorMessage");
                String code = jsonObject.optString("issueCode");
                String token = jsonObject.optString("token");

                olwResponse = new OlwAPIResponse(errorMessage.isEmpty() ? "Something went wrong, please try again" : errorMessage, code, null, null, null, token);
            }
            // The callback is invoked exactly once per response on every path.
            function.invoke(olwResponse);
        } else {
            callback.invoke(null);
        }
    }

    @Override
    public final String getApiName() {
        return  "sendOtp";
    }
}
