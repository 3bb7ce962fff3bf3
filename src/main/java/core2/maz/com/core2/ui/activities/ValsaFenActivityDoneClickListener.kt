/*
 * Dialog click listener with no activity reference: only the dialog and the button index reach
 * ValsaFenActivity.onDoneClick.
 */
package core2.maz.com.core2.ui.activities

import android.content.DialogInterface

class ValsaFenActivityDoneClickListener : DialogInterface.OnClickListener {
  public override fun onClick(dialog: DialogInterface, which: Int) {
    ValsaFenActivity.onDoneClick(dialog, which)
  }
}
