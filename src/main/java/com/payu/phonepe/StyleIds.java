package com.payu.phonepe;

/**
 * Style ids of the PhonePe screens, as R gives them.
 */
public abstract class StyleIds {
    public static int phonepe_opaque_screen = R.style.phonepe_opaque_screen;
}
