/*
 * Runnable whose run calls ValsaFenActivity.runHideControls with the held activity.
 */
package core2.maz.com.core2.ui.activities

class ValsaFenActivityHideControlsRunnable(val activity: ValsaFenActivity) : Runnable {
  public override fun run() {
    ValsaFenActivity.runHideControls(activity)
  }
}
