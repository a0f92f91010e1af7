/*
 * Handles the cancel-confirmation button: it tells socketBase to cancel the transaction first and
 * only then dismisses the dialog.
 */
package com.payu.socketverification.socket;

import android.content.DialogInterface;
import android.view.WindowManager;

import com.payu.socketverification.util.SocketLogger;

public final class TransactionCancelClickListener implements DialogInterface.OnClickListener {
    public final PaymentDialogHelper socketBase;

    public TransactionCancelClickListener(PaymentDialogHelper socketBase) {
        super();
        this.socketBase = socketBase;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        socketBase.onTranscationCancelled();
        // Dismiss can fail once the dialog's window is gone. The cancel above has already run by
        // then, and the exception is only logged.
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
            if (e.getMessage() != null)
                SocketLogger.log("Caught Exception " + e.getMessage());
        }
    }
}
