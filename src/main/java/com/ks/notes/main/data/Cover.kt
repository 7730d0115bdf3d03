/*
 * Cover image height, width and URL as strings; @Parcelize generates its Parcelable
 * implementation.
 */
package com.ks.notes.main.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Cover(
    /**
     * 封面高度
     */
    val height: String,
    /**
     * 封面url
     */
    val url: String,
    /**
     * 封面宽度
     */
    val width: String,
) : Parcelable
