/*
 * Relays dialog button clicks, with the dialog and the pressed button's index, to the activity's
 * onDialogClick.
 */
package core2.maz.com.core2.players.bitmovin

import android.content.DialogInterface

class ActivityDialogClickListener(private val activity: BitmovinPlayerActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.onDialogClick(dialog, which)
    }
}
