package core2.maz.com.core2.ui.activities

import android.view.View

/**
 * it is the clicked view and is passed through as-is.
 */
class ValsaFenActivityLambda28(val `$activity`: ValsaFenActivity) : View.OnClickListener {
  public override fun onClick(it: View) {
    ValsaFenActivity.lambda28(`$activity`, it)
  }
}
