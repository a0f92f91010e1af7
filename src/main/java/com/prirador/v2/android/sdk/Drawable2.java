/*
 * Drawable resource IDs held as non-final static ints, so they are read at runtime rather than
 * inlined as constants.
 */
package com.prirador.v2.android.sdk;

public abstract class Drawable2 {
    public static int bg_onetap_fragment = 2131230891;
    public static int ic_add = 2131231089;
    public static int ic_cancel = 2131231099;
    public static int ic_email = 2131231104;
    public static int ic_phone = 2131231131;
}
