package core2.maz.com.core2.ui.activities

import android.view.View

/**
 * Holds the activity, so detach it from the view when the activity ends.
 */
class ValsaFenActivityLambda29(val `$activity`: ValsaFenActivity) : View.OnClickListener {
  public override fun onClick(it: View) {
    ValsaFenActivity.lambda29(`$activity`, it)
  }
}
