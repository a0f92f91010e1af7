/*
 * Checks a bottom sheet input after each edit and enables the action view only when the text
 * passes the rule for its input type. Number fields need at least 10 characters, email fields must
 * fully match the owner's inputPattern, and every other input type is accepted. The text is then
 * copied into the owner.
 */
package com.payu.ui.view.customViews;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;

import com.payu.ui.model.utils.ViewUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InputValidationWatcher implements TextWatcher {

    @NotNull
    public final BottomSheetBuilder owner;

    public InputValidationWatcher(@NotNull BottomSheetBuilder owner) {
        this.owner = owner;
    }

    public void onTextChanged(@Nullable CharSequence sequence, int start, int before, int count) {
    }

    public void afterTextChanged(@Nullable Editable editable) {

        // Input types are compared for exact equality, so a number type with extra flags falls
        // through to the accept branch. For example, "98765" in a plain number field has length 5
        // and disables the action.
        if (this.owner.inputField.getInputType() == InputType.TYPE_CLASS_NUMBER &&
                String.valueOf(editable).length() < 10) {
            ViewUtils.INSTANCE.disableView(this.owner.actionView);
        } else {
            if (this.owner.inputField.getInputType()
                    == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {
                // matches() needs the whole text to fit the pattern, not only a part of it.
                if (!this.owner.inputPattern.matcher(this.owner.inputField.getText().toString()).matches()) {
                    ViewUtils.INSTANCE.disableView(this.owner.actionView);
                } else {
                    ViewUtils.INSTANCE.enableView(this.owner.actionView);
                }
            } else {
                ViewUtils.INSTANCE.enableView(this.owner.actionView);
            }
        }
        // The text goes to altText when useAltValue is set and to text otherwise, whatever the
        // check decided.
        if (this.owner.useAltValue) {
            this.owner.altText = this.owner.inputField.getText().toString();
        } else {
            this.owner.text = this.owner.inputField.getText().toString();
        }
    }

    public void beforeTextChanged(@Nullable CharSequence sequence, int start, int count, int after) {
    }
}
