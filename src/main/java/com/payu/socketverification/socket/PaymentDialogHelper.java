/*
 * Shows and hides one progress dialog, held in a static field that every helper instance shares,
 * over a given activity. It also builds a confirmation alert for cancelling a transaction. The
 * alert's Ok button gets a TransactionCancelClickListener and its Cancel button a
 * ShowProgressClickListener, each built from this helper. A BackKeyDismissListener is attached to
 * the progress dialog after it is shown. Subclasses supply onTranscationCancelled.
 */
package com.payu.socketverification.socket;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.payu.socketverification.ProgressDialogStyleIds;
import com.payu.socketverification.util.SocketLogger;
import com.payu.socketverification.widgets.PayUProgressDialog;

public abstract class PaymentDialogHelper {
    /**
     * Static, so a dialog created for one activity is reused by later calls until
     * hideProgressDialog clears it; the next show then builds a fresh dialog bound to the activity
     * passed in.
     */
    public static PayUProgressDialog progressDialog;
    public View progressDialogCustomView;

    public View getProgressDialogCustomView() {
        return progressDialogCustomView;
    }

    public void setProgressDialogCustomView(View progressDialogCustomView) {
        this.progressDialogCustomView = progressDialogCustomView;
    }

    public void showProgressDialog(Activity activity) {
        SocketLogger.log("Showing Progress Bar");
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return;

        // The custom view is used only when the dialog is created; changing
        // progressDialogCustomView later does not affect an existing dialog.
        if (progressDialog == null) {
            progressDialog = new PayUProgressDialog(activity, progressDialogCustomView);
        }
        progressDialog.setCancelable(false);
        SocketLogger.log("Progress Dialog " + progressDialog);

        // Default PayU styling is applied only when no custom view was supplied.
        if (progressDialogCustomView == null) {
            progressDialog.setPayUDialogSettings(activity);
        }

        SocketLogger.log("Progress Dialog showing" + progressDialog);
        // Skips an already visible dialog, so repeated calls do not show it twice; failures from a
        // dead window token are caught and logged rather than crashing.
        if (progressDialog != null && !progressDialog.isShowing() &&
                !activity.isFinishing() && !activity.isDestroyed()) {
            try {
                progressDialog.show();
            } catch (IllegalStateException | WindowManager.BadTokenException
                    e) {
                if (e.getMessage() != null) {
                    SocketLogger.log("Caught Exception " + e.getMessage());
                }
            }
            // Runs even if show() threw, so the key listener is attached whenever this branch is
            // entered.
            progressDialog.setOnKeyListener(new BackKeyDismissListener(this, activity));
        }
    }

    public void hideProgressDialog(Activity activity) {
        // The activity is dereferenced only when a dialog is showing, so a null activity is
        // tolerated otherwise; the static reference is cleared in every case.
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public abstract void onTranscationCancelled();

    /**
     * Static because it takes the helper explicitly; returns without showing anything when the
     * activity is null, finishing or destroyed.
     */
    public static void showCancelDialog(PaymentDialogHelper paymentDialogHelper, Activity mActivity) {

        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed())
            return;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                mActivity, ProgressDialogStyleIds.payu_network_dialog);

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("Do you really want to cancel the transaction ?");
        alertDialogBuilder.setPositiveButton("Ok",
                new TransactionCancelClickListener(paymentDialogHelper));
        alertDialogBuilder.setNegativeButton("Cancel",
                new ShowProgressClickListener(paymentDialogHelper, mActivity));

        alertDialogBuilder.show();
    }
}
