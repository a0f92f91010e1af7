/*
 * Layout resource IDs held as non-final static ints, read at runtime.
 */
package com.prirador.v2.android.sdk;

public abstract class Layout {
    public static int fragment_one_tap = 2131558533;
    public static int one_tap_list_item = 2131558712;
}
