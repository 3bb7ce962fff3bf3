package core2.maz.com.core2.ui.activities

import android.view.View

/**
 * The clicked view reaches the handler unchanged.
 */
class ValsaFenActivityPlayPauseClickListener(val activity: ValsaFenActivity) : View.OnClickListener {
  public override fun onClick(view: View) {
    ValsaFenActivity.onPlayPauseClick(activity, view)
  }
}
