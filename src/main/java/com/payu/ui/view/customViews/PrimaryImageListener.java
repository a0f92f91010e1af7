/*
 * Puts a fetched image into the owner bottom sheet's logoView when the image fetcher calls
 * onImageGenerated.
 */
package com.payu.ui.view.customViews;

import com.payu.base.listeners.OnFetchImageListener;
import com.payu.base.models.ImageDetails;
import com.payu.ui.model.utils.ImageViewUtils;

import org.jetbrains.annotations.NotNull;

public final class PrimaryImageListener implements OnFetchImageListener {
    @NotNull
    public final BottomSheetBuilder owner;

    public PrimaryImageListener(@NotNull BottomSheetBuilder owner) {
        this.owner = owner;
    }

    public void onImageGenerated(@NotNull ImageDetails imageDetails) {
        // logoView is read when the callback fires, so the owner's current view receives the
        // image.
        ImageViewUtils.INSTANCE.setImage(this.owner.logoView, imageDetails);
    }
}
