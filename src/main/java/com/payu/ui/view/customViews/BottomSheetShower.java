/*
 * Holds a sheet together with the fragment manager and tag it needs, so that show can be called
 * later without those arguments.
 */
package com.payu.ui.view.customViews;

import androidx.fragment.app.FragmentManager;

import com.payu.ui.model.widgets.RoundedCornerBottomSheet;

import org.jetbrains.annotations.NotNull;

public final class BottomSheetShower {
    public final FragmentManager fragmentManager;
    @NotNull
    public final String tag;
    @NotNull
    public final RoundedCornerBottomSheet sheet;

    public BottomSheetShower(@NotNull FragmentManager fragmentManager, @NotNull String tag, @NotNull RoundedCornerBottomSheet sheet) {
        this.fragmentManager = fragmentManager;
        this.tag = tag;
        this.sheet = sheet;
    }

    public final void show() {
        // The sheet is added to the manager under tag, the name the manager uses to look it up
        // later.
        this.sheet.show(this.fragmentManager, this.tag);
    }
}
