/*
 * Public methods differ only in the request object they sign, the hash name and the task they
 * start. Each outcome arrives later from that task through the callback passed in, never as a
 * return value. If the caller never answers the NestedHashMapCallback, no task starts and the
 * response callback is never invoked. The caller's hash map and the stored salt go to
 * prepareRequest on the shared PayuHeaders instance, which the tasks use again when they build
 * their headers. Only the latest quick-pay task is kept, so it alone can be cancelled.
 */
package com.payu.india.Tasks;

import com.payu.india.Interfaces.DetailsResponseCallback;
import com.payu.india.Interfaces.FetchResponseCallback;
import com.payu.india.Interfaces.NestedHashMapCallback;
import com.payu.india.Interfaces.ObjectResultCallback;
import com.payu.india.Interfaces.OfferResponseCallback;
import com.payu.india.Interfaces.StatusResponseCallback;
import com.payu.india.Interfaces.TransactionResponseCallback;
import com.payu.india.Interfaces.VerificationResponseCallback;
import com.payu.india.Model.binBaseDetails.BinBaseDetailsRequest;
import com.payu.india.Model.DeviceIdRequest;
import com.payu.india.Model.FetchOffer.FetchOfferRequest;
import com.payu.india.Model.PaymentRequest;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.QuickPay.QuickPayRequest;
import com.payu.india.Model.QuickPay.QuickPayOtpRequest;
import com.payu.india.Model.QuickPay.QuickPayVerifyOtpRequest;
import com.payu.india.Model.SavedOptionsRequest;
import com.payu.india.Model.fetchConvenienceFee.FetchConvFeeRequest;
import com.payu.india.Model.validateOffer.OfferRequest;
import com.payu.india.Payu.PayuHeaders;

import java.util.HashMap;

/**
 * Starts each API call in two stages. It first asks the caller, through a NestedHashMapCallback,
 * to supply hashes for a signing string and a hash name. Only when those come back does it prepare
 * the headers and launch the network task. Every call shares the one config object and salt given
 * here; each task is handed a copy of the config, made when the task starts.
 */
public class PayuTaskDispatcher {

    /**
     * Passed, with every hash map the caller returns, to prepareRequest; it is not changed after
     * construction.
     */
    private String salt;
    /**
     * Shared by all calls. Only its request string changes per call, and each task receives a
     * copy.
     */
    private PayuConfig config;

    /**
     * Holds only the most recent QuickPayTask. Each quickPay call replaces it, so earlier
     * quick-pay tasks can no longer be cancelled from here.
     */
    private QuickPayTask task;

    public PayuTaskDispatcher(String salt, PayuConfig config) {
        this.salt = salt;
        this.config = config;
    }

    public void validateOffer(final OfferRequest offerRequest,
                              NestedHashMapCallback nestedHashMapCallback, final VerificationResponseCallback verificationResponseCallback) {
        HashMap<String, String> params = new HashMap<>();
        // The signing string comes from the same JSON text that is posted as the body below, so
        // the caller's hash covers what is actually sent.
        params.put("signing_string",
                PayuHeaders.getInstance().buildDateValue(offerRequest.toJsonString()));
        params.put("hashName", "validate_offer_details");

        // The lambda runs each time the caller invokes the inner callback. Invoking it twice
        // starts two tasks.
        nestedHashMapCallback.onResultWithCallback(params, hashMap -> {
            // prepareRequest must run before the task starts, because the task builds its headers
            // from this same PayuHeaders instance.
            PayuHeaders.getInstance().prepareRequest(hashMap, salt);
            // The shared config's request string is overwritten on every call. It is set inside
            // the callback, and the task is handed a copy made right then, so the task posts this
            // call's body even when a later call sets its own before the task reads it.
            config.setRequestString(offerRequest.toJsonString());
            new ValidateOfferTask(verificationResponseCallback).execute(new PayuConfig[]{config.copy()});

        });
    }

    /**
     * Cancels only the stored quick-pay task, passing true. Other tasks started here are not
     * tracked. Before the first quickPay call this does nothing.
     */
    public void cancelTask(){
        if(task != null){
            task.cancel(true);
        }
    }

