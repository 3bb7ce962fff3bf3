/*
 * Click listener that passes the held activity and the clicked view to
 * ValsaFenActivity.onCastClick.
 */
package core2.maz.com.core2.ui.activities

import android.view.View

class ValsaFenActivityCastClickListener(val activity: ValsaFenActivity) : View.OnClickListener {
  public override fun onClick(view: View) {
    ValsaFenActivity.onCastClick(activity, view)
  }
}
