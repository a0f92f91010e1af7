package com.payu.commonui;

/**
 * Layout ids, read at each use (the fields are not final). Each value must equal the ID the
 * resource table assigns to that name.
 */
public abstract class Layouts {
    public static int user_cancellation_feedback_bottomsheet = 0x7f0d017e;
}
