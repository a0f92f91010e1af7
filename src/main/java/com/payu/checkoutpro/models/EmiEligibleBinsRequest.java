/*
 * Asks the server which card bins can pay by EMI at each bank and attaches them to the cached EMI
 * options in PaymentModeBuilder. sendRequest builds the eligibleBinsForEMI post body from the hash
 * map it is given, then runs EligibleEmiBinsTask with this object as its callback, and onResponse
 * handles the result on the same object. Between the two, apiLayer's EMI-details in-progress flag
 * is raised, and startTime holds the send time so onResponse can log how long the call took. Each
 * response logs an analytics event, hides the progress dialog and reports to the listener through
 * either emiDetailsReceived or onError.
 */
package com.payu.checkoutpro.models;

import android.app.Activity;
import android.content.Context;

import com.payu.base.listeners.BaseApiListener;
import com.payu.base.listeners.OnEmiDetailsListener;
import com.payu.base.models.EMIOption;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PaymentOption;
import com.payu.checkoutpro.StringResourceIds;
import com.payu.checkoutpro.layers.RalreRelApiLayer;
import com.payu.checkoutpro.utils.CallbackStatus;
import com.payu.checkoutpro.utils.LogLevel;
import com.payu.checkoutpro.utils.PaymentModeBuilder;
import com.payu.checkoutpro.utils.Priority;
import com.payu.india.Model.EligibleEmiBins;
import com.payu.india.Model.MerchantWebService;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;
import com.payu.paymentparamhelper.PaymentParams;
import com.payu.paymentparamhelper.PostData;
import com.payu.ui.model.utils.AnalyticsHandler;
import com.payu.ui.model.utils.AnalyticsUtils;
import com.payu.ui.model.utils.SensitiveMasker;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.text.StringsKt;

import org.json.JSONObject;

/**
 * paymentParams and payuConfig are inherited from HashGenerationModel; sendRequest expects the
 * generated hashes keyed by API name.
 */
public final class EmiEligibleBinsRequest extends HashGenerationModel implements com.payu.india.Interfaces.EligibilityResponseCallback {
    /**
     * Supplies the Activity used for strings and analytics, and holds the flags for a request in
     * flight and for bins received.
     */
    public final RalreRelApiLayer apiLayer;
    /**
     * Null when the constructor's listener is not an OnEmiDetailsListener; every callback is
     * guarded, so the request then runs with no one notified. It is also used as a BaseApiListener
     * for the progress dialog and errors.
     */
    public OnEmiDetailsListener emiListener;
    /**
     * Set just before the task starts; onResponse subtracts it from the current time to get
     * event_time in milliseconds.
     */
    public long startTime;

    public EmiEligibleBinsRequest(PaymentParams paymentParams, Object listener, RalreRelApiLayer apiLayer) {
        super(paymentParams);
        this.apiLayer = apiLayer;
        emiListener = listener instanceof OnEmiDetailsListener ? (OnEmiDetailsListener) listener : null;
    }

    @Override
    public final String getApiName() {
        return "eligibleBinsForEMI";
    }

    @Override
    public final void sendRequest(HashMap<String, String> hash) {
        // Progress is shown and the in-progress flag raised before anything can fail, so the error
        // branch below must hide the dialog again.
        BaseApiListener baseApiListener = emiListener;
        if (baseApiListener != null) baseApiListener.showProgressDialog(true);
        apiLayer.setEmiDetailsApiInProgress(true);
        MerchantWebService postData = new MerchantWebService();
        postData.setKey(paymentParams.getKey());
        postData.setCommand(getApiName());
        postData.setVar1("default");
        // The hash is looked up under the same key as the command, eligibleBinsForEMI; a missing
        // entry sends a null hash.
        postData.setHash((String) hash.get(getApiName()));
        PostData postData1 = new com.payu.india.PostParams.WebServicePostParams(postData).getPostData();
        // Code 0 means getResult() holds the request string; any other code means getResult()
        // holds an error message, which goes straight to onError and the task never runs.
        if (postData1.getCode() == 0) {
            // The task reads payuConfig, so the request string must be set before execute.
            payuConfig.setRequestString(postData1.getResult());
            com.payu.india.Tasks.base.BaseTask eligibleEmiBinsTask = new com.payu.india.Tasks.EligibleEmiBinsTask(this);
            // Taken immediately before execute, so the measured time starts at dispatch.
            startTime = System.currentTimeMillis();
            eligibleEmiBinsTask.execute(new PayuConfig[]{this.payuConfig});
        } else {
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setErrorMessage(postData1.getResult());
            BaseApiListener baseApiListener1 = emiListener;
            if (baseApiListener1 != null) baseApiListener1.showProgressDialog(false);
            BaseApiListener baseApiListener2 = emiListener;
            if (baseApiListener2 != null) baseApiListener2.onError(errorResponse);
        }
    }

