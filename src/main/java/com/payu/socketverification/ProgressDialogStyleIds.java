package com.payu.socketverification;

import com.payu.upisdk.R;

/**
 * The style resources of the progress and cancel dialogs.
 */
public final class ProgressDialogStyleIds {
    private ProgressDialogStyleIds() {
    }

    public static final int Theme_AppCompat_Light_NoActionBar = R.style.Theme_AppCompat_Light_NoActionBar;
    public static final int payu_network_dialog = R.style.payu_network_dialog;
}
