/*
 * Sends a back press for the model's fragment to the SDK API layer from SdkUiInitializer. Nothing
 * happens if the fragment or the layer is null.
 */
package com.payu.ui.view.customViews;

import androidx.fragment.app.Fragment;

import com.payu.base.models.BaseApiLayer;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.model.listeners.HandleBackPress;
import com.payu.ui.model.models.FragmentModel;

import org.jetbrains.annotations.NotNull;

public final class CustomViewBackPressHandler implements HandleBackPress {

    @NotNull
    public final FragmentModel model;

    public CustomViewBackPressHandler(@NotNull FragmentModel model) {
        this.model = model;
    }

    public void onBackPressed() {

        final Fragment fragment = this.model.getFragment();

        if (fragment != null) {

            // The layer is fetched when the press happens, so a layer set after this handler was
            // built is still used.
            final BaseApiLayer apiLayer = SdkUiInitializer.INSTANCE.getApiLayer();

            if (apiLayer != null) {
                apiLayer.onBackPressed(fragment);
            }
        }
    }

}
