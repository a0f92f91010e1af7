/*
 * Handles the two buttons of the back-press confirmation dialog shown by the payment response
 * activity. The positive button starts a background post for the transaction, tells the merchant
 * callback held in UpiSdkState that the user approved going back, and closes the activity. The
 * negative button closes only the dialog and reports the dismissal. Any other button does nothing.
 */
package com.payu.upisdk.upiintent;

import android.content.DialogInterface;

import com.payu.upisdk.UpiSdkState;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.upi.ClassNameAppender;
import com.payu.upisdk.util.Logger;

/**
 * Dialog click listener for PaymentResponseUpiSdkActivity.
 *
 * <p>Handles positive/negative button clicks in UPI confirmation dialogs.
 * Starts the paytxn post thread, approves back action, and finishes activity.
 */

public final class ActivityBackClickListener implements DialogInterface.OnClickListener {
    public final PaymentResponseUpiSdkActivity activity;

    public ActivityBackClickListener(PaymentResponseUpiSdkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            StringBuilder builder = ClassNameAppender.appendClassName(ActivityBackClickListener.class, new StringBuilder("Class Name: "), "getRalneRoSdkCallback  used when doing through Upi Sdk  ");
            Logger.logVerbose(builder.append(UpiSdkState.SINGLETON.payUCallback).toString());

            // The post runs on its own thread, so finishing the activity a few lines below does
            // not wait for it.
            Thread postToPayTxnThread = new Thread(new PaytxnPostTask2(activity));
            // Setting priority of Thread to max
            postToPayTxnThread.setPriority(Thread.MAX_PRIORITY);
            // Starting thread
            postToPayTxnThread.start();

            PayUUPICallback callback = UpiSdkState.SINGLETON.payUCallback;
            if (callback != null) {
                callback.onBackApprove();
            }
            // Keeps finish from being called again on an activity that is already closing or
            // destroyed.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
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
