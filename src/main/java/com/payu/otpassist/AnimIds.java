package com.payu.otpassist;

/**
 * Animation resources of the OTP sheet, as R gives them.
 */
public abstract class AnimIds {
    public static int payu_error_text_shake = R.anim.payu_error_text_shake;
}
