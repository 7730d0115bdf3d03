/*
 * Dialog button listener that only dismisses the dialog it was clicked in.
 */
package com.ks.notes.repository

import android.content.DialogInterface

internal object DismissOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
