package core2.maz.com.core2.ui.activities

import android.content.DialogInterface

/**
 * Captures no state, so a single instance can serve any dialog.
 */
class ValsaFenActivityLambda25 : DialogInterface.OnClickListener {
  public override fun onClick(dialog: DialogInterface, which: Int) {
    ValsaFenActivity.lambda25(dialog, `which`)
  }
}
