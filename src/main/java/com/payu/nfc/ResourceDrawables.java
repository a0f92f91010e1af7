/*
 * Copies six R.drawable ids of the NFC screen into public static ints that are not final, so each
 * read goes through the field rather than a compile-time constant.
 */
package com.payu.nfc;

/** The drawable resources of the NFC screen, as static ints. */
public abstract class ResourceDrawables {
    public static int payu_nfc_reading_started = R.drawable.payu_nfc_reading_started;
    public static int payu_nfc_reading_icon = R.drawable.payu_nfc_reading_icon;
    public static int payu_nfc_success = R.drawable.payu_nfc_success;
    public static int payu_nfc_reading_success_icon = R.drawable.payu_nfc_reading_success_icon;
    public static int payu_nfc_error = R.drawable.payu_nfc_error;
    public static int payu_nfc_reading_error_icon = R.drawable.payu_nfc_reading_error_icon;
}
