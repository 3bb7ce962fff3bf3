package core2.maz.com.core2.ui.activities

import android.view.View

/**
 * Strong activity reference, so clear the listener when the activity is destroyed.
 */
class ValsaFenActivityLambda33(val `$activity`: ValsaFenActivity) : View.OnClickListener {
  public override fun onClick(it: View) {
    ValsaFenActivity.lambda33(`$activity`, it)
  }
}
