/*
 * Parcelable holder for a binder-backed object. The constructor turns an IBinder into the dynamic
 * b type through a_2.I and wraps the result in a DynamicObjectHolder, and writeToParcel writes
 * that object's binder back out under number 2.
 */
package com.google.android.gms.maps.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.b;

public class StampStyle extends AbstractSafeParcelable {
    @NonNull
    public static final Parcelable.Creator<StampStyle> CREATOR = new J();
    /**
     * Protected, so subclasses can reach the wrapped object.
     */
    protected final DynamicObjectHolder holder;

    StampStyle(IBinder iBinder) {
        this.holder = new DynamicObjectHolder(com.google.android.gms.dynamic.b.a_2.I(iBinder));
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        DynamicObjectHolder dynamicObjectHolder = this.holder;
        int start = b.a(parcel);
        b.m(parcel, 2, dynamicObjectHolder.getWrapped().asBinder(), false);
        b.b(parcel, start);
    }
}
