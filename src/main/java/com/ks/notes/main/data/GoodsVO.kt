/*
 * Carries a short goods summary that Android can pass between components through a Parcel.
 */
package com.ks.notes.main.data

import android.os.Parcel
import android.os.Parcelable

data class GoodsVO(
    val id: Int,
    val cover: String,
    val name: String,
    val price: String,
    val attribute: Int,
    val gl_id: Int,
    val quantity: Int
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them; each string read throws if null
     * was read back.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * Write order must match the Parcel constructor, or values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(cover)
        parcel.writeString(name)
        parcel.writeString(price)
        parcel.writeInt(attribute)
        parcel.writeInt(gl_id)
        parcel.writeInt(quantity)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this CREATOR to rebuild instances; newArray gives null-filled arrays.
     */
    companion object CREATOR : Parcelable.Creator<GoodsVO> {
        override fun createFromParcel(parcel: Parcel): GoodsVO {
            return GoodsVO(parcel)
        }

        override fun newArray(size: Int): Array<GoodsVO?> {
            return arrayOfNulls(size)
        }
    }
}
