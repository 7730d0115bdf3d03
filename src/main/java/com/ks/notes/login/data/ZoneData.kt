/*
 * Holds one zone entry made of a country, a rule and a zone. It is Parcelable, writing the three
 * strings in a fixed order and reading them back in that same order.
 */
package com.ks.notes.login.data

import android.os.Parcel
import android.os.Parcelable

data class ZoneData(val country: String, val rule: String, val zone: String): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(country)
        parcel.writeString(rule)
        parcel.writeString(zone)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ZoneData> = object : Parcelable.Creator<ZoneData> {
            override fun createFromParcel(parcel: Parcel): ZoneData {
                // Reads the strings in the order writeToParcel wrote them; any null string read
                // here throws through the !! operator.
                return ZoneData(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ZoneData?> {
                return arrayOfNulls(size)
            }
        }

    }
}
