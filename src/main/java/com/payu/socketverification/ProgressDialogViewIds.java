package com.payu.socketverification;

import com.payu.upisdk.R;

/**
 * The id resources of the progress and cancel dialogs.
 */
public final class ProgressDialogViewIds {
    private ProgressDialogViewIds() {
    }

    public static final int tvMessage = R.id.tvMessage;
    public static final int upi_payu_loader = R.id.upi_payu_loader;
}
