package com.payu.otpassist;

/**
 * Ids of the views of payu_prog_dialog_otpassist, as R gives them.
 */
public abstract class IdRes {
    public static int tvMessage = R.id.tvMessage;
    public static int upi_payu_loader = R.id.upi_payu_loader;
}
