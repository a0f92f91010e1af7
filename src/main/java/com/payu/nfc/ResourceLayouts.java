package com.payu.nfc;

/** The layout resources of the NFC screen, as static ints. */
public abstract class ResourceLayouts {
    public static int activity_nfc = R.layout.activity_nfc;
}
