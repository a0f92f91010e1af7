/*
 * Bundles the picked PaymentOption, the list of options to choose from and a PaymentFlowState so
 * they can travel in a Parcel. writeToParcel and createFromParcel must keep the same order: the
 * option, then a list marker with size and elements, then the flow state. Each Parcelable is read
 * back with this class's class loader.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

data class PaymentModel(
    var paymentOption: PaymentOption? = null,
    var paymentOptionList: ArrayList<PaymentOption>? = null,
    var paymentFlowState: PaymentFlowState? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(paymentOption, flags)
        // A 0 marks a null list, while 1 is followed by the size and each element. An empty list
        // writes 1 then 0, so it reads back as an empty list rather than null.
        if (paymentOptionList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(paymentOptionList!!.size)
            paymentOptionList!!.forEach { paymentOption ->
                parcel.writeParcelable(paymentOption, flags)
            }
        }
        parcel.writeParcelable(paymentFlowState, flags)
    }

    companion object CREATOR : Parcelable.Creator<PaymentModel> {
        override fun createFromParcel(parcel: Parcel): PaymentModel = PaymentModel(
            parcel.readParcelable(PaymentModel::class.java.classLoader),
            if (parcel.readInt() == 0) null
            else {
                val size = parcel.readInt()
                val optionList = ArrayList<PaymentOption?>(size)
                for (i in 0 until size) {
                    optionList.add(parcel.readParcelable<PaymentOption?>(PaymentModel::class.java.classLoader))
                }
                @Suppress("UNCHECKED_CAST")
                (optionList as ArrayList<PaymentOption>)
            },
            parcel.readParcelable(PaymentModel::class.java.classLoader)
        )

        override fun newArray(size: Int): Array<PaymentModel?> = arrayOfNulls(size)
    }
}