    public void deleteSavedOptions(final SavedOptionsRequest savedOptionsRequest,
                                   NestedHashMapCallback nestedHashMapCallback, final DetailsResponseCallback detailsResponseCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("signing_string",
                PayuHeaders.getInstance().buildDateValue(savedOptionsRequest.toRequestString()));
        // Signing and body both use toRequestString, so the two stay in step.
        params.put("hashName", "deleteSavedOptions");

        nestedHashMapCallback.onResultWithCallback(params, hashMap -> {
            PayuHeaders.getInstance().prepareRequest(hashMap, salt);
            config.setRequestString(savedOptionsRequest.toRequestString());
            new DeleteSavedOptionsTask(detailsResponseCallback).execute(new PayuConfig[]{config.copy()});

        });
    }

    public void fetchConvenienceFee(final FetchConvFeeRequest fetchConvFeeRequest,
                                    NestedHashMapCallback nestedHashMapCallback, final ObjectResultCallback objectResultCallback ) {
        HashMap<String, String> params = new HashMap<>();
        params.put("signing_string",
                PayuHeaders.getInstance().buildDateValue(fetchConvFeeRequest.toRequestString()));
        params.put("hashName", "fetchConvFee");

        nestedHashMapCallback.onResultWithCallback(params, hashMap -> {
            PayuHeaders.getInstance().prepareRequest(hashMap, salt);
            config.setRequestString(fetchConvFeeRequest.toRequestString());
            new ConvenienceFeeTask(objectResultCallback).execute(new PayuConfig[]{config.copy()});

        });
    }

    public void fetchIfsc(final String requestString, NestedHashMapCallback nestedHashMapCallback,
                          final OfferResponseCallback offerResponseCallback) {
        HashMap<String, String> params = new HashMap<>();
        // Here the signing string is built from an empty string, not from requestString. The body
        // set below is requestString itself.
        params.put("signing_string",
                PayuHeaders.getInstance().buildDateValue(""));
        params.put("hashName", "fetch_IFSC");

        nestedHashMapCallback.onResultWithCallback(params, hashMap -> {
            PayuHeaders.getInstance().prepareRequest(hashMap, salt);
            config.setRequestString(requestString);
            new IfscCodeTask(offerResponseCallback).execute(new PayuConfig[]{config.copy()});

        });
    }

    public void fetchBinBaseDetails(final BinBaseDetailsRequest binBaseDetailsRequest,
                                    NestedHashMapCallback nestedHashMapCallback, final ObjectResultCallback objectResultCallback){
        HashMap<String, String> params = new HashMap<>();
        params.put("signing_string",
                PayuHeaders.getInstance().buildDateValue(binBaseDetailsRequest.toRequestString()));
        params.put("hashName", "binBaseDetails");

        nestedHashMapCallback.onResultWithCallback(params, hashMap -> {
            PayuHeaders.getInstance().prepareRequest(hashMap, salt);
            config.setRequestString(binBaseDetailsRequest.toRequestString());
            new BinDetailsTask(objectResultCallback).execute(new PayuConfig[]{config.copy()});

        });
    }

    public void calculateEmi(final PaymentRequest calculateEmiRequest,
                             NestedHashMapCallback nestedHashMapCallback, final FetchResponseCallback fetchResponseCallback){
        HashMap<String, String> params = new HashMap<>();
        params.put("signing_string",
                PayuHeaders.getInstance().buildDateValue(calculateEmiRequest.toRequestString()));
        params.put("hashName", "calculate_emi_hash");
        nestedHashMapCallback.onResultWithCallback(params, hashMap -> {
            PayuHeaders.getInstance().prepareRequest(hashMap, salt);
            config.setRequestString(calculateEmiRequest.toRequestString());
            new CalculateEmiTask(fetchResponseCallback).execute(new PayuConfig[]{config.copy()});

        });
    }

    /**
     * The result goes to a TransactionResponseCallback through FetchOffersTask, signed under the
     * "get_all_offer_details" hash name.
     */
    public void fetchAllOffers(final FetchOfferRequest fetchOfferRequest,
                               NestedHashMapCallback nestedHashMapCallback, final TransactionResponseCallback transactionResponseCallback){
        HashMap<String, String> params = new HashMap<>();
        params.put("signing_string",
                PayuHeaders.getInstance().buildDateValue(fetchOfferRequest.toRequestString()));
        params.put("hashName", "get_all_offer_details");

        nestedHashMapCallback.onResultWithCallback(params, hashMap -> {
            PayuHeaders.getInstance().prepareRequest(hashMap, salt);
            config.setRequestString(fetchOfferRequest.toRequestString());
            new FetchOffersTask(transactionResponseCallback).execute(new PayuConfig[]{config.copy()});
        });
    }

