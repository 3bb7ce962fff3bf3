/*
 * Zero-argument callback returning ValsaFenActivity.handleCanPlayEvent's result for the held
 * activity.
 */
package core2.maz.com.core2.ui.activities

class ValsaFenActivityCanPlayEventHandler(val activity: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any = ValsaFenActivity.handleCanPlayEvent(activity)
}
