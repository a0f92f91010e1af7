package com.payu.ui;

/**
 * Layout ids, each copied from the R.layout entry of the same name when the class initializes.
 */
public abstract class UiLayoutIds {
    public static int custom_image_tooltip = R.layout.custom_image_tooltip;
    public static int payu_custom_snackbar = R.layout.payu_custom_snackbar;
}
