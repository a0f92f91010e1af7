/*
 * Global nullable slot holding a single OtpCallback shared through a static field.
 */
package com.payu.otpparser;

import androidx.annotation.Nullable;

public abstract class OtpCallbackHolder {

    @Nullable
    public static OtpCallback callback;
}
