/*
 * Moves image delivery to the main thread. onBitmapReceived posts a task to the main looper, and
 * that task converts the provider's drawable type to the base model's type and calls the listener.
 * The listener therefore always runs later on the main thread, whichever thread delivered the
 * bitmap.
 */
package com.payu.checkoutpro.layers;

import android.os.Handler;
import android.os.Looper;

import com.payu.assetprovider.BitmapCallback;
import com.payu.assetprovider.enums.DrawableType;
import com.payu.assetprovider.model.ImageDetails;
import com.payu.base.listeners.OnFetchImageListener;
import com.payu.checkoutpro.factory.AssetConfig;
import com.payu.checkoutpro.utils.CheckoutUtils;
import com.payu.checkoutpro.utils.EnumSwitchMaps;

//The singular responsibility of this class is to return the callback received from the SDK on main thread
public final class MainThreadImageCallback implements BitmapCallback {
    public final OnFetchImageListener listener;

    public MainThreadImageCallback(OnFetchImageListener listener) {
        this.listener = listener;
    }

    /**
     * Expects a non-null drawable type because its ordinal is read. The image is not checked, so a
     * null image is wrapped and delivered as is.
     */
    public static final void notifyImageGenerated(OnFetchImageListener listener, ImageDetails details) {
        AssetConfig assetConfig = CheckoutUtils.hashGenerator;
        DrawableType drawableType = details.getDrawableType();
        com.payu.base.models.DrawableType type;
        // Case 1 becomes PictureDrawable and case 2 becomes Bitmap. Any other case number throws
        // NoWhenBranchMatchedException inside the posted task on the main thread.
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
        listener.onImageGenerated(new com.payu.base.models.ImageDetails(type, image));
    }

    @Override
    public final void onBitmapReceived(String key, ImageDetails details) {
        // A new main-looper Handler is created on every callback.
        Handler handler = new Handler(Looper.getMainLooper());
        OnFetchImageListener imageListener = listener;
        // post always queues the task, so the listener never runs inline, even when the bitmap
        // already arrives on the main thread.
        handler.post(() -> notifyImageGenerated(imageListener, details));
    }
}
