/*
 * Carries one key/value pair that can be turned into a JSONObject or sent through an Android
 * Parcel, with CREATOR rebuilding it from a parcel through the Parcel constructor.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

class OrderDetails : Parcelable {
    val key: String?
    val value: String?

    constructor(key: String, value: String) {
        this.key = key
        this.value = value
    }

    /**
     * Reads in the same order writeToParcel writes, key then value; changing the order on either
     * side would swap the two fields.
     */
    constructor(parcel: Parcel) {
        key = parcel.readString()
        value = parcel.readString()
    }

    @Throws(JSONException::class)
    fun convertToJson(): JSONObject {
        val jsonObject = JSONObject()
        // JSONObject.put removes the entry when the value is null, so a null key or value read
        // from a parcel is left out of the JSON.
        jsonObject.put("key", key)
        jsonObject.put("value", value)
        return jsonObject
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderDetails> = object : Parcelable.Creator<OrderDetails> {
            override fun createFromParcel(parcel: Parcel): OrderDetails {
                return OrderDetails(parcel)
            }

            override fun newArray(size: Int): Array<OrderDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
