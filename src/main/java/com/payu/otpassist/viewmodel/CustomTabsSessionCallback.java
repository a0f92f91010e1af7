package com.payu.otpassist.viewmodel;

import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;

/**
 * Keeps the last navigation event of the Custom Tab in the view model's state (2 navigation
 * finished, 6 tab hidden), which OtpAssistFragment reads when the app comes back.
 */
public final class CustomTabsSessionCallback extends CustomTabsCallback {

    public final OtpAssistViewModel viewModel;

    public CustomTabsSessionCallback(OtpAssistViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onNavigationEvent(int navigationEvent, Bundle extras) {
        viewModel.setState(navigationEvent);
    }
}
