/*
 * Rebuilds InstalledApp objects from a Parcel by handing it to the InstalledApp parcel
 * constructor; new arrays come back filled with nulls.
 */
package com.payu.upisdk.upiintent;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for InstalledApp.
 */

public final class AppInfoCreator implements Parcelable.Creator<InstalledApp> {

    @Override
    public InstalledApp createFromParcel(Parcel parcel) {
        return new InstalledApp(parcel);
    }

    @Override
    public InstalledApp[] newArray(int i) {
        return new InstalledApp[i];
    }
}
