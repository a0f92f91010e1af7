/*
 * Holds a note string and an optional list of PaymentType values, and moves them through an
 * Android Parcel. writeToParcel writes the string, then a 0/1 flag for whether the list exists,
 * then its size and each enum name. The Parcel constructor reads these back in the same order, so
 * the two must change together.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

data class CustomNote(
    var custom_note: String,
    var custom_note_category: ArrayList<PaymentType>?
): Parcelable{

    override fun toString(): String {
        return "CustomNote(custom_note=$custom_note, custom_note_category=$custom_note_category)"
    }

    constructor(source: Parcel) : this(
        source.readString()!!,
        if (source.readInt() == 0) null else ArrayList<PaymentType>().also { list ->
            val longArrCount = source.readInt()
            for (itr in 0 until longArrCount) {
                // PaymentType.valueOf throws IllegalArgumentException if a written name matches no
                // constant, and the !! above throws if the string read is null.
                list.add(PaymentType.valueOf(source.readString()!!))
            }
        }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(custom_note)
        custom_note_category.let { list ->
            if (list == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(list.size)
                for (item in list) {
                    writeString(item.name)
                }

            }
        }
    }

    companion object CREATOR : Parcelable.Creator<CustomNote> {
        override fun createFromParcel(source: Parcel): CustomNote = CustomNote(source)
        override fun newArray(size: Int): Array<CustomNote?> = arrayOfNulls(size)
    }
}
