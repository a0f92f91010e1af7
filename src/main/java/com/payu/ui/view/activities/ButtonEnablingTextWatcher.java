/*
 * Keeps a button enabled only while the watched text is non-empty, and clears a second text view
 * on every change. Only onTextChanged acts; the before and after callbacks do nothing, and either
 * target may be null.
 */
package com.payu.ui.view.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import com.payu.ui.model.utils.ViewUtils;

import org.jetbrains.annotations.Nullable;

public final class ButtonEnablingTextWatcher implements TextWatcher {

    @Nullable
    public final TextView textView;
    @Nullable
    public final Button button;

    public ButtonEnablingTextWatcher(@Nullable TextView textView, @Nullable Button button) {

        this.textView = textView;
        this.button = button;
    }

    public void beforeTextChanged(@Nullable CharSequence sequence, int start, int count,
                                  int after) {
    }

    public void onTextChanged(@Nullable CharSequence sequence, int start, int before, int count) {

        // The second text view is cleared on each change, whatever the new text is.
        if (textView != null) {
            textView.setText("");
        }

        int length;

        if (sequence != null) {
            length = sequence.length();
        } else {
            length = 0;
        }

        // Null and empty text both give length 0 and disable the button, while a single character
        // is enough to enable it.
        if (length < 1) {
            ViewUtils.INSTANCE.disableView(button);
        } else {
            ViewUtils.INSTANCE.enableView(button);
        }

    }

    public void afterTextChanged(@Nullable Editable editable) {
    }

}
