/*
 * Puts a fetched bank image into the ivBank ImageView inside a view it holds. The image fetcher
 * calls onImageGenerated, which looks the ImageView up by id and hands it to ImageViewUtils.
 */
package com.payu.ui.view.activities;

import android.view.View;
import android.widget.ImageView;

import com.payu.base.listeners.OnFetchImageListener;
import com.payu.base.models.ImageDetails;
import com.payu.ui.IdRes;
import com.payu.ui.model.utils.ImageViewUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BankImageListener implements OnFetchImageListener {

    @Nullable
    public final View view;

    public BankImageListener(@Nullable View view) {

        this.view = view;
    }

    public void onImageGenerated(@NotNull ImageDetails imageDetails) {
        View it = this.view;
        // With no stored view, null is passed as the image view.
        ImageViewUtils.INSTANCE.setImage(it != null ? (ImageView) it.findViewById(IdRes.ivBank) : null,
            imageDetails
        );
    }

}
