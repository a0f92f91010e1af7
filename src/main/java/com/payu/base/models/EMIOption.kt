/*
 * Describes one EMI choice as mutable fields layered on CardOption: tenure in months, transaction
 * limits, supported bins, interest, processing fee, and no-cost or offer discounts. It is also
 * Parcelable and Cloneable. Callers fill the fields after construction, and clone gives them a
 * separate instance.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable
import com.payu.base.models.calculateEmi.NceDiscount

class EMIOption : CardOption() , Parcelable, Cloneable{

    var bankShortName: String? = null
    var months: Int = 0
    var minimumTxnAmount: Int = 0
    var maximumTxnAmount: Int = 0
    var supportedBins: ArrayList<String>? = null
    var emiType: EmiType? = null
    /**
     * Every numeric field starts at zero, every flag at false, and every reference at null until a
     * caller assigns them.
     */
    var emiValue: Double = 0.toDouble()
    var interestRate: Double = 0.toDouble()
    var interestCharged: Double = 0.toDouble()
    var isBankOption: Boolean = false
    var isEligible: Boolean = false
    var lowestInterestRate: Double = 0.0
    var panNumber: String? = null
    var totalPayableAmount: Double = 0.toDouble()
    var nceDiscount: NceDiscount? = null
    var offerDiscount: NceDiscount? = null
    var isNoCostEmi: Boolean = false
    var processingFee: Double = 0.toDouble()
    var processingFeeMessage: String? = null
    var isOfferAvailable: Boolean = false
    var revisedPrincipal: Double = 0.toDouble()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(1)
    }

    /**
     * Delegates to the superclass clone and casts the result to EMIOption. The cast throws
     * ClassCastException if that result is not an EMIOption.
     */
    public override fun clone(): Any {
       return super.clone() as EMIOption
    }

    companion object CREATOR : Parcelable.Creator<EMIOption> {
        override fun createFromParcel(parcel: Parcel): EMIOption {
            parcel.readInt()
            return EMIOption()
        }

        override fun newArray(i: Int): Array<EMIOption?> {
            return arrayOfNulls(i)
        }
    }


}
