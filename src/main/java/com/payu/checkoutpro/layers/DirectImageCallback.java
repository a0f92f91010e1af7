package com.payu.checkoutpro.layers;

import com.payu.assetprovider.BitmapCallback;
import com.payu.assetprovider.enums.DrawableType;
import com.payu.assetprovider.model.ImageDetails;
import com.payu.base.listeners.OnFetchImageListener;
import com.payu.checkoutpro.factory.AssetConfig;
import com.payu.checkoutpro.utils.CheckoutUtils;
import com.payu.checkoutpro.utils.EnumSwitchMaps;

/**
 * Calls the listener on whichever thread delivers the bitmap; a null type or image gets no call.
 */
public final class DirectImageCallback implements BitmapCallback {
    public final OnFetchImageListener listener;

    public DirectImageCallback(OnFetchImageListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onBitmapReceived(String key, ImageDetails details) {
        OnFetchImageListener imageListener = listener;
        AssetConfig assetConfig = CheckoutUtils.hashGenerator;
        DrawableType drawableType = details.getDrawableType();
        com.payu.base.models.DrawableType type;
        // A null drawable type or image is not passed on, as in ImageCallback, and an unmapped
        // type throws NoWhenBranchMatchedException.
        if (drawableType == null || details.getImage() == null) {
            return;
        }
        switch (EnumSwitchMaps.$SwitchMap$com$payu$assetprovider$enums$DrawableType[drawableType.ordinal()]) {
            case 1:
                type = com.payu.base.models.DrawableType.PictureDrawable;
                break;
            case 2:
                type = com.payu.base.models.DrawableType.Bitmap;
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        Object image = details.getImage();
        imageListener.onImageGenerated(new com.payu.base.models.ImageDetails(type, image));
    }
}
