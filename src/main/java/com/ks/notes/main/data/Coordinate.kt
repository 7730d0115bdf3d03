/*
 * Parcelable pair of quantity and position strings, passable in Intents and Bundles.
 */
package com.ks.notes.main.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Coordinate(
    val quantity: String,
    val position: String,
) :
    Parcelable
