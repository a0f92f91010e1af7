/*
 * Follows the same checks, timing and dispatch as CheckoutHashListener, for callers that hold only
 * a request model and no context. Every analytics event is built with a null context and stored
 * through addLogInLogListWithoutContext, and no callback-type event is logged. Errors go to the
 * shared CheckoutUtils.checkoutListener, which is read at the moment of failure; if it is null,
 * the error is only logged. On success the map is passed to the listener in
 * CheckoutUtils.pendingRequests, and that entry is removed.
 */
package com.payu.checkoutpro.utils;

import com.payu.base.models.ErrorResponse;
import com.payu.checkoutpro.models.HashRequestBase;
import com.payu.checkoutpro.listeners.HashGenerationListener;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;
import com.payu.ui.model.utils.AnalyticsUtils;
import com.payu.ui.model.utils.SensitiveMasker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class NoContextHashListener implements PayUHashGenerationListener {

    /**
     * Only getApiName is used, serving as the timing key, in error text, in event names and to
     * pick the logged hash.
     */
    public final HashRequestBase paymentConfig;

    public NoContextHashListener(HashRequestBase hashGenerationModel) {
        this.paymentConfig = hashGenerationModel;
    }

    @Override
    public void onHashGenerated(HashMap<String, String> hashMap) {
        try {
            long currentTime = System.currentTimeMillis();
            // Start times come from a static map shared across listeners and keyed by API name. A
            // missing entry makes the elapsed time equal to the current epoch milliseconds.
            Long requestStartTime = (Long) CheckoutUtils.requestTimes.get(paymentConfig.getApiName());
            if (requestStartTime == null) {
                requestStartTime = 0L;
            }
            long totalApiTime = currentTime - requestStartTime;

            // hashMap must be non-null because isEmpty is called on it first.
            if (hashMap.isEmpty()) {
                ErrorResponse errorResponse = new ErrorResponse();
                errorResponse.setErrorMessage(paymentConfig.getApiName() + " Hash cannot be null or empty");
                String errorMessage = paymentConfig.getApiName() + " Hash cannot be null or empty";
                String cpCallbackApiEvent = "CP_HASH_GENERATED:" + paymentConfig.getApiName();

                JSONObject jsonObject = AnalyticsUtils.INSTANCE.getAnalyticsJsonWithBasicProperties(null, cpCallbackApiEvent, "com.payu.checkoutpro", "PayUCheckoutProWrapper", "3.3.13");
                jsonObject.put("event_value", "failure {message: " + errorMessage + "}");
                jsonObject.put("event_time", totalApiTime);
                jsonObject.put("event_type", LogLevel.Error);
                jsonObject.put("status", CallbackStatus.Failure);
                jsonObject.put("event_severity", Priority.High);
                AnalyticsUtils.INSTANCE.addLogInLogListWithoutContext(jsonObject);

                // The listener is read from the static field at call time, so one set after
                // construction still receives the error. If none is set, the failure leaves only
                // the log entry.
                PayUCheckoutProListener checkoutListener = CheckoutUtils.checkoutListener;
                if (checkoutListener != null) {
                    checkoutListener.onError(errorResponse);
                }

            } else {

                // The pending listener is looked up by the last key iterated.
                String key = "";
                // HashMap iteration order is unspecified, so with several entries the key left
                // after the loop cannot be predicted.
                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                    key = entry.getKey();
                    String value = entry.getValue();

                    // A null or empty value produces an error event and callback, then the method
                    // returns without notifying the pending listener.
                    if (value == null || value.length() == 0) {
                        ErrorResponse errorResponse = new ErrorResponse();
                        errorResponse.setErrorMessage(paymentConfig.getApiName() + " Hash cannot be null or empty");
                        String errorMessage = paymentConfig.getApiName() + " Hash cannot be null or empty";
                        String cpCallbackApiEvent = "CP_HASH_GENERATED:" + paymentConfig.getApiName();

                        JSONObject jsonObject = AnalyticsUtils.INSTANCE.getAnalyticsJsonWithBasicProperties(null, cpCallbackApiEvent, "com.payu.checkoutpro", "PayUCheckoutProWrapper", "3.3.13");
                        jsonObject.put("event_value", "failure {message: " + errorMessage + "}");
                        jsonObject.put("event_time", totalApiTime);
                        jsonObject.put("event_type", LogLevel.Error);
                        jsonObject.put("status", CallbackStatus.Failure);
                        jsonObject.put("event_severity", Priority.High);
                        AnalyticsUtils.INSTANCE.addLogInLogListWithoutContext(jsonObject);

                        PayUCheckoutProListener checkoutListener = CheckoutUtils.checkoutListener;
                        if (checkoutListener != null) {
                            checkoutListener.onError(errorResponse);
                        }
                        // pendingRequests is left untouched here, so the waiting listener is
                        // neither called nor removed.
                        return;
                    }
                }

                String cpCallbackApiEvent = "CP_HASH_GENERATED:" + paymentConfig.getApiName();
                // When the map has no entry under the API name, an empty string is masked and
                // logged in place of a hash.
                String generatedHash = hashMap.get(paymentConfig.getApiName());
                JSONObject jsonObject = AnalyticsUtils.INSTANCE.getAnalyticsJsonWithBasicProperties(null, cpCallbackApiEvent, "com.payu.checkoutpro", "PayUCheckoutProWrapper", "3.3.13");

                JSONObject hashMapObject = new JSONObject();
                hashMapObject.put("generatedHash", SensitiveMasker.INSTANCE.maskSensitiveData(generatedHash == null ? "" : generatedHash));

                // Masking runs twice: once on the hash and again on the serialized JSON holding
                // it.
                jsonObject.put("event_value", SensitiveMasker.INSTANCE.maskSensitiveData(hashMapObject.toString()));
                jsonObject.put("event_time", totalApiTime);
                jsonObject.put("event_type", LogLevel.Info);
                jsonObject.put("status", CallbackStatus.Success);
                jsonObject.put("event_severity", Priority.Low);
                AnalyticsUtils.INSTANCE.addLogInLogListWithoutContext(jsonObject);
                // The whole map goes to the listener, and the key is removed whether or not a
                // listener was found.
                HashMap<String, HashGenerationListener> pendingRequests = CheckoutUtils.pendingRequests;
                HashGenerationListener payUHashGenerationListener = pendingRequests.get(key);
                if (payUHashGenerationListener != null) {
                    payUHashGenerationListener.onHashGenerated(hashMap);
                }
                pendingRequests.remove(key);
            }
        } catch (JSONException e) {
            // sneakyThrow never returns. The throw keyword only marks the path as ending for the
            // compiler.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast a no-op, so the JSONException itself reaches the caller.
        throw (T) thrown;
    }
}
