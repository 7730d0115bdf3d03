/*
 * Parcelable borrow record; time and quantity are required, while interval, submitter and
 * return_time may be null.
 */
package com.ks.notes.main.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Borrow(
    val time: String,
    val quantity: String,
    val interval: String?,
    val submitter: String?,
    val return_time: String?
): Parcelable
