/*
 * Dismisses its dialog on click; the private constructor leaves the companion instance as the only
 * one.
 */
package app.garten3

import android.content.DialogInterface

class DeleteDismissListener private constructor() : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    companion object {
        val instance = DeleteDismissListener()
    }
}
