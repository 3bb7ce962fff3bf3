package core2.maz.com.core2.ui.activities

import android.view.View

/**
 * While set as a listener, the view keeps the activity reachable.
 */
class ValsaFenActivityRetryClickListener(val activity: ValsaFenActivity) : View.OnClickListener {
  public override fun onClick(view: View) {
    ValsaFenActivity.onRetryClick(activity, view)
  }
}
