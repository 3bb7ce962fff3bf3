/*
 * Cast framework state listener: each new cast state value goes, with the held activity, to
 * ValsaFenActivity.onCastStateChanged.
 */
package core2.maz.com.core2.ui.activities

import com.google.android.gms.cast.framework.CastStateListener

class ValsaFenActivityCastStateListener(val activity: ValsaFenActivity) : CastStateListener {
  public override fun onCastStateChanged(newState: Int) {
    ValsaFenActivity.onCastStateChanged(activity, newState)
  }
}
