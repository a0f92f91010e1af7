package com.payu.phonepe.callbacks;

/**
 * The callbacks of PaymentCallback as an interface that PhonePeWrapper's caller receives through
 * its InvocationHandler.
 */
public interface PayUPhonePeCallbackProxy extends PaymentCallback {
}
