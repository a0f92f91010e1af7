package com.payu.ui.view.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ClearErrorTextWatcher implements TextWatcher {

    @NotNull
    public final CheckoutActivity activity;

    public ClearErrorTextWatcher(@NotNull CheckoutActivity it) {
        this.activity = it;
    }

    public void beforeTextChanged(@Nullable CharSequence sequence, int start, int count, int after) {
    }

    /**
     * Any edit hides the loading bar and empties the OTP error text.
     */
    public void onTextChanged(@Nullable CharSequence sequence, int start, int before, int count) {

        // The loading bar is handled first so it is still hidden when the OTP error text is null and the
        // method returns early.
        if (this.activity.loadingBar != null) {
            this.activity.loadingBar.setVisibility(View.GONE);
        }

        if (this.activity.otpErrorText == null) {
            return;
        }

        this.activity.otpErrorText.setText("");
    }

    public void afterTextChanged(@Nullable Editable editable) {
    }

}
