/*
 * Zero-argument callback returning ValsaFenActivity.handleErrorEvent's result for the held
 * activity.
 */
package core2.maz.com.core2.ui.activities

class ValsaFenActivityErrorEventHandler(val activity: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any {
    return ValsaFenActivity.handleErrorEvent(activity)
  }
}