    @Override
    public final void onResponse(PayuResponse payuResponse) {
        try {
            // Elapsed milliseconds since sendRequest started the task, logged as event_time in
            // whichever branch runs.
            long costTime = System.currentTimeMillis() - startTime;
            // Cleared first, so the flag drops for every outcome, success or failure.
            this.apiLayer.setEmiDetailsApiInProgress(false);
            PostData postData = payuResponse == null ? null : payuResponse.getPostData();
            // Compared ignoring case, so "success" also passes. A null response or null post data
            // yields a null status, which is not equal and takes the failure branch.
            if (StringsKt.equals(postData == null ? null : postData.getStatus(), "SUCCESS", true)) {
                ArrayList<PaymentOption> arrayList6 = null;
                // Bins are matched only when cached EMI options exist and payuResponse.isEligibleEmiBinsAvailable() is
                // true. Otherwise arrayList6 stays null and the unavailable error follows.
                if (PaymentModeBuilder.emiOptions != null && payuResponse != null && payuResponse.isEligibleEmiBinsAvailable()) {
                    ArrayList<EligibleEmiBins> arrayList1 = payuResponse.getEligibleEmiBins();
                    // A top-level EMI group without options leaves no EMI options to show
                    boolean hasAllGroups = true;
                    // Options are walked three levels deep: groups, the entries in each group, and
                    // EMIOption leaves; leaves of other types are skipped. The cached objects
                    // change in place, so groups walked before a group without options keep their
                    // new bins even though the unavailable error then follows.
                    for (PaymentOption paymentOption2 : (ArrayList<PaymentOption>) PaymentModeBuilder.emiOptions) {
                        ArrayList<PaymentOption> optionList = paymentOption2.getOptionList();
                        if (optionList == null || optionList.isEmpty()) {
                            hasAllGroups = false;
                            break;
                        }
                        for (PaymentOption paymentOption3 : optionList) {
                            ArrayList<PaymentOption> optionList1 = paymentOption3.getOptionList();
                            // An empty second level skips only this entry, and the group's
                            // remaining entries are still walked. It does not clear hasAllGroups.
                            if (optionList1 == null || optionList1.isEmpty()) {
                                continue;
                            }
                            for (PaymentOption paymentOption4 : optionList1) {
                                EMIOption eMIOption = paymentOption4 instanceof EMIOption ? (EMIOption) paymentOption4 : null;
                                if (eMIOption != null) {
                                    String bankShortName = eMIOption.getBankShortName();
                                    EligibleEmiBins eligibleEmiBins = null;
                                    if (bankShortName != null && bankShortName.length() != 0) {
                                        // The first bin entry whose bank code equals bankShortName
                                        // ignoring case wins; for example a short name "abc"
                                        // matches an entry coded "ABC". A null or empty short name
                                        // matches nothing.
                                        for (EligibleEmiBins emiBin : arrayList1) {
                                            if (StringsKt.equals(emiBin.getBankCode(), bankShortName, true)) {
                                                eligibleEmiBins = emiBin;
                                                break;
                                            }
                                        }
                                    }
                                    // With no matching entry the option keeps whatever supported
                                    // bins it already had.
                                    if (eligibleEmiBins != null) {
                                        eMIOption.setSupportedBins(eligibleEmiBins.getBins());
                                    }
                                }
                            }
                        }
                    }
                    if (hasAllGroups) {
                        // The cached list itself is passed on, so the listener sees the bins set
                        // above.
                        arrayList6 = PaymentModeBuilder.emiOptions;
                    }
                }
                // Also reached when the response succeeded but no EMI options were cached, the
                // eligible bins were not available, or the cached list is empty; each case reports
                // the option as unavailable.
                if (arrayList6 == null || arrayList6.isEmpty()) {
                    String str = this.apiLayer.getContext()
                        .getString(StringResourceIds.payu_this_payment_option_currently_unavailable);
                    PostData z = payuResponse == null ? null : payuResponse.getPostData();
                    Integer code = z == null ? null : z.getCode();
                    Activity context = this.apiLayer.getContext();
                    AnalyticsUtils analyticsUtils = AnalyticsUtils.INSTANCE;
                    JSONObject event = analyticsUtils.getAnalyticsJsonWithBasicProperties(context,
                        "CP_API: eligibleBinsForEMI", "com.payu.checkoutpro", "PayUCheckoutProWrapper", "3.3.13");
                    event.put("event_time", costTime);
                    if (str != null) {
                        event.put("event_value", SensitiveMasker.INSTANCE.maskSensitiveData(str));
                    }
                    event.put("event_type", LogLevel.Error);
                    event.put("status", CallbackStatus.Failure);
                    if (code != null) {
                        event.put("code", code.intValue());
                    }
                    event.put("event_severity", Priority.High);
                    // Without an Activity the event is kept through addLogInLogListWithoutContext
                    // instead of being sent with logKibanaData.
                    if (context != null) {
                        AnalyticsHandler.INSTANCE.logKibanaData(context, event);
                    } else {
                        analyticsUtils.addLogInLogListWithoutContext(event);
                    }
                    // The error code given to the listener is fixed here and not taken from the
                    // response; the response code goes only into the analytics event.
                    Integer h12 = 111;
                    String unavailableMessage = this.apiLayer.getContext()
                        .getString(StringResourceIds.payu_this_payment_option_currently_unavailable);
                    ErrorResponse errorResponse = new ErrorResponse();
                    errorResponse.setErrorMessage(unavailableMessage);
                    errorResponse.setErrorCode(h12);
                    BaseApiListener baseApiListener = emiListener;
                    if (baseApiListener != null) baseApiListener.showProgressDialog(false);
                    BaseApiListener baseApiListener2 = emiListener;
                    if (baseApiListener2 != null) baseApiListener2.onError(errorResponse);
                } else {
                    // On success the logged value is the masked request data from payuConfig, not
                    // the response; an absent value logs an empty string.
                    String b = this.payuConfig.getData();
                    Context context = this.apiLayer.getContext().getApplicationContext();
                    AnalyticsUtils analyticsUtils = AnalyticsUtils.INSTANCE;
                    JSONObject event = analyticsUtils.getAnalyticsJsonWithBasicProperties(context,
                        "CP_API: eligibleBinsForEMI", "com.payu.checkoutpro", "PayUCheckoutProWrapper", "3.3.13");
                    event.put("event_time", costTime);
                    JSONObject eventValue = new JSONObject();
                    SensitiveMasker masker = SensitiveMasker.INSTANCE;
                    eventValue.put("request", masker.maskSensitiveData(b == null ? "" : b));
                    event.put("event_value", masker.maskSensitiveData(eventValue.toString()));
                    event.put("event_type", LogLevel.Info);
                    event.put("status", CallbackStatus.Success);
                    event.put("event_severity", Priority.Low);
                    if (context != null) {
                        AnalyticsHandler.INSTANCE.logKibanaData(context, event);
                    } else {
                        analyticsUtils.addLogInLogListWithoutContext(event);
                    }
                    // The flag is set before emiDetailsReceived runs, so work started from that
                    // callback already sees it set.
                    this.apiLayer.setEligibleBinsApiResponseReceived(true);
                    OnEmiDetailsListener emiDetailsListener = this.emiListener;
                    // The listener receives the list before the progress dialog is hidden.
                    if (emiDetailsListener != null) emiDetailsListener.emiDetailsReceived(arrayList6);
                    BaseApiListener baseApiListener3 = this.emiListener;
                    if (baseApiListener3 != null) baseApiListener3.showProgressDialog(false);
                }
            } else {
                // The server's result text and code feed both the analytics event and the
                // ErrorResponse; both are null when the response or its post data is missing.
                PostData z1 = payuResponse == null ? null : payuResponse.getPostData();
                String message = z1 == null ? null : z1.getResult();
                PostData z2 = payuResponse == null ? null : payuResponse.getPostData();
                Integer code2 = z2 == null ? null : z2.getCode();
                Activity context = this.apiLayer.getContext();
                AnalyticsUtils analyticsUtils = AnalyticsUtils.INSTANCE;
                JSONObject event = analyticsUtils.getAnalyticsJsonWithBasicProperties(context,
                    "CP_API: eligibleBinsForEMI", "com.payu.checkoutpro", "PayUCheckoutProWrapper", "3.3.13");
                event.put("event_time", costTime);
                if (message != null) {
                    event.put("event_value", SensitiveMasker.INSTANCE.maskSensitiveData(message));
                }
                event.put("event_type", LogLevel.Error);
                event.put("status", CallbackStatus.Failure);
                if (code2 != null) {
                    event.put("code", code2.intValue());
                }
                event.put("event_severity", Priority.High);
                if (context != null) {
                    AnalyticsHandler.INSTANCE.logKibanaData(context, event);
                } else {
                    analyticsUtils.addLogInLogListWithoutContext(event);
                }
                PostData z3 = payuResponse == null ? null : payuResponse.getPostData();
                Integer code3 = z3 == null ? null : z3.getCode();
                PostData z4 = payuResponse == null ? null : payuResponse.getPostData();
                String result;
                if (z4 == null) result = null;
                else result = z4.getResult();
                ErrorResponse errorResponse2 = new ErrorResponse();
                errorResponse2.setErrorMessage(result);
                errorResponse2.setErrorCode(code3);
                BaseApiListener baseApiListener4 = this.emiListener;
                if (baseApiListener4 != null) baseApiListener4.showProgressDialog(false);
                BaseApiListener baseApiListener5 = this.emiListener;
                if (baseApiListener5 != null) baseApiListener5.onError(errorResponse2);
            }
        } catch (Throwable thrown) {
            // An exception thrown while building an event, such as a JSONException from event.put,
            // skips the listener calls that follow and propagates to whatever called onResponse.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
