/*
 * Reacts to edits of a phone number field on the checkout screen. It hides the hint, stores the
 * text on the activity and shows the back icon only while there is text. It then tells the view
 * model whether the input is a valid ten-character number. All of this work happens in
 * onTextChanged.
 */
package com.payu.ui.view.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.payu.ui.model.utils.Utils;
import com.payu.ui.viewmodel.CheckoutViewModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PhoneNumberTextWatcher implements TextWatcher {

    @NotNull
    public final CheckoutActivity activity;

    public PhoneNumberTextWatcher(@NotNull CheckoutActivity it) {

        this.activity = it;
    }


    public void beforeTextChanged(@Nullable CharSequence sequence, int start, int count, int after) {
    }

    public void onTextChanged(@Nullable CharSequence sequence, int start, int before, int count) {

        if (activity.hintText != null) {
            activity.hintText.setVisibility(View.GONE);
        }

        // phoneNumber2 is replaced on every change, before the back icon check that reads it.
        activity.phoneNumber2 = String.valueOf(sequence);
        if (activity.phoneNumber2.length() > 0 && activity.backIcon != null) {
            activity.backIcon.setVisibility(View.VISIBLE);
        } else if (activity.backIcon != null) {
            activity.backIcon.setVisibility(View.GONE);
        }

        CheckoutViewModel viewModel = activity.viewModel;

        if (viewModel != null) {
            // Length is checked first, so Utils.isValidPhoneNumber runs only on exactly 10
            // characters, and input of 9 or 11 characters gives false without calling it.
            viewModel.sodexoBalanceLive.setValue(sequence != null && sequence.length() == 10
                && Utils.INSTANCE.isValidPhoneNumber(sequence.toString()));
        }
    }

    public void afterTextChanged(@Nullable Editable editable) {
    }
}
