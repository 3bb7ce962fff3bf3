/*
 * Runnable whose run calls ValsaFenActivity.runHideAutoStreamText with the held activity.
 */
package core2.maz.com.core2.ui.activities

class ValsaFenActivityHideAutoStreamTextRunnable(val activity: ValsaFenActivity) : Runnable {
  public override fun run() {
    ValsaFenActivity.runHideAutoStreamText(activity)
  }
}
