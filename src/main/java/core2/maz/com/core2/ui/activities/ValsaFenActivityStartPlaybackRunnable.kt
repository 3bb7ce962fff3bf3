package core2.maz.com.core2.ui.activities

/**
 * A posted Runnable keeps the activity alive until it runs or is removed.
 */
class ValsaFenActivityStartPlaybackRunnable(val activity: ValsaFenActivity) : Runnable {
  public override fun run() {
    ValsaFenActivity.runStartPlayback(activity)
  }
}
