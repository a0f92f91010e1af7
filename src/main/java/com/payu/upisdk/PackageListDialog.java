package com.payu.upisdk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.upisdk.upiintent.AppListAdapter;
import com.payu.upisdk.upiintent.InstalledApp;
import com.payu.upisdk.upiinterface.UpiAppCallback;

import java.util.ArrayList;

/**
 * The app chooser of the intent flow: one row per UPI app (arguments "list", "cb_config",
 * "paymentResponse"). A tap closes it and hands the app to {@link #listener}; back cancels the
 * payment, and an empty list ends it as "no UPI app".
 */
public class PackageListDialog extends DialogFragment {

    public static UpiAppCallback listener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<InstalledApp> apps = getArguments() == null ? null : getArguments().getParcelableArrayList("list");
        if (apps == null || apps.isEmpty()) {
            dismissAllowingStateLoss();
            if (listener != null) listener.onDialogCancelled(false, "No Upi apps present and collect disabled.");
            return null;
        }
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(new AppListAdapter(apps, requireActivity(), this, listener));
        return list;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onDialogCancelled(true, "User cancelled on app selection");
        }
    }
}
