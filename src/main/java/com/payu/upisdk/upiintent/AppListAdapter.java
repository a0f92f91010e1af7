/*
 * Fills a RecyclerView inside the app chooser dialog with one row per installed UPI app, showing
 * its label and icon. Icons are looked up from the package manager each time a row is bound. Each
 * row gets a click listener that closes the chooser and passes the app's package and class names
 * to the selection callback.
 */
package com.payu.upisdk.upiintent;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.payu.upisdk.LayoutIdentifiers;
import com.payu.upisdk.PackageListDialog;
import com.payu.upisdk.upiinterface.UpiAppCallback;
import com.payu.upisdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * AppListAdapter is adapter for InstalledApps RecyclerView
 *
 * <p>RecyclerView adapter for displaying installed UPI apps.
 * Shows app icon and label for each listed app.
 */

public final class AppListAdapter extends RecyclerView.Adapter {

    /**
     * Raw list whose elements are cast to InstalledApp on bind; its size is the row count.
     */
    public final List apps;
    public final UpiAppCallback selectionCallback;
    public final PackageListDialog chooserDialog;
    public final Context context;

    public AppListAdapter(ArrayList installedApps, Activity activity, PackageListDialog chooserDialog, UpiAppCallback selectionCallback) {
        this.apps = installedApps;
        this.context = activity;
        this.selectionCallback = selectionCallback;
        this.chooserDialog = chooserDialog;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(LayoutIdentifiers.cb_layout_package_list, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AppViewHolder viewHolder = (AppViewHolder) holder;
        final int pos = viewHolder.getAdapterPosition();
        final InstalledApp appInfo = (InstalledApp) apps.get(pos);

        viewHolder.label.setText(appInfo.label);
        // Icon stays null when the package cannot be resolved
        Drawable appIcon = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appInfo.packageName, 0);
            appIcon = context.getPackageManager().getApplicationIcon(packageInfo.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logVerbose("UpiUtil: getAppIcon: NameNotFoundException: " + e.getMessage());
        } catch (RuntimeException e) {
            String message = "UpiUtil- RuntimeException " + e.getMessage();
            synchronized (Logger.class) {
                if (Log.isLoggable("PAYU", Log.DEBUG)) {
                    Log.d("PAYU", message);
                }
            }
        }
        // Setting null clears any icon left on a recycled row when the lookup fails.
        viewHolder.icon.setImageDrawable(appIcon);
        // A new listener is made on each bind, so a recycled row points at the app it now shows.
        viewHolder.container.setOnClickListener(new AppSelectClickListener(this, appInfo));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
