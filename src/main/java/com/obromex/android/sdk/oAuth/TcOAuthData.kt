/*
 * Carries an OAuth authorization result through an Android Parcel. writeToParcel and
 * ParcelCreator.createFromParcel must keep the same order: two strings, a string list, a count,
 * then that many key/value string pairs. The properties map stays private and is read only through
 * simState.
 */
package com.obromex.android.sdk.oAuth

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class TcOAuthData(
    val authorizationCode: String = "",
    val state: String = "",
    val scopesGranted: List<String> = emptyList(),
    private val properties: Map<String, String> = emptyMap()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(authorizationCode)
        dest.writeString(state)
        dest.writeStringList(scopesGranted)
        // The size goes first so createFromParcel knows how many key/value pairs to read back.
        dest.writeInt(properties.size)
        for ((key, value) in properties) {
            dest.writeString(key)
            dest.writeString(value)
        }
    }

    val simState: Int get() {
        // A missing SIM_STATUS gives -1, and "2" gives 2. A non-numeric value makes toInt throw
        // NumberFormatException.
        return properties["SIM_STATUS"]?.toInt() ?: -1
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TcOAuthData> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<TcOAuthData> {
        override fun createFromParcel(parcel: Parcel): TcOAuthData {
            val authorizationCode = parcel.readString()!!
            val state = parcel.readString()!!
            val scopesGranted = parcel.createStringArrayList()!!
            val mapSize = parcel.readInt()
            // LinkedHashMap keeps the pairs in the order they were written.
            val properties = LinkedHashMap<String, String>(mapSize)
            for (i in 0 until mapSize) {
                properties[parcel.readString()!!] = parcel.readString()!!
            }
            return TcOAuthData(authorizationCode, state, scopesGranted, properties)
        }

        override fun newArray(size: Int): Array<TcOAuthData?> {
            return arrayOfNulls(size)
        }
    }

}
