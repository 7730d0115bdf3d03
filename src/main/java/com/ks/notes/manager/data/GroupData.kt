/*
 * Group record made Parcelable so it can travel in Intent extras or Bundles; removable and type
 * are plain integers.
 */
package com.ks.notes.manager.data

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class GroupData(
    val id: Int,
    val members: Int,
    val title: String,
    val removable: Int,
    val type: Int
) :  Parcelable
