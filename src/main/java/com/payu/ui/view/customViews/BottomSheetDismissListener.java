/*
 * Listens to a rounded-corner bottom sheet and makes its close image dismiss it. When the sheet
 * inflates its view, getInflatedView finds the ivBankDownClose image and attaches a
 * BankDownViewClickListener, which calls dismissSheet. The attach, detach and close callbacks do
 * nothing, and the manager and tag are only stored.
 */
package com.payu.ui.view.customViews;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.payu.ui.IdRes;
import com.payu.ui.model.widgets.RoundedCornerBottomSheet;

import org.jetbrains.annotations.NotNull;

public final class BottomSheetDismissListener implements RoundedCornerBottomSheet.OnBottomSheetListener {

    @NotNull
    public final FragmentManager fragmentManager;
    @NotNull
    public final String tag;



    /**
     * The clicked view is passed in but not read; only the sheet is dismissed.
     */
    public static final void dismissSheet(RoundedCornerBottomSheet sheet, View it) {
        sheet.dismiss();
    }

    public void bottomSheetAttach() {
    }

    public void bottomSheetDetach() {
    }

    public void handleBottomSheetClose() {
    }

    public void getInflatedView(@NotNull View view, @NotNull RoundedCornerBottomSheet sheet) {

        ImageView closeButton = (ImageView)view.findViewById(IdRes.ivBankDownClose);


        // Each inflation attaches a new listener bound to the sheet passed in, so the button
        // closes that same sheet.
        closeButton.setOnClickListener((OnClickListener)(new BottomSheetDismissListener.BankDownViewClickListener(sheet)));

    }


    public BottomSheetDismissListener(@NotNull FragmentManager fragmentManager, @NotNull String tag) {
        this.fragmentManager = fragmentManager;
        this.tag = tag;
    }

    final class BankDownViewClickListener implements OnClickListener {
        final RoundedCornerBottomSheet sheet;

        BankDownViewClickListener(RoundedCornerBottomSheet sheet) {
            this.sheet = sheet;
        }

        public final void onClick(View view) {
            BottomSheetDismissListener.dismissSheet(this.sheet, view);
        }
    }
}
