/*
 * Key listener for a dialog: the Back key dismisses the dialog and opens the cancel confirmation
 * through PaymentDialogHelper.showCancelDialog.
 */
package com.payu.socketverification.socket;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyDismissListener  implements DialogInterface.OnKeyListener {
    public final Activity activity;
    public final PaymentDialogHelper socketBase;

    public BackKeyDismissListener(PaymentDialogHelper socketBase, Activity activity) {
        super();
        this.socketBase = socketBase;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog , int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            PaymentDialogHelper.showCancelDialog(socketBase,activity);
        }
        // Returning true for every key and action consumes all key events, so the dialog never
        // handles any key itself.
        return true;
    }
}
