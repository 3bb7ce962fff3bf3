/*
 * Runnable that calls ValsaFenActivity.runEpgEndCheck for the held activity on each run.
 */
package core2.maz.com.core2.ui.activities

class ValsaFenActivityEpgEndCheckRunnable(val activity: ValsaFenActivity) : Runnable {
  public override fun run() {
    ValsaFenActivity.runEpgEndCheck(activity)
  }
}
