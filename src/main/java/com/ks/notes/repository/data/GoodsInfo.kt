/*
 * Carries one goods entry's id, location, quantity text, and lent and taken counts, and flattens
 * it into an Android Parcel so it can pass between components.
 */
package com.ks.notes.repository.data

import android.os.Parcel
import android.os.Parcelable

data class GoodsInfo(
    /**
     * 货物ID
     */
    val goodsId: String,
    /**
     * 位置信息
     */
    val location: String,
    /**
     * 数量信息
     */
    val quantity: String,
    /**
     * 借走数量
     */
    val lent: Int,
    /**
     * 拿取数量
     */
    val taken: Int,
    ): Parcelable {
        /**
         * Reads the fields in exactly the order writeToParcel writes them; a null string read here
         * throws on the non-null assertion.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt()
        ) {
        }


        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(goodsId)
            parcel.writeString(location)
            parcel.writeString(quantity)
            parcel.writeInt(lent)
            parcel.writeInt(taken)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Parcelable requires this static CREATOR; each slot of a new array starts as null.
         */
        companion object CREATOR : Parcelable.Creator<GoodsInfo> {
            override fun createFromParcel(parcel: Parcel): GoodsInfo {
                return GoodsInfo(parcel)
            }

            override fun newArray(size: Int): Array<GoodsInfo?> {
                return arrayOfNulls(size)
            }
        }

    }
