/*
 * Loads an optional payment module by class name on first use and calls it only by reflection.
 * wrapper() builds the module once and caches it in the public wrapper field. The module is given
 * an InvocationHandler that routes each of its callbacks to forward, together with this bridge's
 * payment option. checkAvailability and startPayment look up the module's methods by name and
 * parameter types on every call.
 */
package com.payu.upisdk.wrapper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.UpiSdkState;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;

/**
 * Bridge to an optional payment-app module (PhonePeBridge, TezBridge), which is built with an
 * InvocationHandler that receives its callbacks.
 */
abstract class ModuleBridge extends PaymentBridgeBase {

    private final String moduleClass;
    private final PaymentOption paymentOption;
    public Object wrapper;

    ModuleBridge(String moduleClass, PaymentOption paymentOption) {
        this.moduleClass = moduleClass;
        this.paymentOption = paymentOption;
    }

    private Object wrapper() throws Exception {
        // Re-reads the SDK-wide callback on each call, so a merchant callback set after the bridge
        // was made still gets the results. A null global callback keeps the one the bridge already
        // holds.
        PayUUPICallback callback = UpiSdkState.SINGLETON.payUCallback;
        if (callback != null) {
            this.payUCallback = callback;
        }
        if (wrapper == null) {
            // Loads through this class's own loader. If the module is not on the classpath, this
            // throws, and each caller decides how to handle that.
            Class<?> cls = ModuleBridge.class.getClassLoader().loadClass(moduleClass);
            Constructor<?> constructor = cls.getDeclaredConstructor(InvocationHandler.class);
            // The module's constructor taking an InvocationHandler may not be public, so access is
            // forced.
            constructor.setAccessible(true);
            InvocationHandler handler = (proxy, method, args) -> forward(method, args, paymentOption);
            wrapper = constructor.newInstance(handler);
        }
        return wrapper;
    }

    @Override
    public void checkAvailability(Context context, String payUMerchantId, String payUMPaymentId, String payUMPaymentName) {
        try {
            Object module = wrapper();
            module.getClass().getMethod("checkForPaymentAvailability", Context.class, String.class, String.class, String.class)
                    .invoke(module, context, payUMerchantId, payUMPaymentId, payUMPaymentName);
        } catch (Exception e) {
            // An availability failure is only logged, and the merchant callback hears nothing
            // about this option.
            Logger.logVerbose("Class Name: " + getClass().getCanonicalName() + " checkAvailability exception " + e.getMessage());
        }
    }

    @Override
    public void startPayment(Activity activity, String paymentJson) {
        UpiConfig upiConfig = new UpiConfig();
        upiConfig.setPayuPostData(paymentJson);
        startPayment(activity, upiConfig);
    }

    /**
     * Failures to load or call the module reach the caller, which reports them as error 1021.
     */
    @Override
    public void startPayment(Activity activity, UpiConfig upiConfig) {
        try {
            Object module = wrapper();
            module.getClass().getMethod("makePayment", Activity.class, String.class, Boolean.class, View.class)
                    .invoke(module, activity, upiConfig.getPayuPostData(), upiConfig.isPhonePeUserCacheEnabled(), upiConfig.getProgressDialogCustomView());
        } catch (Exception e) {
            // Wraps the checked reflection exception, so the failure leaves as an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
