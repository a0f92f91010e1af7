package com.payu.commonui;

/**
 * View ids, read at each use (the fields are not final). Each value must equal the ID the
 * resource table assigns to that name.
 */
public abstract class Ids {
    public static int btnSubmit = 0x7f0a00aa;

    public static int etCancellationDetails = 0x7f0a0140;

    public static int rgUserCancelReasons = 0x7f0a0380;

    public static int tvSkip = 0x7f0a04d5;
}
