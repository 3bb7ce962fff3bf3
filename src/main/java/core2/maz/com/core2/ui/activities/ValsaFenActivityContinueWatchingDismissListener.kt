/*
 * Dialog dismiss listener: the dismissed dialog and the held activity go to
 * ValsaFenActivity.onContinueWatchingDismissed, which does the work.
 */
package core2.maz.com.core2.ui.activities

import android.content.DialogInterface

class ValsaFenActivityContinueWatchingDismissListener(val activity: ValsaFenActivity) : DialogInterface.OnDismissListener {
  public override fun onDismiss(dialog: DialogInterface) {
    ValsaFenActivity.onContinueWatchingDismissed(activity, dialog)
  }
}