    public void quickPay(final QuickPayRequest quickPayRequest,
                         NestedHashMapCallback nestedHashMapCallback, final StatusResponseCallback statusResponseCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("signing_string",
                PayuHeaders.getInstance().buildDateValue(quickPayRequest.toRequestString()));
        params.put("hashName", "quickPayEvent");

        nestedHashMapCallback.onResultWithCallback(params, hashMap -> {
            PayuHeaders.getInstance().prepareRequest(hashMap, salt);
            config.setRequestString(quickPayRequest.toRequestString());
            // The task is stored before it starts, so cancelTask can reach it as soon as it is
            // running.
            task = new QuickPayTask(statusResponseCallback);
            task.execute(new PayuConfig[]{config.copy()});

        });
    }


    public void resendSignInOtp(final QuickPayOtpRequest signInOtpRequest,
                                final HashMap<String, String> apiHeaders,
                                NestedHashMapCallback nestedHashMapCallback, final StatusResponseCallback statusResponseCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("signing_string",
                PayuHeaders.getInstance().buildDateValue(signInOtpRequest.toRequestString()));
        params.put("hashName", "resend_sign_in_otp");

        nestedHashMapCallback.onResultWithCallback(params, hashMap -> {
            PayuHeaders.getInstance().prepareRequest(hashMap, salt);
            config.setRequestString(signInOtpRequest.toRequestString());
            // Only this sign-in OTP call passes caller-supplied apiHeaders to its task.
            new ResendSignInOtpTask(statusResponseCallback, apiHeaders).execute(new PayuConfig[]{config.copy()});

        });
    }

    public void sendSignInOtp(final QuickPayOtpRequest signInOtpRequest,
                              NestedHashMapCallback nestedHashMapCallback, final StatusResponseCallback statusResponseCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("signing_string",
                PayuHeaders.getInstance().buildDateValue(signInOtpRequest.toRequestString()));
        params.put("hashName", "send_sign_in_otp");

        nestedHashMapCallback.onResultWithCallback(params, hashMap -> {
            PayuHeaders.getInstance().prepareRequest(hashMap, salt);
            config.setRequestString(signInOtpRequest.toRequestString());
            new SendSignInOtpTask(statusResponseCallback).execute(new PayuConfig[]{config.copy()});

        });
    }

    public void verifySignInOtp(final QuickPayVerifyOtpRequest verifyOtpRequest,
                                NestedHashMapCallback nestedHashMapCallback, final StatusResponseCallback statusResponseCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("signing_string",
                PayuHeaders.getInstance().buildDateValue(verifyOtpRequest.toRequestString()));
        params.put("hashName", "verify_sign_in_otp");

        nestedHashMapCallback.onResultWithCallback(params, hashMap -> {
            PayuHeaders.getInstance().prepareRequest(hashMap, salt);
            config.setRequestString(verifyOtpRequest.toRequestString());
            new VerifyOtpTask(statusResponseCallback).execute(new PayuConfig[]{config.copy()});

        });
    }

    public void fetchDeviceId(final DeviceIdRequest deviceIdRequest, NestedHashMapCallback nestedHashMapCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("signing_string",
                PayuHeaders.getInstance().buildDateValue(deviceIdRequest.toRequestString()));
        params.put("hashName", "fetch_device_id");

        nestedHashMapCallback.onResultWithCallback(params, hashMap -> {
            PayuHeaders.getInstance().prepareRequest(hashMap, salt);
            config.setRequestString(deviceIdRequest.toRequestString());
            // No response callback is given to this task, so its result reaches no caller-supplied
            // listener.
            new FetchDeviceIdTask().execute(new PayuConfig[]{config.copy()});
        });
    }

    /**
     * @param requestString requestString
     * @param path command that names the hash and the endpoint
     * @param params additional headers
     */
    public void callApi(final String requestString, final String path, final HashMap params, NestedHashMapCallback nestedHashMapCallback,
                           final ObjectResultCallback objectResultCallback) {
        // path serves as the hash name here and, in ApiCallTask, as the command that picks the
        // endpoint and headers. params become extra headers.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("signing_string",
                PayuHeaders.getInstance().buildDateValue(requestString));
        requestParams.put("hashName", path);

        nestedHashMapCallback.onResultWithCallback(requestParams, hashMap -> {
            PayuHeaders.getInstance().prepareRequest(hashMap, salt);
            config.setRequestString(requestString);
            // The caller's params map is stored by reference in ApiCallTask. Changes made to it
            // before the task builds its headers therefore show up in the request.
            new ApiCallTask(objectResultCallback, params, path).execute(new PayuConfig[]{config.copy()});
        });
    }

}
