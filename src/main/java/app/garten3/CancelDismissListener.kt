/*
 * A shared dialog button listener whose click only dismisses the dialog it belongs to.
 */
package app.garten3

import android.content.DialogInterface

class CancelDismissListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    companion object {

        val instance = CancelDismissListener()
    }
}
