/*
 * Member record made Parcelable by hand: writeToParcel writes the fields in a fixed order and
 * createFromParcel reads them back in that same order.
 */
package com.ks.notes.manager.data

import android.os.Parcel
import android.os.Parcelable

data class MemberData(
    val head_img: String,
    val id: Int,
    val mobile: String?,
    val operation: Boolean?,
    val roles: String?,
    val username: String,
    val role: String
) : Parcelable {
    /**
     * This field order must match createFromParcel exactly, since reordering shifts every later
     * read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(head_img)
        parcel.writeInt(id)
        parcel.writeString(mobile)
        // A presence flag precedes the nullable boolean
        if (operation != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (operation) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(roles)
        parcel.writeString(username)
        parcel.writeString(role)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Serves as the required CREATOR; newArray returns an all-null array of the given size.
     */
    companion object CREATOR : Parcelable.Creator<MemberData> {
        override fun createFromParcel(parcel: Parcel): MemberData {
            // A null operation round-trips as null, and true is written as 1 then 1 and read back
            // as true; non-null strings are read with !!.
            return MemberData(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MemberData?> {
            return arrayOfNulls(size)
        }
    }
}
