/*
 * Connects the UPI SDK to a separately packaged Samsung Pay wrapper that it reaches only by
 * reflection. checkAvailability must run first: it loads the wrapper class, builds an instance
 * with this bridge's invocation handler, stores it in samsungWrapper and asks it to check
 * availability. startPayment then calls makePayment on that stored instance. Both methods first
 * take the SDK-wide callback when one is set. Failures while checking are only logged, while
 * payment failures are also reported to the callback.
 */
package com.payu.upisdk.wrapper;

import android.app.Activity;
import android.content.Context;

import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.UpiSdkState;
import com.payu.upisdk.upi.ClassNameAppender;
import com.payu.upisdk.util.Logger;
import com.payu.upisdk.util.UpiConstant;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;

public final class SamsungPayBridge extends PaymentBridgeBase {
    /**
     * Set only by checkAvailability and replaced on each successful construction; it stays null
     * until then.
     */
    public Object samsungWrapper;
    /**
     * Passed to the wrapper's constructor so the wrapper holds a handler tied to this bridge.
     */
    public final SamsungWrapperInvocationHandler handler = new SamsungWrapperInvocationHandler(this);

    @Override
    public final void startPayment(Activity activity, String paymentJson) {
        try {
            // The bridge's callback is overwritten only when the singleton holds one, so an
            // earlier callback survives a null singleton value.
            PayUUPICallback payUCallback = UpiSdkState.SINGLETON.payUCallback;
            if (payUCallback != null) {
                this.payUCallback = payUCallback;
            }
            UpiConfig upiConfig = new UpiConfig();
            upiConfig.setPayuPostData(paymentJson);
            // If checkAvailability never built the wrapper, samsungWrapper is null and this
            // throws; the catch below tells the merchant, as the other modules' callers do (1021).
            Method method = samsungWrapper.getClass().getMethod("makePayment", Activity.class, String.class);
            Logger.logVerbose("Class Name: " + SamsungPayBridge.class.getCanonicalName() + "Sampay Methods" + Arrays.toString(samsungWrapper.getClass().getMethods()));
            Logger.logVerbose("Class Name: " + SamsungPayBridge.class.getCanonicalName() + "Sampay Methods Length" + samsungWrapper.getClass().getMethods().length);
            // Exceptions thrown inside makePayment arrive wrapped by invoke, so they also reach
            // the catch and the error callback.
            method.invoke(samsungWrapper, activity, paymentJson);
        } catch (Exception e) {
            Logger.logVerbose(ClassNameAppender.appendClassName(SamsungPayBridge.class, new StringBuilder("Class Name: "), "makePayment exception ").append(e.getMessage()).toString());
            // The same not-called error code is sent whatever the exception, including failures
            // inside makePayment itself.
            if (payUCallback != null) {
                payUCallback.onUpiErrorReceived(UpiConstant.CHECK_PAYMENT_NOT_CALLED, "Forget to call checkForPaymentAvailability " + PaymentOption.SAMSUNGPAY.getPaymentName());
            }
        }
    }

    @Override
    public final void checkAvailability(Context context, String payUMerchantId, String payUMPaymentId, String payUMPaymentName) {
        PayUUPICallback payUCallback = UpiSdkState.SINGLETON.payUCallback;
        if (payUCallback != null) {
            this.payUCallback = payUCallback;
        }
        try {
            // The Samsung Pay wrapper is an optional module, so it is loaded and called by reflection.
            Class<?> cls = SamsungPayBridge.class.getClassLoader().loadClass("com.payu.samsungpay.SamsungWrapper");
            Constructor<?> declaredConstructor = cls.getDeclaredConstructor(InvocationHandler.class);
            // Lets a non-public constructor be used; without it newInstance would throw
            // IllegalAccessException.
            declaredConstructor.setAccessible(true);
            samsungWrapper = declaredConstructor.newInstance(this.handler);
            Method method = samsungWrapper.getClass().getMethod("checkSamsungPayAvailability", String.class, String.class, String.class, Context.class);
            method.invoke(samsungWrapper, payUMerchantId, payUMPaymentId, payUMPaymentName, context);
        } catch (Exception e) {
            Logger.logVerbose(ClassNameAppender.appendClassName(SamsungPayBridge.class, new StringBuilder("Class Name: "), "Sampay ca exception ").append(e.getMessage()).toString());
        }
    }
}
