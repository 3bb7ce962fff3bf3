/*
 * Runnable whose run calls ValsaFenActivity.runContinueWatchingPrompt with the held activity.
 */
package core2.maz.com.core2.ui.activities

class ValsaFenActivityContinueWatchingRunnable(val activity: ValsaFenActivity) : Runnable {
  public override fun run() {
    ValsaFenActivity.runContinueWatchingPrompt(activity)
  }
}
