package com.payu.india.Tasks;

import com.payu.india.Interfaces.StatusResponseCallback;

import java.util.HashMap;

/**
 * Sends the sign-in OTP again, with the caller's extra headers.
 */
public class ResendSignInOtpTask extends SendSignInOtpTask {

    public ResendSignInOtpTask(StatusResponseCallback listener, HashMap<String, String> apiHeaders) {
        super(listener, apiHeaders, "otp/sdk/resend", "resend_sign_in_otp");
    }
}
