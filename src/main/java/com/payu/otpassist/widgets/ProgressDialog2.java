/*
 * Full-screen dialog without an action bar that shows a loader layout and starts the loader
 * animation when the layout holds a suitable image view. Back can dismiss it, but touching outside
 * cannot.
 */
package com.payu.otpassist.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.payu.otpassist.IdRes;
import com.payu.otpassist.LayoutIds;
import com.payu.otpassist.StyleIds;
import com.payu.otpassist.utils.OtpAssistUtils;

public final class ProgressDialog2 extends Dialog {

    public ProgressDialog2(@NonNull Context context) {
        super(context, StyleIds.Theme_AppCompat_Light_NoActionBar);

        // Throws ClassCastException unless the context is an Activity, so the dialog must be built
        // from an activity context.
        Activity hostActivity = (Activity) context;

        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(LayoutIds.payu_prog_dialog_otpassist, null, false);
        if (view != null) {
            AppCompatImageView imageView;
            setContentView(view);

            boolean isVisible = view.findViewById(IdRes.tvMessage) instanceof TextView;
            View imageViewObj = view.findViewById(IdRes.upi_payu_loader);
            // A missing view is also rejected here, since a null result fails instanceof.
            if (imageViewObj instanceof AppCompatImageView) {
                imageView = (AppCompatImageView) imageViewObj;
            } else {
                imageView = null;
            }

            if (imageView != null) {
                OtpAssistUtils.startLoaderAnimation(imageView, hostActivity);
            }
        }

        // Back dismisses the dialog, while the next line blocks dismissal by touching outside.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }
}
