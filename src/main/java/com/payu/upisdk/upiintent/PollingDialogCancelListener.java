package com.payu.upisdk.upiintent;

import android.content.DialogInterface;

import com.payu.upisdk.UpiSdkState;
import com.payu.upisdk.callbacks.PayUUPICallback;

/**
 * Cancel listener for the polling progress dialog.
 *
 * <p>When user dismisses the progress dialog, stops polling
 * and reports a payment failure via callback.
 */

public final class PollingDialogCancelListener implements DialogInterface.OnCancelListener {

    /**
     * Owns polling state and the progress dialog; this listener only tears them down.
     */
    public final PollingController controller;

    public PollingDialogCancelListener(PollingController controller) {
        this.controller = controller;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (controller.pollingVerify != null) {
            // Stop the handler before dropping the reference, or polling keeps running with no
            // owner.
            controller.pollingVerify.disposePollingHandler();
            controller.pollingVerify = null;
        }
        // Runs even when no polling was active, so a bare dialog cancel still reports failure.
        controller.dismissProgressDialog();
        PayUUPICallback ralneRoCallback = UpiSdkState.SINGLETON.payUCallback;
        if (ralneRoCallback != null) {
            // Both arguments are null because no server response exists for a user cancel.
            ralneRoCallback.onPaymentFailure(null, null);
        }
    }
}
