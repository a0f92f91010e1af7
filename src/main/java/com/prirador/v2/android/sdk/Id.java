/*
 * View resource IDs held as non-final static ints, so they are read at runtime rather than inlined
 * as constants.
 */
package com.prirador.v2.android.sdk;

public abstract class Id {
    public static int iv_auth_type = 2131362469;
    public static int lv_onetap_identities = 2131362571;
    public static int tv_heading = 2131363337;
    public static int tv_identity = 2131363338;
    public static int tv_name = 2131363339;
}
