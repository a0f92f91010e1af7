package com.payu.upisdk.upiintent;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.payu.upisdk.UpiViewIds;

/**
 * ViewHolder for app list items in RecyclerView.
 *
 * <p>Binds references for app icon, label, and container views
 * to be populated with installed UPI app information.
 */

public final class AppViewHolder extends RecyclerView.ViewHolder {

    public final ImageView icon;
    public final TextView label;
    public final LinearLayout container;

    /**
     * The item layout's root must be a `LinearLayout`; any other root throws `ClassCastException`
     * here.
     */
    public AppViewHolder(View view) {
        super(view);

        this.container = (LinearLayout) view;
        // Icon and label come from the ids in `UpiViewIds`; a missing id gives null.
        this.icon = view.findViewById(UpiViewIds.image);
        this.label = view.findViewById(UpiViewIds.text);
    }
}
