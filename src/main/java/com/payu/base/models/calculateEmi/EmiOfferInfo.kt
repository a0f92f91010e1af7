/*
 * Holds the discounts, total payable amount and revised principal of an EMI offer, and parcels
 * them for transfer between Android components; the writer and createFromParcel must keep the same
 * four-field order.
 */
package com.payu.base.models.calculateEmi

import android.os.Parcel
import android.os.Parcelable

class EmiOfferInfo(var nceDiscount: NceDiscount? = null,
                   var offerDiscount: NceDiscount? = null,
                   var totalPayableAmount: Double = 0.0,
                   var revisedPrincipalAmount: Double = 0.0
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Both discounts are nested parcelables written with their class name and read back with
        // this class's loader; a null discount round-trips as null.
        parcel.writeParcelable(nceDiscount, flags)
        parcel.writeParcelable(offerDiscount, flags)
        parcel.writeDouble(totalPayableAmount)
        parcel.writeDouble(revisedPrincipalAmount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EmiOfferInfo> {
        override fun createFromParcel(parcel: Parcel): EmiOfferInfo {
            return EmiOfferInfo(
                parcel.readParcelable(EmiOfferInfo::class.java.classLoader),
                parcel.readParcelable(EmiOfferInfo::class.java.classLoader),
                parcel.readDouble(),
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<EmiOfferInfo?> {
            return arrayOfNulls(size)
        }
    }
}
