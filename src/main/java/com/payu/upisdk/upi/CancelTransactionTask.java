/*
 * Runnable posted to the UI thread that ends the payment screen as cancelled: it returns the
 * result string under the cb_result key with RESULT_CANCELED, resets the config's payment type to
 * none, and finishes the activity.
 */
package com.payu.upisdk.upi;

import android.app.Activity;
import android.content.Intent;

/** Task to finish the activity with a cancelled result. */
public final class CancelTransactionTask implements Runnable {

    public final UpiPaymentBridge handler;
    public final String result;

    public CancelTransactionTask(UpiPaymentBridge handler, String result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public final void run() {
        // The task may run after the screen has gone, so it does nothing when the activity is
        // already finishing or destroyed.
        if (!handler.activity.isFinishing() && !handler.activity.isDestroyed()) {

            Intent returnIntent = new Intent();
            returnIntent.putExtra(
                    handler.activity.getString(com.payu.upisdk.R.string.cb_result), result);
            handler.activity.setResult(Activity.RESULT_CANCELED, returnIntent);

            handler.config.setPaymentType("none");
            if (!handler.activity.isFinishing() && !handler.activity.isDestroyed()) {
                handler.activity.finish();
            }
        }
    }
}
