/*
 * Sends a back press for the model's fragment to the SDK API layer, which it gets from
 * SdkUiInitializer. If the fragment or the API layer is null, the press is dropped without any
 * effect.
 */
package com.payu.ui.view.activities;

import androidx.fragment.app.Fragment;

import com.payu.base.models.BaseApiLayer;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.model.listeners.HandleBackPress;
import com.payu.ui.model.models.FragmentModel;

import org.jetbrains.annotations.NotNull;

public final class FragmentBackPressHandler implements HandleBackPress {

    @NotNull
    public final FragmentModel model;

    public FragmentBackPressHandler(@NotNull FragmentModel model) {
        this.model = model;
    }

    public void onBackPressed() {

        final Fragment fragment = this.model.getFragment();

        if (fragment != null) {

            // The API layer is read when the press happens, not when the handler is built.
            final BaseApiLayer apiLayer = SdkUiInitializer.INSTANCE.getApiLayer();

            if (apiLayer != null) {
                apiLayer.onBackPressed(fragment);
            }
        }
    }

}
