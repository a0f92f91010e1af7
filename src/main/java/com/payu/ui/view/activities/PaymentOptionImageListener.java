/*
 * Puts a fetched image into the ivPaymentOptionIcon ImageView of a view it holds, the same target
 * that PaymentOptionIconListener uses. The lookup runs each time onImageGenerated fires.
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

public final class PaymentOptionImageListener implements OnFetchImageListener {
    @Nullable
    public final View view;

    public PaymentOptionImageListener(@Nullable View view) {
        this.view = view;
    }

    public void onImageGenerated(@NotNull ImageDetails imageDetails) {
        View it = this.view;
        // A null view hands ImageViewUtils a null image view along with the image details.
        ImageViewUtils.INSTANCE.setImage(it != null ? (ImageView) it.findViewById(IdRes.ivPaymentOptionIcon) : null,
            imageDetails
        );
    }
}
