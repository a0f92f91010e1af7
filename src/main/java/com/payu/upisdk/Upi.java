package com.payu.upisdk;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.parser.ParserValidator;
import com.payu.upisdk.parser.UpiConfigParser;
import com.payu.upisdk.upiintent.UpiPaymentHandler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Use this class to trigger UPI payments from your applications.
 * Note<br>
 * Implement {@link PayUUPICallback}  interface to listen for callbacks from UPI SDK.
 */
public class Upi {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    public static volatile Upi instance = null;
    public static boolean isRecreating = false;
    public static String cbVersion;

    /**
     * This method returns an instance of Upi, the calling point for SDK
     *
     * @return an instance of Upi
     */
    public static Upi getInstance() {
        // The unlocked check skips synchronization once the instance exists. The second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (Upi.class) {
                if (instance == null) {
                    instance = new Upi();
                }
            }
        }
        return instance;
    }

    /**
     * This method checks whether the given payment option is available for the merchant.
     * The result is sent to the merchant via the callback interface.
     * @param activity Pass the parent Activity context
     * @param ralneRoCallback Implement the callback interface to listen for UPI SDK responses and errors.
     * @param postUrl Payu endpoint for payu->bank communication
     * @param payuPostData post data received from the server containing the necessary keys and values to perform the transaction.
     * @param merchantKey Merchant key
     * */
    public void checkForPaymentAvailability(Activity activity, @NonNull PaymentOption upiOptionType, @NonNull PayUUPICallback ralneRoCallback, String postUrl, String payuPostData, String merchantKey) {
        // Each call builds a new handler, and nothing is kept on this object between calls.
        UpiPaymentHandler upiPayment = new UpiPaymentHandler(activity);
        upiPayment.checkPaymentAvailability(activity, upiOptionType, ralneRoCallback, postUrl, merchantKey, payuPostData);
    }

    /**
     * Sends the post data as a command without touching UpiSdkState, so whatever config is already
     * stored there stays in effect.
     */
    public void getCommandResponse(Activity activity, String payuPostData, @NonNull PayUUPICallback ralneRoCallback) {
        UpiPaymentHandler upiPayment = new UpiPaymentHandler(activity);
        upiPayment.executeCommand(payuPostData, ralneRoCallback);
    }

    /**
     * Starts a UPI payment with the given config; results are delivered to {@link PayUUPICallback}.
     *
     * @param ralneRoCallback Implement the callback interface to listen for UPI SDK responses and errors.
     * @param activity        Current Activity from which method is being called
     * @param upiConfig       Upi Config instance containing necessary values
     */
    public void makePayment(PayUUPICallback ralneRoCallback, Activity activity, UpiConfig upiConfig) {
        UpiPaymentHandler upiPayment = new UpiPaymentHandler(activity);
        upiPayment.startPayment(ralneRoCallback, activity, upiConfig);
    }

    /**
     * Method to initiate seamless intent payment from payu.
     *
     * @param ralneRoCallback Callback class to be implemented for callback
     * @param upiConfig       Config Bean class
     * @param context         Context
     * @return the fragment created for the payment
     */
    public Fragment makeSeamlessPayment(PayUUPICallback ralneRoCallback, UpiConfig upiConfig, Context context) {
        UpiPaymentHandler upiPayment = new UpiPaymentHandler(context);
        return upiPayment.makeSeamlessPayment(ralneRoCallback, upiConfig, context);
    }

    /**
     * This method enables to check the validity of a VPA and will return the corresponding response received from the
     * server via callback interface.
     *
     * @param activity the context of the parent activity
     * @param vpaParams details required for the VPA validation
     * @param popupCallback Implement the callback interface to listen for UPI SDK responses and errors.
     */
    public void validateVPA(Activity activity, HashMap<String, Object> vpaParams, @NonNull PayUUPICallback popupCallback) {
        // Parameters are checked before any map lookup. On failure the callback receives code 5001
        // with the validator's message, and no request is made.
        ParserValidator validator = ParserValidator.validateVPAParams(vpaParams);
        if (!validator.isValid()) {
            popupCallback.onUpiErrorReceived(5001, validator.getMessage());
            return;
        }
        // Missing values become the text "null" through String.valueOf rather than null. The
        // hashes entry must be a HashMap or the cast throws.
        String vpaCounter = String.valueOf(((HashMap) vpaParams.get("hashes")).get("validate_vpa"));
        String key = String.valueOf(vpaParams.get("key"));
        String vpaToBeValidated = String.valueOf(vpaParams.get("vpa"));
        // Anything other than "true", ignoring case, including an absent value, parses as false.
        boolean isProduction = Boolean.parseBoolean(String.valueOf(vpaParams.get("isProduction")));

        HashMap<String, String> auTimerVpaMap = new HashMap<>();
        auTimerVpaMap.put("validateautopayvpa", "1");
        JSONObject json = new JSONObject(auTimerVpaMap);
        // For key K, vpa a@b and hash H this gives
        // key=K&var1=a@b&var2={"validateautopayvpa":"1"}&command=validateVPA&hash=H. Values are
        // joined as given.
        String postUrl = "key=" + key + "&var1=" + vpaToBeValidated + "&var2=" + json + "&command=validateVPA&hash=" + vpaCounter;

        UpiConfig upiConfig = new UpiConfig();
        upiConfig.setPayuPostData(postUrl);
        upiConfig.setMerchantKey(key);
        upiConfig.setProduction(isProduction);
        upiConfig.setWebServiceUrl((String) vpaParams.get("web_service_url"));

        // The new config replaces whatever the shared state held, and it is stored before the
        // command is sent.
        UpiSdkState upiSdkStateInstance = UpiSdkState.SINGLETON;
        upiSdkStateInstance.upiConfig = upiConfig;

        // Without a web_service_url the command goes to the app's payu_web_service_url.
        if (upiConfig.getWebServiceUrl() == null) {
            getCommandResponse(activity, postUrl, isProduction, popupCallback);
        } else {
            getCommandResponse(activity, postUrl, popupCallback);
        }
    }

    /**
     * Method to check payment Availability from Payu.
     *
     * @param activity        current activity.
     * @param upiOptionType   upi option Type.
     * @param payUCallback    Callback class to be implemented for callback.
     * @param postUrl         Post URL used for making payment.
     * @param payuPostData    Post data to be sent by merchant.
     * @param merchantKey     merchant key
     * @param isProd          is Production flag
     */
    public void checkForPaymentAvailability(Activity activity, @NonNull PaymentOption upiOptionType, @NonNull PayUUPICallback payUCallback, String postUrl, String payuPostData, String merchantKey, boolean isProd) {
        // Unlike the overload without isProd, this replaces the shared config with a fresh one
        // that carries only the production flag.
        UpiConfig upiConfig = new UpiConfig();
        upiConfig.setProduction(isProd);
        UpiSdkState upiSdkStateInstance = UpiSdkState.SINGLETON;
        upiSdkStateInstance.upiConfig = upiConfig;

        UpiPaymentHandler upiPayment = new UpiPaymentHandler(activity);
        upiPayment.checkPaymentAvailability(activity, upiOptionType, payUCallback, postUrl, merchantKey, payuPostData);
    }


    public void getCommandResponse(Activity activity, String postUrl, boolean isProd,
                                   @NonNull PayUUPICallback payUCallback) {

        // Any key or post data stored earlier in the shared config is dropped; only the production
        // flag is set.
        UpiConfig upiConfig = new UpiConfig();
        upiConfig.setProduction(isProd);
        // The app's manifest meta-data payu_web_service_url names the gateway's web service, as for the other payment SDKs.
        try {
            android.os.Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA).metaData;
            if (metaData != null) upiConfig.setWebServiceUrl(metaData.getString(com.payu.upisdk.util.UpiConstant.PAYU_WEB_SERVICE_URL));
        } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
        }

        UpiSdkState upiSdkStateInstance = UpiSdkState.SINGLETON;
        upiSdkStateInstance.upiConfig = upiConfig;

        UpiPaymentHandler upiPayment = new UpiPaymentHandler(activity);
        upiPayment.executeCommand(postUrl, payUCallback);
    }

    /**
     * @param ralneRoCallback Callback class to be implemented for callback.
     * @param activity        Context.
     * @param upiConfig       Bean class.
     */
    public void makePayment(PayUUPICallback ralneRoCallback, Activity activity, HashMap<String, Object> upiConfig) {
        // Parses the map into a UpiConfig. On failure the callback gets code 5001 with the
        // parser's message, and no payment starts.
        UpiConfigParser upiBeanManipulatorWrapper = new UpiConfigParser(upiConfig).parse();
        if (upiBeanManipulatorWrapper.success) {
            makePayment(ralneRoCallback, activity, upiBeanManipulatorWrapper.upiConfig);
        } else {
            ralneRoCallback.onUpiErrorReceived(5001, upiBeanManipulatorWrapper.message);
        }
    }

    /**
     * @param ralneRoCallback Callback class to be implemented for callback
     * @param activity        Context
     * @param upiConfig       Bean class
     * @return the fragment created for the payment, or null if the config is invalid
     */
    public Fragment makeSeamlessPayment(PayUUPICallback ralneRoCallback, Activity activity, HashMap<String, Object> upiConfig) {
        UpiConfigParser upiBeanManipulatorWrapper = new UpiConfigParser(upiConfig).parse();
        if (upiBeanManipulatorWrapper.success) {
            return makeSeamlessPayment(ralneRoCallback, upiBeanManipulatorWrapper.upiConfig, activity);
        } else {
            // Callers must handle the null return; the error has already been reported through the
            // callback.
            ralneRoCallback.onUpiErrorReceived(5001, upiBeanManipulatorWrapper.message);
            return null;
        }
    }
}
