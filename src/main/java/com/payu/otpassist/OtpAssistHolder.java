/*
 * Process-wide slots for a callback and a config, shared through static fields.
 */
package com.payu.otpassist;

import com.payu.otpassist.listeners.PayUOtpAssistCallback;

public abstract class OtpAssistHolder {

    public static PayUOtpAssistCallback callback;

    public static PayUOtpAssistConfig config;
}
