package core2.maz.com.core2.ui.activities

import android.view.View

/**
 * The clicked view is forwarded, so one handler can serve several views.
 */
class ValsaFenActivityPlayerClickListener(val activity: ValsaFenActivity) : View.OnClickListener {
  public override fun onClick(view: View) {
    ValsaFenActivity.onPlayerClick(activity, view)
  }
}
