package core2.maz.com.core2.ui.activities

import android.view.View

/**
 * The clicked view reaches the handler unchanged.
 */
class ValsaFenActivityLambda32(val `$activity`: ValsaFenActivity) : View.OnClickListener {
  public override fun onClick(it: View) {
    ValsaFenActivity.lambda32(`$activity`, it)
  }
}
