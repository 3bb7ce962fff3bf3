package core2.maz.com.core2.ui.activities

/**
 * Runnable form, so it can be posted to a Handler or view; it returns nothing.
 */
class ValsaFenActivityStreamProgressRunnable(val activity: ValsaFenActivity) : Runnable {
  public override fun run() {
    ValsaFenActivity.runStreamProgress(activity)
  }
}
