/*
 * Holds the figures for one EMI option, such as amounts, rates, charges, tenure, discounts and
 * processing fee, and flattens them into an Android Parcel so they can move between components. A
 * Parcel stores no field names, so writeToParcel and createFromParcel must handle the same fields
 * in the same order. Adding, removing or reordering a property means changing both sides together.
 * The two discounts are nested NceDiscount parcelables, and processingFee travels behind an int
 * flag because a nullable Double has no direct Parcel write.
 */
package com.payu.base.models.calculateEmi

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property is mutable and defaults to 0.0 or null, so an instance can be built empty and
 * filled in later; tenure and loanAmount are held as strings rather than numbers.
 */
class EmiDetails(
    var transactionAmount: Double = 0.0,
    var emiAmount: Double = 0.0,
    var additionalCost: Double = 0.0,
    var bankRate: Double = 0.0,
    var bankCharge: Double = 0.0,
    var amount: Double = 0.0,
    var cardType: String? = null,
    var tenure:String? = null,
    var loanAmount:String? = null,
    var nceDiscount: NceDiscount? = null,
    var offerDiscount: NceDiscount? = null,
    var totalPayableAmount: Double = 0.0,
    var subventionAmount:Double = 0.0,
    var emiValue: Double = 0.0,
    var emiInterestPaid: Double = 0.0,
    var emiBankCode:String? = null,
    var processingFee: Double? = null,
    var processingFeeMessage: String? = null,
    var revisedPrincipal: Double = 0.0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(transactionAmount)
        parcel.writeDouble(emiAmount)
        parcel.writeDouble(additionalCost)
        parcel.writeDouble(bankRate)
        parcel.writeDouble(bankCharge)
        parcel.writeDouble(amount)
        parcel.writeString(cardType)
        parcel.writeString(tenure)
        parcel.writeString(loanAmount)
        // writeParcelable records the nested object's class along with its data, and a null
        // discount is written as a null marker that reads back as null.
        parcel.writeParcelable(nceDiscount, flags)
        parcel.writeParcelable(offerDiscount, flags)
        parcel.writeDouble(totalPayableAmount)
        parcel.writeDouble(subventionAmount)
        parcel.writeDouble(emiValue)
        parcel.writeDouble(emiInterestPaid)
        parcel.writeString(emiBankCode)
        // Nullable double: presence flag followed by the value
        if (processingFee == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Example: a fee of 12.5 is written as int 1 and then double 12.5, while a null fee
            // writes only int 0, so the reader must not consume a double for it.
            parcel.writeDouble(processingFee!!)
        }
        parcel.writeString(processingFeeMessage)
        parcel.writeDouble(revisedPrincipal)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EmiDetails> {
        override fun createFromParcel(parcel: Parcel): EmiDetails {
            return EmiDetails(
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(EmiDetails::class.java.classLoader),
                parcel.readParcelable(EmiDetails::class.java.classLoader),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readDouble()
                },
                parcel.readString(),
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<EmiDetails?> {
            return arrayOfNulls(size)
        }
    }
}
