/*
 * Lets a caller drive the UPI SDK while supplying its callback only as an InvocationHandler. The
 * constructor wraps the handler in a dynamic proxy implementing PayUUPICallbackInterface and keeps
 * the Upi singleton. Each entry point builds a UpiConfig from its arguments, either positional
 * values or a Bundle, takes txnid and key from the post data, records shared values in
 * UpiSdkState.SINGLETON, and delegates to Upi. The callback it passes is callbackHandler, which is
 * constructed with this wrapper, rather than the proxy itself.
 */
package com.payu.upisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallbackInterface;
import com.payu.upisdk.util.Logger;
import com.payu.upisdk.util.UpiUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Wraps Upi SDK calls for callers that pass their callback as an {@link InvocationHandler}.
 */
public class UpiWrapper {
    /**
     * Field initializers run before the constructor body, so when this forwarder is created the
     * wrapper's callback and upi fields are still null; both are set before the constructor
     * returns.
     */
    public final UpiCallbackForwarder callbackHandler = new UpiCallbackForwarder(this);
    public final PayUUPICallbackInterface callback;
    public final Upi upi;

    public UpiWrapper(InvocationHandler handler) {
        ClassLoader loader = PayUUPICallbackInterface.class.getClassLoader();
        Class<?>[] interfaces = new Class[]{PayUUPICallbackInterface.class};

        // Every method invoked on callback, including toString, equals and hashCode, is routed to
        // handler.invoke with the Method object and its arguments.
        callback = (PayUUPICallbackInterface) Proxy.newProxyInstance(loader, interfaces, handler);
        upi = Upi.getInstance();
    }

    public void checkForPaymentAvailability(Context context, String postUrl, String payuPostData, String upiOptionTypeString, String merchantKey) {
        // Throws ClassCastException unless context is an Activity.
        Activity activity = (Activity) context;
        UpiCallbackForwarder ralneRoCallback = callbackHandler;

        Logger.logVerbose("Class Name: " + upi.getClass().getCanonicalName() + "CheckPayment payment Type " + upiOptionTypeString);
        UpiUtils.initConfigUrls();

        UpiSdkState upiSdkStateInstance = UpiSdkState.SINGLETON;
        // Stored in the shared state before the availability check starts, so anything reading
        // UpiSdkState.payUCallback during the check finds this wrapper's forwarder.
        upiSdkStateInstance.payUCallback = ralneRoCallback;

        PaymentOption upiOptionType = null;
        // Matching is exact and case-sensitive, and a null string throws NullPointerException
        // here. Only six codes are recognised: "TEZ" maps to TEZ even though that option's payment
        // name is "Tez", while "Tez", "INTTPV" or "UPITPV" match nothing.
        switch (upiOptionTypeString) {
            case "INTENT":
                upiOptionType = PaymentOption.UPI_INTENT;
                break;
            case "tezomni":
                upiOptionType = PaymentOption.TEZ_OMNI;
                break;
            case "upi":
                upiOptionType = PaymentOption.UPI_COLLECT;
                break;
            case "TEZ":
                upiOptionType = PaymentOption.TEZ;
                break;
            case "SAMPAY":
                upiOptionType = PaymentOption.SAMSUNGPAY;
                break;
            case "PPINTENT":
                upiOptionType = PaymentOption.PHONEPE;
                break;
        }
        // With no match, Upi is never called and no callback fires, so the caller receives no
        // response at all.
        if (upiOptionType != null)
            upi.checkForPaymentAvailability(activity, upiOptionType, ralneRoCallback, postUrl, payuPostData, merchantKey);
    }

    /**
     * The post data is parsed twice, once for txnid and once for key, and each result is cast to
     * String, so a non-String value from the parser would throw ClassCastException.
     */
    public void makePayment(Activity activity, String payUPostData, Boolean isPhonePeUserCacheEnabled, String intentType, Integer merchantResponseTimeout, Integer gmsProviderUpdatedStatus, View containerView,String postURL) {
        UpiConfig upiConfig = new UpiConfig();
        upiConfig.setMerchantResponseTimeout(merchantResponseTimeout);
        upiConfig.setPayuPostData(payUPostData);
        upiConfig.setPaymentType(intentType);
        upiConfig.setPostUrl(postURL);
        upiConfig.setGmsProviderUpdatedStatus(gmsProviderUpdatedStatus);
        upiConfig.setPhonePeUserCacheEnabled(isPhonePeUserCacheEnabled);
        upiConfig.setTransactionID((String) UpiUtils.parseQueryString(payUPostData).get("txnid"));
        upiConfig.setMerchantKey((String) UpiUtils.parseQueryString(payUPostData).get("key"));
        upiConfig.setProgressDialogCustomView(containerView);
        upi.makePayment(callbackHandler, activity, upiConfig);
    }


