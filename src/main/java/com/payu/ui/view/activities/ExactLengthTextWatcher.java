/*
 * Checks a text field against a required length after each edit and reports the result to the
 * checkout view model. It sets a loading flag, then sets cancelLive2 to whether the text length
 * exactly equals maxLength. When the activity has no view model, nothing happens.
 */
package com.payu.ui.view.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.payu.ui.viewmodel.CheckoutViewModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExactLengthTextWatcher implements TextWatcher {

    @NotNull
    public final Integer maxLength;
    @NotNull
    public final CheckoutActivity activity;

    public ExactLengthTextWatcher(@NotNull CheckoutActivity it, @NotNull Integer maxLength) {

        this.activity = it;
        this.maxLength = maxLength;

    }

    public void onTextChanged(@Nullable CharSequence sequence, int start, int before, int count) {
    }

    public void beforeTextChanged(@Nullable CharSequence sequence, int start, int count,
                                  int after) {
    }

    public void afterTextChanged(@Nullable Editable editable) {

        Editable it = editable;

        final CheckoutViewModel viewModel = activity.viewModel;

        if (viewModel != null) {
            String number = it.toString();
            int length = this.maxLength;

            // The loading flag is set on every edit, before the length is compared.
            viewModel.emiLoadingLive.setValue(Boolean.TRUE);

            // Only an exact match counts: with maxLength 6, "12345" and "1234567" give false and
            // "123456" gives true.
            if (number.length() == length) {
                viewModel.cancelLive2.setValue(Boolean.TRUE);
            } else {
                viewModel.cancelLive2.setValue(Boolean.FALSE);
            }
        }
    }
}
