package com.payu.upisdk.upiintent;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A UPI app: its label and package, as installed on the device or as listed by the server. Two
 * entries are the same app when their packages match.
 */
public final class InstalledApp implements Parcelable {

    public static final Parcelable.Creator<InstalledApp> CREATOR = new AppInfoCreator();

    public String label;
    public final String packageName;
    public String className;

    public InstalledApp(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
    }

    public InstalledApp(Parcel in) {
        label = in.readString();
        packageName = in.readString();
        className = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(packageName);
        dest.writeString(className);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof InstalledApp && packageName != null && packageName.equals(((InstalledApp) other).packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
