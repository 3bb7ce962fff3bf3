/*
 * Zero-argument callback that returns ValsaFenActivity.handleDurationChangeEvent's result for the
 * held activity.
 */
package core2.maz.com.core2.ui.activities

class ValsaFenActivityDurationChangeEventHandler(val activity: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any {
    return ValsaFenActivity.handleDurationChangeEvent(activity)
  }
}
