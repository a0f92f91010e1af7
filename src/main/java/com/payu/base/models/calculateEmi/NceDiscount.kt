/*
 * Represents a discount as a total plus optional instant and cashback parts, and parcels them by
 * writing each optional part behind a presence flag that createFromParcel reads back in the same
 * order.
 */
package com.payu.base.models.calculateEmi

import android.os.Parcel
import android.os.Parcelable

/**
 * instant and cashback default to 0.0 rather than null, so the reader skips their doubles only
 * when a caller sets them to null explicitly.
 */
open class NceDiscount(
    var total: Double = 0.0,
    var instant: Double? = 0.0,
    var cashback: Double? = 0.0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(total)
        // Nullable doubles: presence flag followed by the value
        if (instant == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(instant!!)
        }
        if (cashback == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(cashback!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NceDiscount> {
        override fun createFromParcel(parcel: Parcel): NceDiscount {
            return NceDiscount(
                parcel.readDouble(),
                if (parcel.readInt() == 0) {
                    // A flag of 0 means absent and no double follows. The writer only ever uses 0
                    // or 1, but any nonzero value is read as present.
                    null
                } else {
                    parcel.readDouble()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readDouble()
                }
            )
        }

        override fun newArray(size: Int): Array<NceDiscount?> {
            return arrayOfNulls(size)
        }
    }
}
