/*
 * Handles the back-press confirmation dialog shown by the payment response fragment. The positive
 * button asks the fragment to post to paytxn and then reports the approval to the merchant
 * callback from UpiSdkState. Unlike the activity version, it does not close any screen. The
 * negative button dismisses the dialog and reports the dismissal, and other buttons are ignored.
 */
package com.payu.upisdk.upiintent;

import android.content.DialogInterface;

import com.payu.upisdk.UpiSdkState;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.upi.ClassNameAppender;
import com.payu.upisdk.util.Logger;

/**
 * Dialog click listener for PaymentResponseUpiSdkFragment.
 *
 * <p>Handles positive/negative button clicks in UPI confirmation dialogs.
 * Posts to paytxn and notifies merchant callback.
 */

public final class FragmentDialogClickListener implements DialogInterface.OnClickListener {

    public final PaymentResponseUpiSdkFragment fragment;

    public FragmentDialogClickListener(PaymentResponseUpiSdkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            StringBuilder builder = ClassNameAppender.appendClassName(FragmentDialogClickListener.class, new StringBuilder("Class Name: "), "getRalneRoSdkCallback  used when doing through Upi Sdk  ");
            Logger.logVerbose(builder.append(UpiSdkState.SINGLETON.payUCallback).toString());
            // The post is triggered before the callback, so the merchant hears of the approval
            // only after the post has been started.
            fragment.postToPaytxn();
            PayUUPICallback callback = UpiSdkState.SINGLETON.payUCallback;
            if (callback != null) {
                callback.onBackApprove();
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();
            PayUUPICallback callback = UpiSdkState.SINGLETON.payUCallback;
            if (callback != null) {
                callback.onBackDismiss();
            }
        }
    }
}
