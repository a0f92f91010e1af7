package com.payu.otpassist;

/**
 * Colour resources of the OTP sheet, as R gives them.
 */
public abstract class ColorIds {
    public static int payu_otp_assist_primary_color = R.color.payu_otp_assist_primary_color;
    public static int payu_otp_assist_disable_color = R.color.payu_otp_assist_disable_color;
}
