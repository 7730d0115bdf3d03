/*
 * Holds one selectable permission and lets it travel through a Parcel; equality and hashing use
 * only name, so two rights with the same name but a different code or isChecked count as equal in
 * sets and list lookups.
 */
package com.ks.notes.main.data

import android.os.Parcel
import android.os.Parcelable

/**
 * <br></br>
 * 权限类
 *
 */
data class JobRight(
    val code: String,  //权限编码
    val name: String, //权限名称
    var isChecked: Boolean //是否选中
) : Parcelable {
    class Creator : Parcelable.Creator<JobRight> {

        override fun createFromParcel(parcel: Parcel): JobRight {
            // Reads code, name, then the checked flag, matching writeToParcel's order; any nonzero
            // int reads as checked.
            return JobRight(parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<JobRight?> {
            return arrayOfNulls(size)
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeInt((if (isChecked) 1 else 0))
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (JobRight::class.java != other?.javaClass) {
            false
        } else {
            name == (other as JobRight).name
        }
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
