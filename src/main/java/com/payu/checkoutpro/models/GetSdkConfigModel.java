/*
 * Requests the SDK configuration once the hash is ready, then decides on the reply what
 * configuration the API layer parses and what gets stored. The inherited onHashGenerated hands the
 * hash map to sendRequest. sendRequest builds the post body, stores it on payuConfig and runs the
 * configuration task with this object as its callback, and the task's reply arrives in onResponse.
 * onResponse picks a branch from the layer's checkout-completed flag. Before checkout completes,
 * it sets the config-completed flag, refreshes the stored config or falls back to it, and feeds
 * the result to the config parser. After checkout, it only logs and stores a successful reply.
 */
package com.payu.checkoutpro.models;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.payu.base.models.ErrorResponse;
import com.payu.checkoutpro.factory.AssetConfig;
import com.payu.checkoutpro.layers.RalreRelApiLayer;
import com.payu.checkoutpro.utils.CallbackStatus;
import com.payu.checkoutpro.utils.CheckoutProConfigParser;
import com.payu.checkoutpro.utils.CheckoutUtils;
import com.payu.checkoutpro.utils.LogLevel;
import com.payu.checkoutpro.utils.Priority;
import com.payu.checkoutpro.utils.SecurePrefs;
import com.payu.india.Model.MerchantWebService;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;
import com.payu.paymentparamhelper.PaymentParams;
import com.payu.paymentparamhelper.PostData;
import com.payu.ui.model.utils.AnalyticsHandler;
import com.payu.ui.model.utils.AnalyticsUtils;
import com.payu.ui.model.utils.SensitiveMasker;

import java.util.HashMap;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The model class for the get_sdk_configuration API.
 */
public final class GetSdkConfigModel extends HashGenerationModel implements com.payu.india.Interfaces.CancelResponseCallback {
    /**
     * onResponse reads this layer's activity, its checkout-completed flag and its config object.
     * It sets the layer's config-completed flag when a successful reply arrives before checkout
     * completes.
     */
    public final RalreRelApiLayer apiLayer;

    /**
     * Constructor
     *
     * @param paymentParams The payment params object
     * @param apiLayer the API layer whose state and config are updated
     */
    public GetSdkConfigModel(
            final PaymentParams paymentParams,
            final RalreRelApiLayer apiLayer
    ) {
        super(paymentParams);
        this.apiLayer = apiLayer;
    }

    @NotNull
    @Override
    public final String getApiName() {
        // sendRequest reads the hash from the map under this same string, so this name and the key
        // the hash map is filled under must stay equal.
        return "get_sdk_configuration";
    }

    /**
     * Reached through onHashGenerated in the base class, so the map should already hold an entry
     * for this command; a missing entry passes a null hash on to the request.
     */
    @Override
    public final void sendRequest(
            @NotNull final HashMap<String, String> hashMap) {
        final MerchantWebService merchantWebService = new MerchantWebService();

        merchantWebService.setKey(paymentParams.getKey());

        merchantWebService.setCommand("get_sdk_configuration");
        merchantWebService.setVar1("GET");
        merchantWebService.setHash(hashMap.get("get_sdk_configuration"));

        // The code treats a zero code as a built body held in the result, and any other code as an
        // error whose text is in the result.
        final PostData postData = new com.payu.india.PostParams.WebServicePostParams(merchantWebService).getPostData();

        // Only a zero code starts the task. On any other code nothing is sent and onResponse never
        // runs for this attempt, so the layer's flags stay as they were.
        if (postData.getCode() == 0) {
            payuConfig.setRequestString(postData.getResult());
            final com.payu.india.Tasks.base.BaseTask task = new com.payu.india.Tasks.SdkConfigurationTask(
                    this);
            // Stamped just before execute so event_time covers the task's run: a start of 1000 and
            // a reply at 1350 log 350 ms.
            startTimeMillis = System.currentTimeMillis();
            task.execute(new PayuConfig[]{payuConfig});
        } else {
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setErrorMessage(postData.getResult());
        }
    }

    /**
     * Written by sendRequest and read by onResponse; if a reply were handled without a request it
     * would still be zero, and the logged time would be the full clock value.
     */
    public long startTimeMillis;

