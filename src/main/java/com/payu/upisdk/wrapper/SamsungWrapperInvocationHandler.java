package com.payu.upisdk.wrapper;

import com.payu.upisdk.PaymentOption;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Receives the Samsung Pay module's callbacks and hands them to the bridge's merchant callback.
 */
public final class SamsungWrapperInvocationHandler implements InvocationHandler {
    public final SamsungPayBridge bridge;

    public SamsungWrapperInvocationHandler(SamsungPayBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return bridge.forward(method, args, PaymentOption.SAMSUNGPAY);
    }
}
