package com.payu.upisdk.wrapper;

import android.app.Activity;
import android.content.Context;

import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.UpiSdkState;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;

import java.lang.reflect.Method;

/**
 * Bridge to an optional payment module that is loaded by reflection. The module reports through
 * an InvocationHandler; {@link #forward} turns its callbacks into the merchant's
 * {@link PayUUPICallback}.
 */
public abstract class PaymentBridgeBase {

    public PayUUPICallback payUCallback;

    public abstract void checkAvailability(Context context, String payUMerchantId, String payUMPaymentId, String payUMPaymentName);

    public abstract void startPayment(Activity activity, String paymentJson);

    public void startPayment(Activity activity, UpiConfig upiConfig) {
        startPayment(activity, upiConfig.getPayuPostData());
    }

    public void checkForPaymentAvailability(Activity activity, String paymentId, String merchantKey, String url) {
        checkAvailability(activity, paymentId, merchantKey, url);
    }

    public void startPaymentWithPostData(Activity activity, String postData) {
        startPayment(activity, postData);
    }

    /**
     * A module callback: availability (initialisation success or failure), success, failure, back
     * and terminate events; a method the merchant callback has under the same name and parameters
     * is called as it is.
     */
    protected Object forward(Method method, Object[] args, PaymentOption paymentOption) throws Exception {
        PayUUPICallback callback = payUCallback;
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? args[0] == this : method.getName().equals("hashCode") ? hashCode() : toString();
        }
        if (callback == null) return null;
        String first = args != null && args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
        switch (method.getName()) {
            case "onPaymentOptionInitialisationSuccess":
            case "onPaymentInitialisationSuccess":
                // an available option may be paid with (handleNonUpiFlow reads pendingRequests)
                boolean available = args == null || (Boolean) args[0];
                if (available) UpiSdkState.SINGLETON.pendingRequests.add(paymentOption.getPaymentName());
                callback.isPaymentOptionAvailable(available, paymentOption);
                return null;
            case "onGpayErrorReceived":
                callback.onUpiErrorReceived((Integer) args[0], (String) args[1]);
                return null;
            case "onPaymentOptionInitialisationFailure":
            case "onPaymentInitialisationFailure":
                callback.onUpiErrorReceived((Integer) args[0], (String) args[1]);
                callback.isPaymentOptionAvailable(false, paymentOption);
                return null;
            case "onPaymentOptionSuccess":
                callback.onPaymentSuccess(first, null);
                return null;
            case "onPaymentOptionFailure":
                callback.onPaymentFailure(first, null);
                return null;
            default:
                Method same = PayUUPICallback.class.getMethod(method.getName(), method.getParameterTypes());
                return same.invoke(callback, args);
        }
    }
}
