package com.ralneRo;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.Upi;
import com.payu.upisdk.UpiSdkState;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.upi.IValidityCheck;
import com.payu.upisdk.util.RalneRoUtil;
import com.payu.upisdk.util.UpiConstant;
import com.payu.upisdk.util.UpiUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The UPI SDK for JS. The calls take the SDK's own keys (those of UpiConfigParser: key,
 * payment_mode, transaction_id, package_name, post_url, web_service_url, isProduction, hashes,
 * ...); each result reaches JS as an event named after the PayUUPICallback method that hands it
 * over (isPaymentOptionAvailable, onPaymentSuccess, onPaymentFailure, onPaymentTerminate,
 * onUpiErrorReceived, onBackButton, onBackApprove, onBackDismiss, onVpaEntered, onCommandResponse).
 */
public class RalneRoModule extends ReactContextBaseJavaModule {

    public static final String NAME = "RalneRo";

    private final PayUUPICallback callback = new PayUUPICallback() {
        @Override
        public void isPaymentOptionAvailable(boolean isAvailable, PaymentOption paymentOption) {
            WritableMap map = Arguments.createMap();
            map.putBoolean("isAvailable", isAvailable);
            map.putString("paymentOption", paymentOption == null ? null : paymentOption.getPaymentName());
            emit("isPaymentOptionAvailable", map);
        }

        @Override
        public void onPaymentSuccess(String payuResult, String merchantResponse) {
            emit("onPaymentSuccess", result(payuResult, merchantResponse));
            endSeamlessPayment();
        }

        @Override
        public void onPaymentFailure(String payuResult, String merchantResponse) {
            emit("onPaymentFailure", result(payuResult, merchantResponse));
            endSeamlessPayment();
        }

        @Override
        public void onPaymentTerminate() {
            emit("onPaymentTerminate", null);
        }

        @Override
        public void onUpiErrorReceived(int errorCode, String errorMessage) {
            WritableMap map = Arguments.createMap();
            map.putInt("errorCode", errorCode);
            map.putString("errorMessage", errorMessage);
            emit("onUpiErrorReceived", map);
            endSeamlessPayment();
        }

        @Override
        public void onBackButton(AlertDialog.Builder builder) {
            emit("onBackButton", null);
        }

        @Override
        public void onBackApprove() {
            emit("onBackApprove", null);
            endSeamlessPayment();
        }

        @Override
        public void onBackDismiss() {
            emit("onBackDismiss", null);
        }

        @Override
        public void onVpaEntered(String vpa, IValidityCheck iValidityCheck) {
            WritableMap map = Arguments.createMap();
            map.putString("vpa", vpa);
            emit("onVpaEntered", map);
        }

        @Override
        public void onCommandResponse(String response, String command) {
            WritableMap map = Arguments.createMap();
            map.putString("response", response);
            map.putString("command", command);
            emit("onCommandResponse", map);
        }
    };

    public RalneRoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Whether a UPI option (its payment name: INTENT, tezomni, COLLECT_GENERIC, TEZ, PPINTENT,
     * SAMPAY) can be used, from {payment_option, key, post_url, post_data, isProduction}.
     */
    @ReactMethod
    public void checkForPaymentAvailability(ReadableMap params) {
        HashMap<String, Object> map = params.toHashMap();
        PaymentOption option = UpiUtils.findPaymentOptionByCode("bankcode=" + map.get("payment_option"));
        UiThreadUtil.runOnUiThread(() -> Upi.getInstance().checkForPaymentAvailability(activity(), option, callback,
                (String) map.get("post_url"), (String) map.get("post_data"), (String) map.get("key"),
                Boolean.TRUE.equals(map.get("isProduction"))));
    }

    /**
     * Starts a payment in the SDK's own screen (intent: the app chooser or package_name; upi:
     * the collect page).
     */
    @ReactMethod
    public void makePayment(ReadableMap params) {
        HashMap<String, Object> map = params.toHashMap();
        UiThreadUtil.runOnUiThread(() -> Upi.getInstance().makePayment(callback, activity(), map));
    }

    /**
     * Starts a payment in a fragment laid over the app's own activity; the fragment is removed when
     * the payment ends, and its onDestroyView sends onPaymentTerminate.
     */
    @ReactMethod
    public void makeSeamlessPayment(ReadableMap params) {
        HashMap<String, Object> map = params.toHashMap();
        UiThreadUtil.runOnUiThread(() -> {
            FragmentActivity activity = (FragmentActivity) activity();
            Fragment fragment = Upi.getInstance().makeSeamlessPayment(callback, activity, map);
            if (fragment != null) {
                activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "upiPayment").commit();
            }
        });
    }

    /**
     * Asks the server whether a VPA is valid: {key, vpa, hashes: {validate_vpa}, isProduction,
     * web_service_url (else the app's payu_web_service_url)}; the answer comes as onCommandResponse.
     */
    @ReactMethod
    public void validateVPA(ReadableMap params) {
        HashMap<String, Object> map = params.toHashMap();
        UiThreadUtil.runOnUiThread(() -> Upi.getInstance().validateVPA(activity(), map, callback));
    }

    /**
     * Sends a command's post data to the web service (web_service_url, else the app's
     * payu_web_service_url; isProduction); the answer comes as onCommandResponse.
     */
    @ReactMethod
    public void getCommandResponse(String postData, ReadableMap params) {
        HashMap<String, Object> map = params.toHashMap();
        UpiConfig upiConfig = new UpiConfig();
        upiConfig.setProduction(Boolean.TRUE.equals(map.get("isProduction")));
        upiConfig.setWebServiceUrl((String) map.get("web_service_url"));
        UiThreadUtil.runOnUiThread(() -> {
            if (upiConfig.getWebServiceUrl() == null) {
                Upi.getInstance().getCommandResponse(activity(), postData, upiConfig.isProduction(), callback);
                return;
            }
            UpiSdkState.SINGLETON.upiConfig = upiConfig;
            Upi.getInstance().getCommandResponse(activity(), postData, callback);
        });
    }

    /**
     * The UPI apps on the device: [{value: package, title: label}].
     */
    @ReactMethod
    public void getInstalledUpiApps(Promise promise) {
        WritableArray apps = Arguments.createArray();
        for (JSONObject app : RalneRoUtil.getInstalledUpiAppsList(getReactApplicationContext())) {
            WritableMap map = Arguments.createMap();
            map.putString(UpiConstant.VALUE, app.optString(UpiConstant.VALUE));
            map.putString(UpiConstant.TITLE, app.optString(UpiConstant.TITLE));
            apps.pushMap(map);
        }
        promise.resolve(apps);
    }

    /** Removes the seamless payment's fragment, if one is on the activity. */
    private void endSeamlessPayment() {
        UiThreadUtil.runOnUiThread(() -> {
            Activity activity = activity();
            if (activity instanceof FragmentActivity) {
                FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
                Fragment fragment = manager.findFragmentByTag("upiPayment");
                if (fragment != null) {
                    manager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
                }
            }
        });
    }

    private Activity activity() {
        return getReactApplicationContext().getCurrentActivity();
    }

    private static WritableMap result(String payuResult, String merchantResponse) {
        WritableMap map = Arguments.createMap();
        map.putString("payuResponse", payuResult);
        map.putString("merchantResponse", merchantResponse);
        return map;
    }

    private void emit(String event, WritableMap data) {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, data);
    }
}
