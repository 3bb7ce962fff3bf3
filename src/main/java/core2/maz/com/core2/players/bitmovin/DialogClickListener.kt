package core2.maz.com.core2.players.bitmovin

import android.content.DialogInterface

/**
 * Holds no activity reference; clicks go to the activity's static handler instead.
 */
class DialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        BitmovinPlayerActivity.onStaticDialogClick(di, i)
    }
}