    @Override
    public final void onResponse(@Nullable final PayuResponse payuResponse) {
        try {
            long timeResponded = System.currentTimeMillis();
            long elapsedTime = timeResponded - startTimeMillis;
            // If checkout has not completed, this reply drives the configuration. If it has, the
            // reply is only logged and cached in the branch below.
            if (!apiLayer.getCheckoutAPICompleted()) {
                PostData postData = payuResponse == null ? null : payuResponse.getPostData();
                String status = postData == null ? null : postData.getStatus();
                // The Kotlin equals with ignoreCase is null-safe, so a null response, null post
                // data or null status all take the failure path, while SUCCESS in any letter case
                // passes.
                if (!StringsKt.equals(status, "SUCCESS", true)) {
                    ErrorResponse errorResponse = new ErrorResponse();
                    errorResponse.setErrorMessage(
                            postData == null ? null : postData.getResult()
                    );
                    errorResponse.setErrorCode(
                            postData == null ? null : postData.getCode()
                    );
                    String errorMessage = errorResponse.getErrorMessage();
                    Number errorCode = errorResponse.getErrorCode();
                    // With no activity, the event is added to the log list that needs no context
                    // instead of going to the context-based logger.
                    Activity context =
                            (apiLayer != null) ? apiLayer.getContext() : null;
                    JSONObject logsJson =
                            AnalyticsUtils.INSTANCE.getAnalyticsJsonWithBasicProperties(
                                    context,
                                    "CP_API: get_sdk_configuration",
                                    "com.payu.checkoutpro",
                                    "PayUCheckoutProWrapper",
                                    "3.3.13"
                            );
                    logsJson.put("event_time", elapsedTime);
                    if (errorMessage != null) {
                        // The error text is masked before it is logged, and the code is added only
                        // when the post data supplied one.
                        logsJson.put("event_value",
                                SensitiveMasker.INSTANCE.maskSensitiveData(errorMessage)
                        );
                    }
                    logsJson.put("event_type", LogLevel.Error);
                    logsJson.put("status", CallbackStatus.Failure);
                    if (errorCode != null) {
                        logsJson.put("code", errorCode.intValue());
                    }
                    logsJson.put("event_severity", Priority.High);
                    if (context != null) {
                        AnalyticsHandler.INSTANCE.logKibanaData(context, logsJson);
                    } else {
                        AnalyticsUtils.INSTANCE.addLogInLogListWithoutContext(logsJson);
                    }
                } else {
                    // Set before any cache handling, so the layer sees the config call as done
                    // even if a later step in this branch throws.
                    apiLayer.setConfigAPICompleted(true);

                    // In org.json, JSONObject.NULL equals null, so this branch runs when the
                    // reply's result is JSON null. A missing result key makes get throw a
                    // JSONException, which is rethrown unchecked. Status was SUCCESS here, so
                    // payuResponse is not null.
                    if (payuResponse.getRawResponse().get("result").equals(null)) {
                        Context applicationContext = apiLayer.getContext().getApplicationContext();
                        // The stored config is used only when its app_version matches the running
                        // app's versionName, ignoring case. For example, a stored 2.1 with the app
                        // now at 2.2 clears the store and leaves the raw response as it was.
                        String configData = SecurePrefs.loadConfig(applicationContext);
                        JSONObject config = null;
                        if (configData != null && !(configData.length() == 0)) {
                            try {
                                JSONObject configDataJson = new JSONObject(configData);
                                // getString throws if app_version is absent; the catch below then
                                // leaves config null, so the reply is used unchanged and the store
                                // is kept.
                                String appVersion = configDataJson.getString("app_version");
                                AssetConfig assetConfig = CheckoutUtils.hashGenerator;
                                String currentAppVersion;
                                try {
                                    currentAppVersion = applicationContext.getPackageManager()
                                            .getPackageInfo(applicationContext.getPackageName(), 0).versionName;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                    // A failed version lookup compares against an empty string,
                                    // which matches only a stored empty version.
                                    currentAppVersion = "";
                                }
                                if (appVersion.equalsIgnoreCase(currentAppVersion)) {
                                    config = new JSONObject(configData);
                                } else {
                                    SecurePrefs.clearConfig(applicationContext);
                                }
                            } catch (JSONException e) {
                                //no-op
                            }
                        }
                        // Only a usable stored config replaces the raw response, so the parser
                        // below sees either that config or the reply with its null result.
                        if (config != null && payuResponse != null) {
                            payuResponse.setRawResponse(config);
                        }
                    } else {
                        // A real result: the reply is stamped with the current versionName and
                        // stored whole, so a later reply with a null result can reuse it after the
                        // version check above.
                        Context applicationContext = apiLayer.getContext().getApplicationContext();
                        JSONObject sdkConfig = payuResponse.getRawResponse();
                        AssetConfig assetConfig = CheckoutUtils.hashGenerator;
                        String currentAppVersion;
                        try {
                            currentAppVersion = applicationContext.getPackageManager()
                                    .getPackageInfo(applicationContext.getPackageName(), 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            currentAppVersion = "";
                        }
                        sdkConfig.put("app_version", currentAppVersion);
                        SecurePrefs.saveConfig(applicationContext, sdkConfig.toString());
                    }

                    // Success is logged with the request body masked: once inside the wrapper
                    // object, and again when the wrapper's text is masked as a whole.
                    String request = payuConfig.getData();
                    Context context = apiLayer.getContext().getApplicationContext();
                    JSONObject logsJson =
                            AnalyticsUtils.INSTANCE.getAnalyticsJsonWithBasicProperties(
                                    context,
                                    "CP_API: get_sdk_configuration",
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
                    if (context != null) {
                        AnalyticsHandler.INSTANCE.logKibanaData(context, logsJson);
                    } else {
                        AnalyticsUtils.INSTANCE.addLogInLogListWithoutContext(logsJson);
                    }
                    // Parses whatever raw response is now set, possibly the stored config swapped
                    // in above, into the layer's config object.
                    JSONObject configJSON = payuResponse == null ? null : payuResponse.getRawResponse();
                    CheckoutProConfigParser.INSTANCE.parseConfig(
                            configJSON, apiLayer == null ? null : apiLayer.getPayUCheckoutProConfig()
                    );
                }
            } else if (apiLayer.getCheckoutAPICompleted()) {
                // Checkout already completed. Only a SUCCESS reply with a non-null result is
                // logged and stored; any other reply is dropped with no log, and the layer's
                // config is neither parsed nor flagged.
                PostData postData = payuResponse == null ? null : payuResponse.getPostData();
                String status = postData == null ? null : postData.getStatus();
                if (StringsKt.equals(status, "SUCCESS", true)
                        && !payuResponse.getRawResponse().get("result").equals(null)) {
                    String request = payuConfig.getData();
                    Activity context =
                            (apiLayer != null) ? apiLayer.getContext() : null;
                    JSONObject logsJson =
                            AnalyticsUtils.INSTANCE.getAnalyticsJsonWithBasicProperties(
                                    context,
                                    "CP_API: get_sdk_configuration",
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
                    if (context != null) {
                        AnalyticsHandler.INSTANCE.logKibanaData(context, logsJson);
                    } else {
                        AnalyticsUtils.INSTANCE.addLogInLogListWithoutContext(logsJson);
                    }
                    // Same version stamp and store as in the first branch, so a later reply with a
                    // null result can fall back to this one.
                    Context applicationContext = apiLayer.getContext().getApplicationContext();
                    JSONObject sdkConfig = payuResponse == null ? null : payuResponse.getRawResponse();
                    AssetConfig assetConfig = CheckoutUtils.hashGenerator;
                    String currentAppVersion;
                    try {
                        currentAppVersion = applicationContext.getPackageManager()
                                .getPackageInfo(applicationContext.getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        currentAppVersion = "";
                    }
                    sdkConfig.put("app_version", currentAppVersion);
                    SecurePrefs.saveConfig(applicationContext, sdkConfig.toString());
                }
            }
        } catch (JSONException e) {
            // onResponse declares no checked exceptions, so sneakyThrow rethrows the JSONException
            // unchanged. The throw keyword only satisfies the compiler, because sneakyThrow never
            // returns.
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no check happens and the original exception
        // object is thrown as is.
        throw (T) thrown;
    }
}
