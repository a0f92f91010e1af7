/*
 * Wraps one nullable PaymentState so it can travel through a Parcel, stored with Java
 * serialization.
 */
package com.payu.base.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

class PaymentFlowState() : Parcelable {

    var paymentState: PaymentState? = null

    @SuppressLint("ParcelReadWriteUse")
    constructor(parcel: Parcel) : this() {
        // The nullable cast lets a null written by writeToParcel come back as null instead of
        // failing.
        paymentState = (parcel.readSerializable() as PaymentState?)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(paymentState)
    }

    companion object CREATOR : Parcelable.Creator<PaymentFlowState> {
        override fun createFromParcel(parcel: Parcel): PaymentFlowState {
            return PaymentFlowState(parcel)
        }

        override fun newArray(size: Int): Array<PaymentFlowState?> {
            return arrayOfNulls(size)
        }
    }
}
