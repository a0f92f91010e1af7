/*
 * Base class for requests whose hash is produced by the merchant app. onResultWithCallback
 * receives a signing string, stores the caller's callback, registers this request in CheckoutUtils
 * under its API name and asks CheckoutUtils.checkoutListener to generate the hash. onHashGenerated
 * then passes the resulting hashes on to the stored callback. Subclasses supply the API name and
 * send the request itself.
 */
package com.payu.checkoutpro.models;

import android.text.TextUtils;

import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.factory.AssetConfig;
import com.payu.checkoutpro.listeners.HashGenerationListener;
import com.payu.checkoutpro.utils.CheckoutUtils;
import com.payu.checkoutpro.utils.LogLevel;
import com.payu.checkoutpro.utils.NoContextHashListener;
import com.payu.checkoutpro.utils.Priority;
import com.payu.paymentparamhelper.PaymentParams;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.utils.AnalyticsUtils;
import com.payu.ui.model.utils.SensitiveMasker;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class HashRequestBase extends PayuConfigHolder implements com.payu.india.Interfaces.NestedHashMapCallback, HashGenerationListener {
    /**
     * Cast to PayUPaymentParams when a signing string arrives, so it must be of that type.
     */
    public final Object payUParams;
    /**
     * Not set here; subclasses record their send time in it.
     */
    public long startTime;
    /**
     * Callback from the most recent onResultWithCallback call; onHashGenerated reports to it, and
     * each later call replaces it.
     */
    public com.payu.india.Interfaces.HashMapResultCallback hashListener;

    public HashRequestBase(Object payUParams, PaymentParams paymentParams) {
        super(paymentParams);
        this.payUParams = payUParams;
    }

    @Override
    public final void onResultWithCallback(HashMap hashMap, com.payu.india.Interfaces.HashMapResultCallback listener) {
        try {
            hashListener = listener;
            // A null map or a missing signing_string entry stores the callback and does nothing
            // else.
            String hash = (hashMap != null) ? (String) hashMap.get("signing_string") : null;
            if (hash != null) {
                // A new AssetConfig replaces the shared CheckoutUtils.hashGenerator for every
                // signing string, so the hashString read below is the one just set.
                CheckoutUtils.hashGenerator = new AssetConfig((PayUPaymentParams) payUParams);
                CheckoutUtils.hashGenerator.hashString = hash;
            }

            if (hash != null) {
                // Registered under the API name, with its request time recorded below, before the
                // hash is requested.
                CheckoutUtils.pendingRequests.put(getApiName(), this);
                AssetConfig hashGenerator = CheckoutUtils.hashGenerator;
                HashMap<String, String> hashRequest;
                if (hashGenerator != null) {
                    String hashName = getApiName();
                    hashRequest = new HashMap<>();
                    hashRequest.put("hashString", String.valueOf(hashGenerator.hashString));
                    hashRequest.put("hashName", hashName);
                } else {
                    hashRequest = new HashMap<>();
                }
                String hashString = hashRequest.get("hashString");
                if (hashString == null) {
                    hashString = "";
                }
                CheckoutUtils.requestTimes.put(getApiName(), System.currentTimeMillis());
                String apiName = getApiName();
                AnalyticsUtils analyticsUtils = AnalyticsUtils.INSTANCE;
                JSONObject event = analyticsUtils.getAnalyticsJsonWithBasicProperties(null,
                        "CP_HASH:" + apiName, "com.payu.checkoutpro", "PayUCheckoutProWrapper", "3.3.13");
                JSONObject eventValue = new JSONObject();
                SensitiveMasker masker = SensitiveMasker.INSTANCE;
                eventValue.put("hashString", masker.maskSensitiveData(hashString));
                event.put("event_value", masker.maskSensitiveData(eventValue.toString()));
                event.put("event_type", LogLevel.Info);
                event.put("event_severity", Priority.Low);
                analyticsUtils.addLogInLogListWithoutContext(event);
                PayUCheckoutProListener checkoutListener = CheckoutUtils.checkoutListener;
                // With no checkout listener set, no hash is requested and the stored callback is
                // never called.
                if (checkoutListener != null) {
                    checkoutListener.generateHash(hashRequest, new NoContextHashListener(this));
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final void onHashGenerated(HashMap hashes) {
        // Only a non-empty entry under this request's API name forwards the map; a null or empty
        // entry drops it without any error.
        if (!TextUtils.isEmpty((CharSequence) hashes.get(getApiName()))) {
            com.payu.india.Interfaces.HashMapResultCallback listener = hashListener;
            if (listener != null) {
                listener.onResult(hashes);
            }
        }
    }

    /**
     * Key used for pendingRequests, requestTimes, the analytics event name and the lookup in
     * onHashGenerated.
     */
    public abstract String getApiName();

    public abstract void sendRequest();

    // Rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
