/*
 * Keeps colour resource ids in public static fields so UI code can name them through this class.
 * The fields are not final, so an assignment elsewhere changes what every later read returns.
 */
package com.payu.ui;

/**
 * The colour ids the UI tints with (read through ContextCompat.getColor), each copied from the R.color entry
 * of the same name when the class initializes.
 */
public abstract class AttrRes {
    /**
     * These are resource ids, not ARGB values, and must be resolved against a context before use
     * as colours.
     */
    public static int design_default_color_error = R.color.design_default_color_error;
    public static int one_payu_baseTextColor = R.color.one_payu_baseTextColor;
    public static int one_payu_colorPrimary = R.color.one_payu_colorPrimary;
    public static int one_payu_colorPrimaryDark = R.color.one_payu_colorPrimaryDark;
    public static int payu_color_000000 = R.color.payu_color_000000;
    public static int payu_color_053bc1 = R.color.payu_color_053bc1;
    public static int payu_color_338f9dbd = R.color.payu_color_338f9dbd;
    public static int payu_color_34A853 = R.color.payu_color_34A853;
    public static int payu_color_36b37e = R.color.payu_color_36b37e;
    public static int payu_color_7b7b7b = R.color.payu_color_7b7b7b;
    public static int payu_color_E8EDF7 = R.color.payu_color_E8EDF7;
    public static int payu_color_F7E8E8 = R.color.payu_color_F7E8E8;
    public static int payu_color_FCE9E9 = R.color.payu_color_FCE9E9;
    public static int payu_color_de350b = R.color.payu_color_de350b;
    public static int payu_color_ffffff = R.color.payu_color_ffffff;
    public static int payu_tooltip_color = R.color.payu_tooltip_color;
}
