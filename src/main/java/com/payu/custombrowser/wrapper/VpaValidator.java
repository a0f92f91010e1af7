package com.payu.custombrowser.wrapper;

import java.lang.reflect.InvocationHandler;

/**
 * Hands a VPA to the UPI SDK's check when that SDK is in the app; the answer goes to the UPI
 * SDK's own validity listener. Without it nothing happens.
 */
public class VpaValidator {

    public void verifyVpa(String vpa) {
        try {
            Class<?> wrapper = Class.forName("com.payu.upisdk.UpiWrapper");
            InvocationHandler handler = (proxy, method, args) -> null;
            Object upi = wrapper.getConstructor(InvocationHandler.class).newInstance(handler);
            wrapper.getMethod("verifyVpa", String.class).invoke(upi, vpa);
        } catch (ReflectiveOperationException e) {
            // no UPI SDK
        }
    }
}
