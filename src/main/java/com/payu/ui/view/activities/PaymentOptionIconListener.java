/*
 * Puts a fetched payment option icon into the ivPaymentOptionIcon ImageView inside a view it
 * holds. The image fetcher calls onImageGenerated; a null view passes a null image view to
 * ImageViewUtils.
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

public final class PaymentOptionIconListener implements OnFetchImageListener {
    @Nullable
    public final View view;

    public PaymentOptionIconListener(@Nullable View view) {
        this.view = view;
    }

    public void onImageGenerated(@NotNull ImageDetails imageDetails) {
        View it = this.view;
        // The lookup runs on each callback, so it finds whatever child the view holds at that
        // moment.
        ImageViewUtils.INSTANCE.setImage(it != null ? (ImageView) it.findViewById(IdRes.ivPaymentOptionIcon) : null,
            imageDetails
        );
    }
}
