/*
 * Asks for a balance with the session token once the hash is ready and passes the raw reply to
 * onResult. The inherited onHashGenerated calls sendRequest, which builds the check_balance body,
 * sets it and a timeout on payuConfig, and runs the balance task with this object as the callback.
 * onResponse logs the call with its elapsed time and forwards the response unchanged. If the body
 * cannot be built, no task runs.
 */
package com.payu.checkoutpro.models;

import com.payu.base.models.ErrorResponse;
import com.payu.checkoutpro.utils.CallbackStatus;
import com.payu.checkoutpro.utils.LogLevel;
import com.payu.checkoutpro.utils.Priority;
import com.payu.india.Model.MerchantWebService;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;
import com.payu.paymentparamhelper.PaymentParams;
import com.payu.paymentparamhelper.PostData;
import com.payu.ui.model.utils.AnalyticsUtils;
import com.payu.ui.model.utils.SensitiveMasker;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The model class for the check_balance API.
 */
public final class SodexoBalanceModel extends HashGenerationModel implements com.payu.india.Interfaces.PaymentResponseCallback {

    /**
     * Sent as var1 of the check_balance command.
     */
    public final String sessionToken;
    public final Function1<PayuResponse, Unit> onResult;

    /**
     * Constructor
     *
     * @param paymentParams The payment params object
     * @param onResult callback when result is received from the check_balance API call
     * @param sessionToken value sent with the check_balance request
     */
    public SodexoBalanceModel(
            final PaymentParams paymentParams,
            final Function1<PayuResponse, Unit> onResult,
            final String sessionToken) {
        super(paymentParams);
        this.onResult = onResult;
        this.sessionToken = sessionToken;
    }

    @NotNull
    @Override
    public final String getApiName() {
        return "check_balance";
    }

    @Override
    public final void sendRequest(
            @NotNull final HashMap<String, String> hashMap) {
        final MerchantWebService merchantWebService = new MerchantWebService();

        merchantWebService.setKey(paymentParams.getKey());

        merchantWebService.setCommand("check_balance");
        merchantWebService.setVar1(sessionToken);
        // Looked up under the same string getApiName returns; a missing entry passes a null hash
        // on.
        merchantWebService.setHash(hashMap.get("check_balance"));

        final PostData postData = new com.payu.india.PostParams.WebServicePostParams(merchantWebService).getPostData();

        // A request is dispatched only when the code is zero. Otherwise no task starts and
        // onResult is invoked with null so the caller still gets an answer.
        if (postData.getCode() == 0) {
            payuConfig.setRequestString(postData.getResult());
            // Set on the shared config before the task starts, so the task reads it along with
            // this request.
            payuConfig.setTimeout(8000);
            final com.payu.india.Tasks.base.BaseTask task =
                    new com.payu.india.Tasks.SodexoBalanceTask(this);
            // Stamped just before execute so event_time covers only the task's run, for example a
            // start of 1000 and a reply at 1350 log 350 ms.
            startTimeMillis = System.currentTimeMillis();
            task.execute(new PayuConfig[]{payuConfig});
        } else {
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setErrorMessage(postData.getResult());
            onResult.invoke(null);
        }

    }
    public long startTimeMillis;

    @Override
    public final void onResponse(@Nullable final PayuResponse payuResponse) {
        // Every reply is logged as an info-level success whatever its content, including a null
        // response; the caller gets the response as is and must judge it.
        try {
            long timeResponded = System.currentTimeMillis();
            long elapsedTime = timeResponded - startTimeMillis;
            String request = payuConfig.getData();
            JSONObject logsJson =
                    AnalyticsUtils.INSTANCE.getAnalyticsJsonWithBasicProperties(
                            null,
                            "CP_API: check_balance",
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
            AnalyticsUtils.INSTANCE.addLogInLogListWithoutContext(logsJson);
            onResult.invoke(payuResponse);
        } catch (JSONException e) {
            // A JSONException from the log puts is rethrown unchecked before onResult runs, so the
            // caller then gets no callback.
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erased cast with no runtime check; the original exception propagates.
        throw (T) thrown;
    }
}