    /**
     * Builds the same config as the positional makePayment, but needs only a Context and returns
     * the Fragment that Upi.makeSeamlessPayment produces.
     */
    public Fragment makeSeamlessPayment(String payUPostData, Boolean isPhonePeUserCacheEnabled, String intentType, Integer merchantResponseTimeout, Integer gmsProviderUpdatedStatus, View containerView,String postURL, Context context) {
        UpiConfig upiConfig = new UpiConfig();
        upiConfig.setMerchantResponseTimeout(merchantResponseTimeout);
        upiConfig.setPayuPostData(payUPostData);
        upiConfig.setPaymentType(intentType);
        upiConfig.setPostUrl(postURL);
        upiConfig.setGmsProviderUpdatedStatus(gmsProviderUpdatedStatus);
        upiConfig.setPhonePeUserCacheEnabled(isPhonePeUserCacheEnabled);
        upiConfig.setTransactionID((String) UpiUtils.parseQueryString(payUPostData).get("txnid"));
        upiConfig.setMerchantKey((String) UpiUtils.parseQueryString(payUPostData).get("key"));
        upiConfig.setProgressDialogCustomView(containerView);
        return upi.makeSeamlessPayment(callbackHandler, upiConfig, context);
    }

    /**
     * Does nothing unless an earlier step stored a validityCheck in the shared state; the config
     * URLs are initialised only on that path.
     */
    public void verifyVpa(String vpa) {
        UpiSdkState upiSdkStateInstance = UpiSdkState.SINGLETON;

        if (upiSdkStateInstance.validityCheck != null) {
            UpiUtils.initConfigUrls();
            upiSdkStateInstance.validityCheck.verifyVpa(vpa);
        }
    }

    /**
     * @param activity  Context.
     * @param view      Container view, custom loader can be implemented in the container view
     * @param extraArgs Values to be sent
     */
    public void makePayment(Activity activity, View view, Bundle extraArgs) {
        UpiConfig upiConfig = new UpiConfig();
        // Bundle.getInt yields 0 for a missing key, so the timeout is set only when a positive
        // value was supplied; missing booleans read as false and missing strings as null.
        if (extraArgs.getInt("merchantResponseTimeout") > 0) {
            upiConfig.setMerchantResponseTimeout(extraArgs.getInt("merchantResponseTimeout"));
        }
        String postData = extraArgs.getString("payuPostData");
        upiConfig.setPayuPostData(postData);
        upiConfig.setPaymentType(extraArgs.getString("paymentType"));
        upiConfig.setPostUrl(extraArgs.getString("postURL"));
        upiConfig.setGmsProviderUpdatedStatus(extraArgs.getInt("gmsProviderUpdatedStatus"));
        upiConfig.setPhonePeUserCacheEnabled(extraArgs.getBoolean("isPhonePeUserCacheEnabled"));
        upiConfig.setTransactionID((String) UpiUtils.parseQueryString(postData).get("txnid"));
        upiConfig.setMerchantKey((String) UpiUtils.parseQueryString(postData).get("key"));
        upiConfig.setProgressDialogCustomView(view);
        upiConfig.setDisableIntentSeamlessFailure(extraArgs.getInt("disableIntentSeamlessFailure"));
        upiConfig.setPackageNameForSpecificApp(extraArgs.getString("packageNameForSpecificApp"));
        upiConfig.setProtectedScreen(extraArgs.getBoolean("isProtectedScreen"));

        UpiSdkState upiSdkStateInstance = UpiSdkState.SINGLETON;
        // Unlike the positional variant, this one stores the view as UpiSdkState.containerView and
        // sets the seamless-failure flag, target package and protected-screen flag.
        upiSdkStateInstance.containerView = view;

        upi.makePayment(callbackHandler, activity, upiConfig);
    }

    /**
     * @param view      Containerview
     * @param extraArgs values to be sent
     * @param context   Context
     * @return the fragment created for the payment
     */
    public Fragment makeSeamlessPayment(View view, Bundle extraArgs, Context context) {

        UpiConfig upiConfig = new UpiConfig();
        if (extraArgs.getInt("merchantResponseTimeout") > 0) {
            upiConfig.setMerchantResponseTimeout(extraArgs.getInt("merchantResponseTimeout"));
        }
        String postData = extraArgs.getString("payuPostData");
        upiConfig.setPayuPostData(postData);
        upiConfig.setPaymentType(extraArgs.getString("paymentType"));
        upiConfig.setPostUrl(extraArgs.getString("postURL"));
        upiConfig.setGmsProviderUpdatedStatus(extraArgs.getInt("gmsProviderUpdatedStatus"));
        upiConfig.setPhonePeUserCacheEnabled(extraArgs.getBoolean("isPhonePeUserCacheEnabled"));
        upiConfig.setTransactionID((String) UpiUtils.parseQueryString(postData).get("txnid"));
        upiConfig.setMerchantKey((String) UpiUtils.parseQueryString(postData).get("key"));
        upiConfig.setProgressDialogCustomView(view);
        upiConfig.setDisableIntentSeamlessFailure(extraArgs.getInt("disableIntentSeamlessFailure"));
        upiConfig.setPackageNameForSpecificApp(extraArgs.getString("packageNameForSpecificApp"));
        upiConfig.setProtectedScreen(extraArgs.getBoolean("isProtectedScreen"));
        // Only this Bundle variant reads isProduction and isGenericIntent; the Activity-based
        // Bundle variant leaves both at UpiConfig's defaults.
        upiConfig.setProduction(extraArgs.getBoolean("isProduction"));
        upiConfig.setGenericIntent(extraArgs.getBoolean("isGenericIntent"));

        UpiSdkState upiSdkStateInstance = UpiSdkState.SINGLETON;
        upiSdkStateInstance.containerView = view;

        return upi.makeSeamlessPayment(callbackHandler, upiConfig, context);
    }
}
