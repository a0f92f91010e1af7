/*
 * Dialog button handler that closes the clicked dialog and then shows the progress dialog again on
 * the stored activity through socketBase.
 */
package com.payu.socketverification.socket;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.payu.socketverification.util.SocketLogger;

public final class ShowProgressClickListener  implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final PaymentDialogHelper socketBase;

    public ShowProgressClickListener(PaymentDialogHelper socketBase, Activity activity) {
        super();
        this.socketBase = socketBase;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog , int which) {
        // Dismiss can throw IllegalArgumentException or BadTokenException when the dialog's window
        // is already gone. Catching them ensures showProgressDialog below still runs.
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
            if(e.getMessage() != null)
                SocketLogger.log("Caught Exception " + e.getMessage());
        }
        socketBase.showProgressDialog(activity);
    }
}
