package core2.maz.com.core2.players.bitmovin

import android.content.DialogInterface

/**
 * Routes dialog button clicks to the activity, passing the dialog and button index through
 * unchanged.
 */
class ActivityDialogClickListener(private val activity: BitmovinPlayerActivity) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        activity.onDialogClick(di, i)
    }
}
