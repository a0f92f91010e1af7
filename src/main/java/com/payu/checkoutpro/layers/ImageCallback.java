/*
 * Converts an image delivered by the asset provider into the base model's ImageDetails and passes
 * it to the listener. It runs on whatever thread calls onBitmapReceived, and it drops a result
 * that lacks an image or a drawable type.
 */
package com.payu.checkoutpro.layers;

import com.payu.assetprovider.BitmapCallback;
import com.payu.assetprovider.enums.DrawableType;
import com.payu.assetprovider.model.ImageDetails;
import com.payu.base.listeners.OnFetchImageListener;
import com.payu.checkoutpro.factory.AssetConfig;
import com.payu.checkoutpro.utils.CheckoutUtils;
import com.payu.checkoutpro.utils.EnumSwitchMaps;

//The singular responsibility of this class is to return the callback received from the SDK to the listener when an image is present.
public final class ImageCallback implements BitmapCallback {
    public final OnFetchImageListener listener;

    public ImageCallback(OnFetchImageListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onBitmapReceived(String key, ImageDetails details) {
        // Both checks run before the type's ordinal is read, so a missing type returns quietly
        // instead of throwing a NullPointerException.
        if (details.getImage() != null && details.getDrawableType() != null) {
            OnFetchImageListener imageListener = listener;
            AssetConfig assetConfig = CheckoutUtils.hashGenerator;
            DrawableType drawableType = details.getDrawableType();
            com.payu.base.models.DrawableType type;
            // The switch map turns the enum ordinal into a case number: 1 becomes PictureDrawable
            // and 2 becomes Bitmap.
            switch (EnumSwitchMaps.$SwitchMap$com$payu$assetprovider$enums$DrawableType[drawableType.ordinal()]) {
                case 1:
                    type = com.payu.base.models.DrawableType.PictureDrawable;
                    break;
                case 2:
                    type = com.payu.base.models.DrawableType.Bitmap;
                    break;
                default:
                    // A type with no case number of 1 or 2 ends here, so the exception goes to the
                    // caller of onBitmapReceived and the listener is not called.
                    throw new kotlin.NoWhenBranchMatchedException();
            }
            Object image = details.getImage();
            imageListener.onImageGenerated(new com.payu.base.models.ImageDetails(type, image));
        }
    }
}
