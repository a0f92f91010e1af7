package com.payu.socketverification;

import com.payu.upisdk.R;

/**
 * The layout resources of the progress and cancel dialogs.
 */
public final class ProgressDialogLayoutIds {
    private ProgressDialogLayoutIds() {
    }

    public static final int payu_prog_dialog_upisdk = R.layout.payu_prog_dialog_upisdk;
}
