package com.payu.upisdk.upiintent;

import android.view.View;

/**
 * Click listener for app selection in RecyclerView.
 *
 * <p>When user clicks an app, dismisses the chooser dialog
 * and notifies selection callback with the selected app details.
 */

public final class AppSelectClickListener implements View.OnClickListener {

    public final AppListAdapter adapter;
    public final InstalledApp appInfo;

    /**
     * Captures the tapped row's `InstalledApp` so the click reports that row's package.
     */
    public AppSelectClickListener(AppListAdapter adapter, InstalledApp appInfo) {
        this.adapter = adapter;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(View view) {
        // The chooser closes before the app is notified, so it is gone before the selection is
        // handled.
        adapter.chooserDialog.dismiss();
        adapter.selectionCallback.onAppSelected(appInfo.packageName, appInfo.className);
    }
}
