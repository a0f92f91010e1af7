/*
 * Sends the mapin value to the verifyMapin API and returns the parsed answer through a Kotlin
 * callback. sendRequest wraps the phone number, a timestamp and a client id in a QuickPayRequest,
 * nests it with mapin and userToken in a VerifyMPinRequest, and posts it through
 * PayuTaskDispatcher.callApi with wallet headers. The reply reaches onObjectResult, which turns
 * the JSON payload into an OlwAPIResponse, or null, and invokes the callback.
 */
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

public final class VerifyMapinRequest extends HashRequestBase implements com.payu.india.Interfaces.ObjectResultCallback {

    /**
     * Sent as the device id of the request.
     */
    public final String userToken;
    public final String mapin;
    public final String walletIdentifier;
    public final String ibiboCode;
    public final String phoneNumber;
    /**
     * Receives an OlwAPIResponse, or null when the reply has no JSON payload.
     */
    public final Function1 callback;

    public VerifyMapinRequest(String userToken, String mapin, String walletIdentifier, String ibiboCode, String phoneNumber,
                              PaymentParams paymentParams, PayUPaymentParams payUPaymentParams, Function1 callback) {
        super(payUPaymentParams, paymentParams);
        this.userToken = userToken;
        this.mapin = mapin;
        this.walletIdentifier = walletIdentifier;
        this.ibiboCode = ibiboCode;
        this.phoneNumber = phoneNumber;
        this.callback = callback;
    }

    @Override
    public final String getApiName() {
        return "verifyMapin";
    }

    @Override
    public final void sendRequest() {
        // The timestamp uses ASCII digits and the device's default time zone. The id is the current
        // epoch milliseconds as text.
        com.payu.india.Model.Olw.QuickPayRequest build = new com.payu.india.Model.Olw.QuickPayRequest.Builder()
                .setRequestDateTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()))
                .setClientTxnId(String.valueOf(System.currentTimeMillis()))
                .setCustomerMobile("91" + phoneNumber)
                .build();

        // The QuickPayRequest above prepends the digits 91 to phoneNumber, so "9000000000" is sent
        // as "919000000000"; here it is nested with mapin as the MPIN and userToken as the device
        // id.
        com.payu.india.Model.Olw.VerifyMPinRequest build1 = new com.payu.india.Model.Olw.VerifyMPinRequest.Builder()
                .setQuickPayRequest(build)
                .setMpin(mapin)
                .setDeviceId(userToken)
                .build();
        com.payu.india.Tasks.PayuTaskDispatcher dispatcher = new com.payu.india.Tasks.PayuTaskDispatcher(paymentParams.getKey(), payuConfig);
        String requestJson = build1.toJson();
        // walletIdentifier and ibiboCode travel as headers under those exact names, not in the
        // JSON body.
        HashMap headers = new HashMap<>();
        headers.put("walletIdentifier", walletIdentifier);
        headers.put("ibiboCode", ibiboCode);
        // This instance is passed for both callback parameters, and the API name doubles as the
        // call's name.
        dispatcher.callApi(requestJson, getApiName(), headers, this, this);
    }

    /**
     * Only response.getStatusCode() equal to 200 builds a success response. Any other value gives an error
     * response with issueCode as the code and null message code, time and client id.
     */
    @Override
    public final void onObjectResult(Object object) {
        // A null object leaves jsonObject null, so the callback receives null.
        ApiResponse response = (ApiResponse) object;
        JSONObject jsonObject = null;
        if (response != null) {
            jsonObject = (JSONObject) response.getPayload();
        }
        if (jsonObject != null) {
            OlwAPIResponse olwAPIResponse;
            if (response.getStatusCode() == 200) {
                // Missing fields become empty strings and a missing messageCode becomes 0, because
                // optString and optLong fall back to those values.
                olwAPIResponse = new OlwAPIResponse(
                        jsonObject.optString("responseMessage"),
                        jsonObject.optString("responseCode"),
                        jsonObject.optLong("messageCode"),
                        jsonObject.optString("responseDateTime"),
                        jsonObject.optString("clientTxnId"),
                        jsonObject.optString("token"));

            } else {
                String errorMessage = jsonObject.optString("errorMessage");
                // optString returns an empty string for an absent key, so a missing errorMessage
                // also gets the fallback text.
                if (errorMessage == null || errorMessage.isEmpty()) {
                    errorMessage = "Something went wrong, please try again";
                }
                olwAPIResponse = new OlwAPIResponse(
                        errorMessage, jsonObject.optString("issueCode"),
                        null, null, null, jsonObject.optString("token"));
            }
            callback.invoke(olwAPIResponse);
        } else {
            callback.invoke(null);
        }
    }
}
