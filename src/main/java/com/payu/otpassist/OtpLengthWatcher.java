/*
 * Keeps the view model's submit-button flag in step with the typed text. The flag is true only
 * while the text holds 4 to 8 characters and false otherwise.
 */
package com.payu.otpassist;

import android.text.Editable;
import android.text.TextWatcher;

import com.payu.otpassist.viewmodel.OtpAssistViewModel;

public final class OtpLengthWatcher implements TextWatcher {
    /**
     * Left empty; only onTextChanged reacts, once per edit, using the new text it receives.
     */
    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // An OTP of 4 to 8 characters is accepted
        boolean isValidLength = false;
        // A null sequence counts as length 0 and so disables the button. The upper test is
        // strictly below 9, so 3 characters gives false, 6 gives true and 9 gives false.
        if ((charSequence != null ? charSequence.length() : 0) >= 4 && (charSequence != null ? charSequence.length() : 0) < 9) {
            isValidLength = true;
        }
        // The flag is written on every edit, even when its value does not change.
        if (isValidLength) {
            OtpAssistViewModel otpAssistViewModel = OtpAssistFragment2.viewModel;
            ViewModelAccessor.getViewModel().submitButtonEnabled.setValue(Boolean.TRUE);
        } else {
            OtpAssistViewModel otpAssistViewModel2 = OtpAssistFragment2.viewModel;
            ViewModelAccessor.getViewModel().submitButtonEnabled.setValue(Boolean.FALSE);
        }
    }
}
