/*
 * Custom Tabs service connection. Once the service binds, it stores the client on the view model,
 * warms up the browser, opens a session with a callback and hints the view model's URL for
 * preloading. On disconnect it clears both client and session so stale references are not reused.
 */
package com.payu.otpassist.viewmodel;

import android.content.ComponentName;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import org.jetbrains.annotations.NotNull;

public final class CustomTabsConnection extends CustomTabsServiceConnection {

    @NotNull
    public final OtpAssistViewModel viewModel;

    public CustomTabsConnection(@NotNull OtpAssistViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onCustomTabsServiceConnected(@NonNull ComponentName componentName, @NonNull CustomTabsClient customTabsClient) {
        viewModel.customTabsClient = customTabsClient;
        if (customTabsClient != null) customTabsClient.warmup(0L);

        viewModel.customTabsSession = viewModel.customTabsClient == null ? null : viewModel.customTabsClient.newSession(new CustomTabsSessionCallback(viewModel));
        // customTabsUrl must be set on the view model before the service connects, since it is
        // parsed here.
        if (viewModel.customTabsSession != null) viewModel.customTabsSession.mayLaunchUrl(Uri.parse(viewModel.customTabsUrl),null,null);
    }

    @Override
    public void onServiceDisconnected(@NonNull ComponentName componentName) {
        viewModel.customTabsClient = null;
        viewModel.customTabsSession = null;
    }
}
