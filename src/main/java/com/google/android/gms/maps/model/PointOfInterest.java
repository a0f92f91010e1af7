/*
 * Immutable value that pairs a LatLng with a name and a place id and can be written to a Parcel.
 * The constructor stores all three as given without checks, and writeToParcel writes them in field
 * order.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.b;

public final class PointOfInterest extends AbstractSafeParcelable {
    @NonNull
    public static final Parcelable.Creator<PointOfInterest> CREATOR = new G();

    public final LatLng latLng;
    public final String name;
    public final String placeId;

    public PointOfInterest(LatLng latLng, String name, String placeId) {
        this.latLng = latLng;
        this.name = name;
        this.placeId = placeId;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The value returned by b.a is handed back to b.b once the three fields, numbered 2 to 4,
        // have been written.
        int start = b.a(parcel);
        b.u(parcel, 2, this.latLng, flags, false);
        b.w(parcel, 3, this.name, false);
        b.w(parcel, 4, this.placeId, false);
        b.b(parcel, start);
    }
}
