/*
 * Puts a fetched image into the owner bottom sheet's logoView, the same target that
 * PrimaryImageListener writes to.
 */
package com.payu.ui.view.customViews;

import com.payu.base.listeners.OnFetchImageListener;
import com.payu.base.models.ImageDetails;
import com.payu.ui.model.utils.ImageViewUtils;

import org.jetbrains.annotations.NotNull;

public final class SecondaryImageListener implements OnFetchImageListener {
    @NotNull
    public final BottomSheetBuilder owner;

    public SecondaryImageListener(@NotNull BottomSheetBuilder owner) {
        this.owner = owner;
    }

    public void onImageGenerated(@NotNull ImageDetails imageDetails) {
        // The owner's logoView is read when the callback fires, not when the listener is built.
        ImageViewUtils.INSTANCE.setImage(this.owner.logoView, imageDetails);
    }
}
