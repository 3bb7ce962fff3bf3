/*
 * Passes a dialog's dismissal, with the possibly null dialog, on to the activity's
 * onDialogDismissed.
 */
package core2.maz.com.core2.players.bitmovin

import android.content.DialogInterface

class ActivityDismissListener(private val activity: BitmovinPlayerActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        activity.onDialogDismissed(dialog)
    }
}
