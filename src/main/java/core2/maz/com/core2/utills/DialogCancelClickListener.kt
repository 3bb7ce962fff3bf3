/*
 * Forwards every dialog button click, with the dialog and button index, to onDialogCancelClick.
 */
package core2.maz.com.core2.utills

import android.content.DialogInterface

class DialogCancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        onDialogCancelClick(dialog, which)
    }
}
