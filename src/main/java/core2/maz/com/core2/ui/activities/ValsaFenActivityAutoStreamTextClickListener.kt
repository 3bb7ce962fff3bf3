/*
 * Click listener that hands the activity and the clicked view to
 * ValsaFenActivity.onAutoStreamTextClick.
 */
package core2.maz.com.core2.ui.activities

import android.view.View

class ValsaFenActivityAutoStreamTextClickListener(val activity: ValsaFenActivity) : View.OnClickListener {
  public override fun onClick(view: View) {
    ValsaFenActivity.onAutoStreamTextClick(activity, view)
  }
}
