package core2.maz.com.core2.ui.activities

import android.content.DialogInterface

/**
 * The handler lives on ValsaFenActivityNetworkStatusReceiver, and the activity is passed to it.
 */
class ValsaFenActivityCellularAlertDismissListener(val activity: ValsaFenActivity) : DialogInterface.OnDismissListener {
  public override fun onDismiss(dialog: DialogInterface) {
    ValsaFenActivityNetworkStatusReceiver.onCellularAlertDismissed(activity, dialog)
  }
}
