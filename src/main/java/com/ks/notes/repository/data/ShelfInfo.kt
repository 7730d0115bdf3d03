/*
 * Holds where and how many of one goods item are stored, and makes the record Parcelable so it can
 * be passed inside an Android Parcel. writeToParcel and CREATOR must use the same field order: two
 * strings, an int, then three strings.
 */
package com.ks.notes.repository.data

import android.os.Parcel
import android.os.Parcelable

// 存放位置的信息
data class ShelfInfo(
    //对应型号
    var goodsId: String,
    //位置信息
    var location: String,
    //数量
    var quantity: Int,
    //放置信息
    var postion: String,
    var lent: String,
    var taken: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in declaration order, and createFromParcel reads them back in exactly
     * this order, so reordering either side shifts values into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(goodsId)
        parcel.writeString(location)
        parcel.writeInt(quantity)
        parcel.writeString(postion)
        parcel.writeString(lent)
        parcel.writeString(taken)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShelfInfo> = object : Parcelable.Creator<ShelfInfo> {
            override fun createFromParcel(parcel: Parcel): ShelfInfo {
                // Each !! assumes the string was written non-null; a null string in the parcel
                // throws here.
                return ShelfInfo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<ShelfInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
