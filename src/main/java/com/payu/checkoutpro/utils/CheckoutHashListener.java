/*
 * Receives the hash map produced for one hash request, checks it, records an analytics event and
 * hands the result to the waiting requester. Elapsed time is measured from the start time kept in
 * CheckoutUtils.requestTimes under the model's API name. An empty map or any null or empty value
 * produces an error event, a callback-type error log and onError on the checkout listener.
 * Otherwise a success event with the masked hash is logged, and the listener registered in
 * CheckoutUtils.pendingRequests is called and then removed. Events go through the context when it
 * is present and into the context-free log list when it is null.
 */
package com.payu.checkoutpro.utils;

import android.app.Activity;
import android.content.Context;

import com.payu.base.models.ErrorResponse;
import com.payu.checkoutpro.listeners.HashGenerationListener;
import com.payu.checkoutpro.models.HashGenerationModel;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;
import com.payu.ui.model.utils.AnalyticsHandler;
import com.payu.ui.model.utils.AnalyticsUtils;
import com.payu.ui.model.utils.CPCallbackType;
import com.payu.ui.model.utils.SensitiveMasker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckoutHashListener implements PayUHashGenerationListener {

    /**
     * Supplies the API name used as the timing key, in error text, in event names and to pick the
     * hash that gets logged.
     */
    public final HashGenerationModel paymentConfig;
    /**
     * Checked for null before each event is stored; when it is null, events go to the context-free
     * log list instead.
     */
    public final Context context;
    /**
     * Receives onError in both failure paths but never the success result, which goes to the
     * pending listener instead.
     */
    public final PayUCheckoutProListener proListener;

    public CheckoutHashListener(HashGenerationModel hashGenerationModel, Activity activity, PayUCheckoutProListener payUCheckoutProListener) {
        this.paymentConfig = hashGenerationModel;
        this.context = activity;
        this.proListener = payUCheckoutProListener;
    }

    @Override
    public void onHashGenerated(HashMap<String, String> hashMap) {
        try {
            long currentTime = System.currentTimeMillis();
            // A missing start time counts as 0, so event_time becomes the current epoch time. With
            // a stored start of 1000 and a current time of 1250, event_time would be 250.
            Long requestStartTime = (Long) CheckoutUtils.requestTimes.get(paymentConfig.getApiName());
            if (requestStartTime == null) {
                requestStartTime = 0L;
            }
            long totalApiTime = currentTime - requestStartTime;

            // hashMap must be non-null because isEmpty is called on it first. An empty map is
            // reported with the same message as a bad value.
            if (hashMap.isEmpty()) {
                ErrorResponse errorResponse = new ErrorResponse();
                errorResponse.setErrorMessage(paymentConfig.getApiName() + " Hash cannot be null or empty");
                String errorMessage = paymentConfig.getApiName() + " Hash cannot be null or empty";
                Context appContext = context;
                String cpCallbackApiEvent = "CP_HASH_GENERATED:" + paymentConfig.getApiName();

                JSONObject jsonObject = AnalyticsUtils.INSTANCE.getAnalyticsJsonWithBasicProperties(appContext, cpCallbackApiEvent, "com.payu.checkoutpro", "PayUCheckoutProWrapper", "3.3.13");
                jsonObject.put("event_value", "failure {message: " + errorMessage + "}");
                jsonObject.put("event_time", totalApiTime);
                jsonObject.put("event_type", LogLevel.Error);
                jsonObject.put("status", CallbackStatus.Failure);
                jsonObject.put("event_severity", Priority.High);
                if (appContext == null) {
                    AnalyticsUtils.INSTANCE.addLogInLogListWithoutContext(jsonObject);
                } else {
                    AnalyticsHandler.INSTANCE.logKibanaData(appContext, jsonObject);
                }

                // Logged after the detailed failure event and before the listener is told.
                AnalyticsUtils.INSTANCE.logCPCallbackEventKibana(context, CPCallbackType.Error);
                // Nothing is removed from pendingRequests on failure, so the registered listener
                // stays in the map.
                proListener.onError(errorResponse);

            } else {

                // The pending listener is looked up by the last key iterated.
                String key = "";
                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                    key = entry.getKey();
                    String value = entry.getValue();

                    // The loop stops at the first bad value. It sends one error event and one
                    // onError call, and the code after the loop does not run.
                    if (value == null || value.length() == 0) {
                        ErrorResponse errorResponse = new ErrorResponse();
                        errorResponse.setErrorMessage(paymentConfig.getApiName() + " Hash cannot be null or empty");
                        String errorMessage = paymentConfig.getApiName() + " Hash cannot be null or empty";
                        Context appContext = context;
                        String cpCallbackApiEvent = "CP_HASH_GENERATED:" + paymentConfig.getApiName();

                        JSONObject jsonObject = AnalyticsUtils.INSTANCE.getAnalyticsJsonWithBasicProperties(appContext, cpCallbackApiEvent, "com.payu.checkoutpro", "PayUCheckoutProWrapper", "3.3.13");
                        jsonObject.put("event_value", "failure {message: " + errorMessage + "}");
                        jsonObject.put("event_time", totalApiTime);
                        jsonObject.put("event_type", LogLevel.Error);
                        jsonObject.put("status", CallbackStatus.Failure);
                        jsonObject.put("event_severity", Priority.High);
                        if (appContext == null) {
                            AnalyticsUtils.INSTANCE.addLogInLogListWithoutContext(jsonObject);
                        } else {
                            AnalyticsHandler.INSTANCE.logKibanaData(appContext, jsonObject);
                        }

                        AnalyticsUtils.INSTANCE.logCPCallbackEventKibana(context, CPCallbackType.Error);
                        proListener.onError(errorResponse);
                        return;

                    }
                }

                String cpCallbackApiEvent = "CP_HASH_GENERATED:" + paymentConfig.getApiName();
                // The logged hash is the entry keyed by the API name, which need not be the key
                // used for the lookup below. When that entry is absent, an empty string is masked
                // and logged.
                String generatedHash = hashMap.get(paymentConfig.getApiName());
                JSONObject jsonObject = AnalyticsUtils.INSTANCE.getAnalyticsJsonWithBasicProperties(context, cpCallbackApiEvent, "com.payu.checkoutpro", "PayUCheckoutProWrapper", "3.3.13");

                JSONObject hashMapObject = new JSONObject();
                hashMapObject.put("generatedHash", SensitiveMasker.INSTANCE.maskSensitiveData(generatedHash == null ? "" : generatedHash));

                // The hash is masked once on its own and again inside the serialized JSON string.
                jsonObject.put("event_value", SensitiveMasker.INSTANCE.maskSensitiveData(hashMapObject.toString()));
                jsonObject.put("event_time", totalApiTime);
                jsonObject.put("event_type", LogLevel.Info);
                jsonObject.put("status", CallbackStatus.Success);
                jsonObject.put("event_severity", Priority.Low);
                if (context == null) {
                    AnalyticsUtils.INSTANCE.addLogInLogListWithoutContext(jsonObject);
                } else {
                    AnalyticsHandler.INSTANCE.logKibanaData(context, jsonObject);
                }

                // The entry is removed even when no listener was registered, and the listener
                // receives the whole map rather than a single hash.
                HashMap<String, HashGenerationListener> pendingRequests = CheckoutUtils.pendingRequests;
                HashGenerationListener payUHashGenerationListener = pendingRequests.get(key);
                if (payUHashGenerationListener != null) {
                    payUHashGenerationListener.onHashGenerated(hashMap);
                }
                pendingRequests.remove(key);
            }
        } catch (JSONException e) {
            // sneakyThrow never returns. Its RuntimeException return type only lets this line be
            // written as a throw, so the compiler sees that the path ends here.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the original JSONException propagates
        // unchanged.
        throw (T) thrown;
    }
}
