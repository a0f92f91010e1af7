/*
 * Clickable text span for mandate details. A click puts a request for the mandate details layout
 * into the view model's dialogLive. Drawing gives the span a fixed color and an underline.
 */
package com.payu.ui.view.activities;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.payu.ui.PayUUiLayoutIds;
import com.payu.ui.viewmodel.CheckoutViewModel;

import org.jetbrains.annotations.NotNull;

import kotlin.Pair;

public final class MandateDetailsSpan extends ClickableSpan {

    @NotNull
    public final CheckoutActivity activity;

    public MandateDetailsSpan(@NotNull CheckoutActivity activity) {
        this.activity = activity;
    }

    public void onClick(@NotNull View view) {

        CheckoutViewModel viewModel = activity.viewModel;

        // Without a view model, the click does nothing.
        if (viewModel != null) {
            MutableLiveData dialogLive = viewModel.dialogLive;
            // The dialog is described by its layout id; no view is inflated here
            dialogLive.setValue(new Pair(PayUUiLayoutIds.payu_layout_mandate_details, null));
        }
    }

    public void updateDrawState(@NotNull TextPaint textPaint) {

        // The fixed hex color and the underline replace the paint's default link styling for this
        // span.
        int color = Color.parseColor("#2979FF");
        textPaint.setColor(color);
        textPaint.setUnderlineText(true);
    }
}
