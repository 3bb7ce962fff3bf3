package core2.maz.com.core2.ui.activities

import android.view.View

/**
 * The clicked view is forwarded, so one handler can serve several views.
 */
class ValsaFenActivityLambda30(val `$activity`: ValsaFenActivity) : View.OnClickListener {
  public override fun onClick(it: View) {
    ValsaFenActivity.lambda30(`$activity`, it)
  }
}
