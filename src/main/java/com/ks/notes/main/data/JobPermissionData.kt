/*
 * Carries one job's id, name, priority and its business and system rights through an Android
 * Parcel, with createFromParcel reading fields back in exactly the order writeToParcel writes
 * them.
 */
package com.ks.notes.main.data

import android.os.Parcel
import android.os.Parcelable

data class JobPermissionData(
    val biz_right: List<JobRight>,
    val id: Int,
    val name: String,
    val priority: Int,
    val sys_right: List<JobRight>
) : Parcelable {
    class Creator : Parcelable.Creator<JobPermissionData> {

        override fun createFromParcel(parcel: Parcel): JobPermissionData {
            // Each list is stored as a count followed by that many JobRight entries, so a count of
            // 0 gives an empty list.
            var size = parcel.readInt()
            val biz_right = ArrayList<JobRight>(size)
            while (size-- != 0)
                biz_right.add(JobRight.CREATOR.createFromParcel(parcel))
            val id = parcel.readInt()
            val name = parcel.readString()!!
            val priority = parcel.readInt()
            size = parcel.readInt()
            val sys_right = ArrayList<JobRight>(size)
            while (size-- != 0)
                sys_right.add(JobRight.CREATOR.createFromParcel(parcel))
            return JobPermissionData(biz_right, id, name, priority, sys_right)
        }

        override fun newArray(size: Int): Array<JobPermissionData?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * Write order is biz_right size and items, id, name, priority, then sys_right size and items;
     * createFromParcel must read in the same order or later fields are misread.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(biz_right.size)
        biz_right.forEach {
            // Flags of 0 are passed to each nested JobRight, whose writeToParcel ignores them.
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(priority)
        parcel.writeInt(sys_right.size)
        sys_right.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
