/*
 * Immutable image tile made of a width, a height and a byte array of data. The constructor keeps
 * the array reference itself, so later writes to the caller's array change the tile's data.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.b;

public final class Tile extends AbstractSafeParcelable {
    @NonNull
    public static final Parcelable.Creator<Tile> CREATOR = new s();

    public final byte[] data;

    public final int height;

    public final int width;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // Width, height and data are written under numbers 2, 3 and 4. Nothing here checks that
        // the size of data matches the width and height.
        int start = b.a(parcel);
        b.n(parcel, 2, this.width);
        b.n(parcel, 3, this.height);
        b.g(parcel, 4, this.data, false);
        b.b(parcel, start);
    }
}
