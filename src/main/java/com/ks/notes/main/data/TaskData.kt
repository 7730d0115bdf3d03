/*
 * Holds one task entry and flattens it into an Android Parcel. writeToParcel and
 * Creator.createFromParcel must use the same field order and encodings, because the Parcel stores
 * values without field names.
 */
package com.ks.notes.main.data

import android.os.Parcel
import android.os.Parcelable

data class TaskData(

        val code: String,
        val name: String,
        val quantity: Int,
        val red_dot: Boolean

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeInt(quantity)
        // The Boolean is written as Int 1 or 0, and reading maps any nonzero value to true.
        parcel.writeInt(if (red_dot) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TaskData> {
        override fun createFromParcel(parcel: Parcel): TaskData {
            return TaskData(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<TaskData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaskData> = Creator()
    }
}
