/*
 * Looks up the details of one IFSC code and reports the outcome to an OnIFSCDetailsListener.
 * sendRequest shows the progress dialog, records startTime and hands the code to a
 * PayuTaskDispatcher, with this task as the response callback; an exception thrown while
 * dispatching goes straight to the listener. onResponse sorts the reply into three outcomes:
 * details found, SUCCESS without details, or any other status. It logs each outcome as an
 * analytics event timed from startTime, hides the progress dialog and then calls either
 * onIFSCDetailsReceived or onError.
 */
package com.payu.checkoutpro.models;

import com.payu.base.listeners.OnIFSCDetailsListener;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.IFSCDetails;
import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.utils.CallbackStatus;
import com.payu.checkoutpro.utils.CheckoutUtils;
import com.payu.checkoutpro.utils.LogLevel;
import com.payu.checkoutpro.utils.Priority;
import com.payu.india.Model.IFSCCodeDetails;
import com.payu.india.Model.PayuResponse;
import com.payu.paymentparamhelper.PaymentParams;
import com.payu.paymentparamhelper.PostData;
import com.payu.ui.model.utils.AnalyticsUtils;
import com.payu.ui.model.utils.SensitiveMasker;

import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class IfscFetchTask extends HashRequestBase implements com.payu.india.Interfaces.OfferResponseCallback {

    public final String ifscCode;
    public final OnIFSCDetailsListener listener;

    public IfscFetchTask(
            PaymentParams paymentParams,
            PayUPaymentParams payuParams,
            String ifscCode,
            OnIFSCDetailsListener listener
    ) {
        super(payuParams, paymentParams);
        this.ifscCode = ifscCode;
        this.listener = listener;
    }

    @Override
    public final String getApiName() {
        return "fetch_IFSC";
    }

    @Override
    public final void sendRequest() {
        // Shown before dispatching; the catch below and each branch of onResponse hide it again
        // before calling the listener.
        listener.showProgressDialog(true);
        try {
            // Set before dispatch so that every analytics event in onResponse can log the elapsed
            // time as event_time.
            startTime = System.currentTimeMillis();
            new com.payu.india.Tasks.PayuTaskDispatcher(this.paymentParams.getKey(), payuConfig).fetchIfsc(ifscCode, this, this);

        } catch (Exception e) {
            String errorMessage = e.getMessage();

            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setErrorMessage(errorMessage);
            errorResponse.setErrorCode(null);

            listener.showProgressDialog(false);
            listener.onError(errorResponse);
        }
    }

    @Override
    public final void onResponse(PayuResponse payuResponse) {
        try {
            // Captured first so the logged duration leaves out the analytics work below; for
            // example, a startTime of 1000 and an endTime of 1250 log 250 ms.
            long endTime = System.currentTimeMillis();

            PostData postData = null;

            if (payuResponse != null) {
                postData = payuResponse.getPostData();
            }

            String status = null;

            if (postData != null) {
                status = postData.getStatus();
            }

            String result = null;

            if (payuResponse != null) {
                postData = payuResponse.getPostData();
            }

            if (postData != null) {
                result = postData.getResult();
            }

            // The comparison ignores case, so "success" also matches; a null status, which is what
            // a missing response or post data gives, goes to the failure branch at the end.
            if (StringsKt.equals(status, "SUCCESS", true)) {
                listener.showProgressDialog(false);

                IFSCDetails ifscDetails;

                CheckoutUtils checkoutUtilsInstance = CheckoutUtils.INSTANCE;

                // Details are built only when the response has IFSC details. A SUCCESS status without details is
                // reported as "Invalid IFSC Details".
                if (payuResponse != null && payuResponse.isIfscCodeDetailsAvailable()) {
                    IFSCCodeDetails ifscCodeDetails = payuResponse.getIfscCodeDetails();
                    ifscDetails = new IFSCDetails(
                            ifscCodeDetails.getBank(),
                            ifscCodeDetails.getCity(),
                            ifscCodeDetails.getIfsc(),
                            ifscCodeDetails.getMicr(),
                            ifscCodeDetails.getState(),
                            ifscCodeDetails.getBranch(),
                            ifscCodeDetails.getOffice(),
                            ifscCodeDetails.getAddress(),
                            ifscCodeDetails.getContact(),
                            ifscCodeDetails.getDistrict()
                    );
                } else {
                    ifscDetails = null;
                }

                if (ifscDetails != null) {
                    // The request data from payuConfig is logged only in masked form, and a null
                    // value is logged as an empty string.
                    String request = payuConfig.getData();

                    AnalyticsUtils analyticsUtilsInstance = AnalyticsUtils.INSTANCE;

                    JSONObject generalDataMap = analyticsUtilsInstance.getAnalyticsJsonWithBasicProperties(
                            null,
                            "CP_API: fetch_IFSC",
                            "com.payu.checkoutpro",
                            "PayUCheckoutProWrapper",
                            "3.3.13"
                    );

                    generalDataMap.put(
                            "event_time",
                            endTime - startTime
                    );

                    SensitiveMasker sensitiveMaskerInstance = SensitiveMasker.INSTANCE;

                    JSONObject internalEventValueJson = new JSONObject();

                    internalEventValueJson.put(
                            "request",
                            sensitiveMaskerInstance.maskSensitiveData(request != null ? request : "")
                    );

                    // The masked request is wrapped in a JSON object, and the object's string form
                    // is masked again before it becomes event_value.
                    generalDataMap.put(
                            "event_value",
                            sensitiveMaskerInstance.maskSensitiveData(internalEventValueJson.toString())
                    );

                    generalDataMap.put(
                            "event_type",
                            LogLevel.Info
                    );

                    generalDataMap.put(
                            "status",
                            CallbackStatus.Success
                    );

                    generalDataMap.put(
                            "event_severity",
                            Priority.Low
                    );

                    analyticsUtilsInstance.addLogInLogListWithoutContext(generalDataMap);
                    // The listener receives the details only after the log entry has been added.
                    listener.onIFSCDetailsReceived(ifscDetails);

                } else {
                    JSONObject generalDataMap;

                    // The code is logged only when the post data has one.
                    Integer code = postData != null ? postData.getCode() : null;

                    AnalyticsUtils analyticsUtilsInstance = AnalyticsUtils.INSTANCE;

                    generalDataMap = analyticsUtilsInstance.getAnalyticsJsonWithBasicProperties(
                            null,
                            "CP_API: fetch_IFSC",
                            "com.payu.checkoutpro",
                            "PayUCheckoutProWrapper",
                            "3.3.13"
                    );

                    generalDataMap.put(
                            "event_time",
                            endTime - startTime
                    );

                    generalDataMap.put(
                            "event_value",
                            SensitiveMasker.INSTANCE.maskSensitiveData("Invalid IFSC Details")
                    );

                    generalDataMap.put(
                            "event_type",
                            LogLevel.Error
                    );

                    generalDataMap.put(
                            "status",
                            CallbackStatus.Failure
                    );

                    if (code != null) {
                        generalDataMap.put(
                                "code",
                                code
                        );
                    }

                    generalDataMap.put(
                            "event_severity",
                            Priority.High
                    );

                    analyticsUtilsInstance.addLogInLogListWithoutContext(generalDataMap);

                    // This error has a fixed message and no code, unlike the failure branch below,
                    // which passes on the post data's result and code.
                    String errorMessage = "Invalid IFSC Details";

                    ErrorResponse errorResponse = new ErrorResponse();
                    errorResponse.setErrorMessage(errorMessage);
                    errorResponse.setErrorCode(null);

                    listener.showProgressDialog(false);
                    listener.onError(errorResponse);
                }
            } else {
                // Reached for any status other than SUCCESS; when the response or its post data is
                // missing, both the error message and the code are null.
                String errorMessage;
                Integer errorCode;

                JSONObject generalDataMap;

                Integer code = postData != null ? postData.getCode() : null;

                AnalyticsUtils analyticsUtilsInstance = AnalyticsUtils.INSTANCE;

                generalDataMap = analyticsUtilsInstance.getAnalyticsJsonWithBasicProperties(
                        null,
                        "CP_API: fetch_IFSC",
                        "com.payu.checkoutpro",
                        "PayUCheckoutProWrapper",
                        "3.3.13"
                );

                generalDataMap.put(
                        "event_time",
                        endTime - startTime
                );

                // event_value is left out when there is no result text.
                if (result != null) {
                    generalDataMap.put(
                            "event_value",
                            SensitiveMasker.INSTANCE.maskSensitiveData(result)
                    );
                }

                generalDataMap.put(
                        "event_type",
                        LogLevel.Error
                );

                generalDataMap.put("status", CallbackStatus.Failure);

                if (code != null) {
                    generalDataMap.put(
                            "code",
                            code
                    );
                }

                generalDataMap.put(
                        "event_severity",
                        Priority.High
                );

                analyticsUtilsInstance.addLogInLogListWithoutContext(generalDataMap);

                errorMessage = postData != null ? postData.getResult() : null;
                errorCode = postData != null ? postData.getCode() : null;

                ErrorResponse errorResponse = new ErrorResponse();
                errorResponse.setErrorMessage(errorMessage);
                errorResponse.setErrorCode(errorCode);

                listener.showProgressDialog(false);
                listener.onError(errorResponse);
            }
        } catch (Throwable thrown) {
            // Every throwable from the block above, including checked JSONExceptions from the put
            // calls, leaves unwrapped; rethrow never returns, and the throw keyword only tells the
            // compiler that this path ends.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
