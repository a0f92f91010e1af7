/*
 * Returns the view model held in OtpAssistFragment2's static field, or null when it is unset.
 */
package com.payu.otpassist;

import com.payu.otpassist.viewmodel.OtpAssistViewModel;

public abstract class ViewModelAccessor {
    public static OtpAssistViewModel getViewModel() {
        OtpAssistViewModel otpAssistViewModel = OtpAssistFragment2.viewModel;
        // Both branches yield the field's value, so callers must handle null.
        if (otpAssistViewModel != null) {
            return otpAssistViewModel;
        }
        return null;
    }
}
