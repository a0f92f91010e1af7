/*
 * Stores four non-final public static int values, from 0x7f030000 to 0x7f030005, read directly
 * through the class name.
 */
package com.payu.commonui;

public abstract class MiscResources {
    public static int com_google_android_gms_fonts_certs = 0x7f030000;

    public static int com_google_android_gms_fonts_certs_dev = 0x7f030001;

    public static int com_google_android_gms_fonts_certs_prod = 0x7f030002;

    public static int userCancellationFeedback = 0x7f030005;
}
