/*
 * Handles clicks on a shelf row's increase control: raises the shared ShelfInfo quantity by one
 * and shows the new count.
 */
package com.ks.notes.repository

import android.view.View
import android.widget.TextView
import com.ks.notes.repository.data.ShelfInfo

class QuantityIncreaseListener(private val info: ShelfInfo, private val countView: TextView):
    View.OnClickListener{
    override fun onClick(v: View?) {
        info.quantity++
        countView.text = info.quantity.toString()

    }

}
