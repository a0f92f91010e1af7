/*
 * Converts the JS parameter map to nested Java maps and lists and opens checkout with this module
 * as the listener. Each SDK callback passes through one CheckoutProCallbackToJSONParser, and send
 * emits the result on the device event emitter. Map results are converted back to WritableMap, and
 * other results are sent as strings. A missing activity is not thrown to JS; it is sent as the
 * same onError event the SDK uses.
 */
package com.ralrerel;

import android.app.Activity;
import android.webkit.WebView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.payu.base.models.ErrorResponse;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.payu.checkoutpro.parser.CheckoutProCallbackToJSONParser;
import com.payu.checkoutpro.parser.constants.PayUHybridKeys;
import com.payu.checkoutpro.parser.constants.PayUHybridValues;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * The checkout SDK's bridge to JS. openCheckoutScreen opens checkout from the JS parameter map
 * ({payUPaymentParams: {...}, payUCheckoutProConfig: {...}}); every outcome goes back to JS as an event
 * named after the listener method (generateHash, onPaymentSuccess, onPaymentFailure, onPaymentCancel,
 * onError). JS answers each generateHash event through hashGenerated with {hashName: hash}.
 */
public class RalreRelSdkModule extends ReactContextBaseJavaModule implements PayUCheckoutProListener {

    /**
     * Kept to check for a live React instance and to reach the event emitter in send.
     */
    private final ReactApplicationContext reactContext;
    /**
     * The same parser instance handles generateHash and the later hashGenerated reply from JS.
     */
    private final CheckoutProCallbackToJSONParser parser = new CheckoutProCallbackToJSONParser();

    public RalreRelSdkModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // The name JS uses to reach this module.
        return "RalreRelSdk";
    }

    @ReactMethod
    public void openCheckoutScreen(ReadableMap params) {
        Activity activity = getCurrentActivity();
        // With no current activity, checkout cannot open; JS learns of this only through an
        // onError event.
        if (activity == null) {
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setErrorMessage(PayUHybridValues.Error.ACTIVITY_OR_CONTEXT_NULL);
            errorResponse.setErrorCode(PayUHybridValues.Error.NULL_CONTEXT_ERROR_CODE);
            onError(errorResponse);
            return;
        }
        // The SDK receives plain Java maps and lists built by toHashMap, not React's readable
        // types.
        PayUCheckoutPro.open(activity, toHashMap(params), this);
    }

    @ReactMethod
    public void hashGenerated(ReadableMap hashes) {
        // The callback is a Kotlin function, so the lambda must return Unit.INSTANCE; a null
        // errorResponse means success and sends nothing.
        parser.hashGenerated(getCurrentActivity(), toHashMap(hashes), errorResponse -> {
            if (errorResponse != null) onError(errorResponse);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onPaymentSuccess(Object response) {
        // Each payment outcome is turned into an event payload by the parser before send converts
        // it.
        send(PayUHybridKeys.Others.onPaymentSuccess, parser.onPaymentSuccess(response));
    }

    @Override
    public void onPaymentFailure(Object response) {
        send(PayUHybridKeys.Others.onPaymentFailure, parser.onPaymentFailure(response));
    }

    @Override
    public void onPaymentCancel(boolean isTxnInitiated) {
        send(PayUHybridKeys.Others.onPaymentCancel, parser.onPaymentCancel(isTxnInitiated));
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        send(PayUHybridKeys.Others.onError, parser.onError(errorResponse));
    }

    @Override
    public void setWebViewProperties(WebView webView, Object bank) {
        // JS has no say in the bank page's WebView.
    }

    @Override
    public void generateHash(HashMap<String, String> response, PayUHashGenerationListener hashGenerationListener) {
        // The SDK's hash request and its listener both go to the parser; JS receives only the
        // parser's output as the event.
        send(PayUHybridKeys.Others.generateHash, parser.generateHash(response, hashGenerationListener));
    }

    private void send(String eventName, Object data) {
        // When the React instance is gone, the event is dropped without an error.
        if (!reactContext.hasActiveReactInstance()) return;
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, data instanceof Map ? toWritableMap((Map<?, ?>) data) : data == null ? null : String.valueOf(data));
    }

    /** The JS map as plain Java maps and lists, nested ones included. */
    private static HashMap<String, Object> toHashMap(ReadableMap map) {
        HashMap<String, Object> hashMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.toHashMap().entrySet()) {
            // Every value goes through toJava, so maps and arrays at any depth are converted.
            hashMap.put(entry.getKey(), toJava(entry.getValue()));
        }
        return hashMap;
    }

    private static Object toJava(Object value) {
        // Nested maps become HashMaps and arrays become ArrayLists recursively; strings, numbers,
        // booleans and null pass through as they are.
        if (value instanceof ReadableMap) return toHashMap((ReadableMap) value);
        if (value instanceof ReadableArray) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : ((ReadableArray) value).toArrayList()) list.add(toJava(item));
            return list;
        }
        return value;
    }

    private static WritableMap toWritableMap(Map<?, ?> map) {
        WritableMap writableMap = Arguments.createMap();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            // Boolean is checked before Number, and Integer before other numbers, e.g. Integer 5
            // stays int, Long 5 becomes 5.0 and 2.5 stays 2.5; unknown types such as a JSONObject
            // are written as strings.
            if (value == null) writableMap.putNull(key);
            else if (value instanceof Boolean) writableMap.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) writableMap.putInt(key, (Integer) value);
            else if (value instanceof Number) writableMap.putDouble(key, ((Number) value).doubleValue());
            else if (value instanceof Map) writableMap.putMap(key, toWritableMap((Map<?, ?>) value));
            else if (value instanceof List) writableMap.putArray(key, toWritableArray((List<?>) value));
            else writableMap.putString(key, String.valueOf(value));
        }
        return writableMap;
    }

    private static WritableArray toWritableArray(List<?> list) {
        WritableArray array = Arguments.createArray();
        for (Object value : list) {
            // Nested maps stay maps, but every other item, numbers, booleans and nested lists
            // included, is pushed as a string, e.g. [1, true] becomes ["1", "true"].
            if (value == null) array.pushNull();
            else if (value instanceof Map) array.pushMap(toWritableMap((Map<?, ?>) value));
            else array.pushString(String.valueOf(value));
        }
        return array;
    }
}
