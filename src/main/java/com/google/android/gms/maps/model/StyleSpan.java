/*
 * Immutable pairing of a StrokeStyle with the share of a polyline it covers, given as a positive
 * length ratio and written to a Parcel under numbers 2 and 3.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.b;

public final class StyleSpan extends AbstractSafeParcelable {
    @NonNull
    public static final Parcelable.Creator<StyleSpan> CREATOR = new r();
    private final double lengthRatio;
    private final StrokeStyle style;

    public StyleSpan(StrokeStyle strokeStyle, double lengthRatio) {
        // Rejects zero and negative ratios: 0.0 or -1 throw, while 0.5 is kept. A NaN ratio
        // passes, because the comparison with 0 is false.
        if (lengthRatio <= 0.0d) {
            throw new IllegalArgumentException("A style must be applied to some segments on a polyline.");
        }
        this.style = strokeStyle;
        this.lengthRatio = lengthRatio;
    }

    public double getLengthRatio() {
        return this.lengthRatio;
    }

    public StrokeStyle getStyle() {
        return this.style;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = b.a(parcel);
        b.u(parcel, 2, getStyle(), flags, false);
        b.i(parcel, 3, getLengthRatio());
        b.b(parcel, start);
    }

    public StyleSpan(StrokeStyle strokeStyle) {
        this.style = strokeStyle;
        // Sets the ratio to 1.0 without the positive check, a value that would pass the check
        // anyway.
        this.lengthRatio = 1.0d;
    }
}
