/*
 * Click listener that hands the held activity and the clicked view to
 * ValsaFenActivity.onExitClick.
 */
package core2.maz.com.core2.ui.activities

import android.view.View

class ValsaFenActivityExitClickListener(val activity: ValsaFenActivity) : View.OnClickListener {
  public override fun onClick(view: View) {
    ValsaFenActivity.onExitClick(activity, view)
  }
}
