/*
 * Dialog click listener that passes the held activity, the dialog and the pressed button index to
 * ValsaFenActivity.onKeepWatchingClick.
 */
package core2.maz.com.core2.ui.activities

import android.content.DialogInterface

class ValsaFenActivityKeepWatchingClickListener(val activity: ValsaFenActivity) : DialogInterface.OnClickListener {
  public override fun onClick(dialog: DialogInterface, which: Int) {
    ValsaFenActivity.onKeepWatchingClick(activity, dialog, which)
  }
}
