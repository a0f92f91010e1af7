/*
 * Empty interface, implemented by SmsConsentManager, that declares no methods.
 */
package com.payu.otpparser;

public interface SmsConsentCallback {
}
