/*
 * Copies the Roboto medium and regular font resource ids into public static fields.
 */
package com.payu.ui;

public abstract class PayUUiFontIds {
    public static int roboto_medium = R.font.roboto_medium;
    public static int roboto_regular = R.font.roboto_regular;
}
