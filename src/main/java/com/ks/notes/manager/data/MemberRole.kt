/*
 * Holds one member's role record and lets it travel through Android Parcels: writeToParcel writes
 * desc, id, name, groupId and role in that order, then an int flag and, when the flag is set, the
 * superior; the nested Creator reads the same sequence back. Equality and hashing depend on id
 * alone.
 */
package com.ks.notes.manager.data

import android.os.Parcel
import android.os.Parcelable

data class MemberRole(
    var desc: String,
    var id: Int,
    var name: String,
    var groupId: Int,
    var role: String,
    var superior: Superior?
) : Parcelable {

    /**
     * Two roles with the same id compare equal even if their other fields differ, so sets and maps
     * keep one entry per id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MemberRole

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(desc)
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(groupId)
        parcel.writeString(role)
        // A presence flag precedes the optional superior
        val superior = superior
        if (superior != null) {
            parcel.writeInt(1)
            superior.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<MemberRole> {
        override fun createFromParcel(parcel: Parcel): MemberRole {
            // Reads must follow writeToParcel's order exactly, or every later field shifts.
            return MemberRole(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                if (parcel.readInt() != 0) Superior.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<MemberRole?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MemberRole> = Creator()
    }
}
