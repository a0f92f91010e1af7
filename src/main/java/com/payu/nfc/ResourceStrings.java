package com.payu.nfc;

/** The string resources of the NFC screen, as static ints. */
public abstract class ResourceStrings {
    public static int payu_read = R.string.payu_read;
    public static int payu_read_success_text = R.string.payu_read_success_text;
    public static int payu_read_error_text = R.string.payu_read_error_text;
}
