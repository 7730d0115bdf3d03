/*
 * Carries a superior's id, head image, name and role between Android components by writing the
 * four strings to a Parcel and rebuilding them through the CREATOR companion.
 */
package com.ks.notes.manager.data

import android.os.Parcel
import android.os.Parcelable

data class Superior(
    val id: String,
    val head_img: String,
    val name: String,
    val role: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel, because Parcel fields are
     * read back by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(head_img)
        parcel.writeString(name)
        parcel.writeString(role)
    }

    companion object CREATOR : Parcelable.Creator<Superior> {
        override fun createFromParcel(parcel: Parcel): Superior {
            return Superior(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<Superior?> {
            return arrayOfNulls(size)
        }
    }
}
