/*
 * Shows a progress dialog in the AppCompat light no-action-bar theme. It displays either a view
 * passed in by the caller or a default layout whose loader image is animated through
 * ProgressLoaderUtils.
 */
package com.payu.socketverification.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.payu.socketverification.ProgressDialogLayoutIds;
import com.payu.socketverification.ProgressDialogStyleIds;
import com.payu.socketverification.ProgressDialogViewIds;
import com.payu.socketverification.util.ProgressLoaderUtils;

public class PayUProgressDialog extends Dialog {

    public PayUProgressDialog(Context context, View view) {
        super(context, ProgressDialogStyleIds.Theme_AppCompat_Light_NoActionBar);

        // The context must be an Activity. Any other Context makes this cast throw
        // ClassCastException, even when a view is supplied.
        Activity activity = (Activity) context;
        LayoutInflater inflater = LayoutInflater.from(context);

        if (view != null) {
            // A view can have only one parent, so it is first detached from its current one;
            // otherwise setContentView would throw IllegalStateException.
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            setContentView(view);
        } else {
            View progressDialog = inflater.inflate(ProgressDialogLayoutIds.payu_prog_dialog_upisdk, null, false);
            setContentView(progressDialog);
            TextView messageTv = (TextView) progressDialog.findViewById(ProgressDialogViewIds.tvMessage);

            // show the loader animation
            ImageView loaderImageView = (ImageView) progressDialog.findViewById(ProgressDialogViewIds.upi_payu_loader);
            ProgressLoaderUtils.showLoader(loaderImageView, activity);
        }

        // The back button dismisses the dialog, but touches outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public void setPayUDialogSettings(Context context) {
    }

    public void setText(String msg){
    }

}
