/*
 * Dialog click listener that holds no activity and sends every click to the class-level
 * onDoneClick on BitmovinPlayerActivity.
 */
package core2.maz.com.core2.players.bitmovin

import android.content.DialogInterface

class DoneClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        BitmovinPlayerActivity.onDoneClick(dialog, which)
    }
}
