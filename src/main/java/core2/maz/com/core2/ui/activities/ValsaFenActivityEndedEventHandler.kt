/*
 * Zero-argument callback that returns ValsaFenActivity.handleEndedEvent's result for the held
 * activity.
 */
package core2.maz.com.core2.ui.activities

class ValsaFenActivityEndedEventHandler(val activity: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any {
    return ValsaFenActivity.handleEndedEvent(activity)
  }
}
