/*
 * Zero-argument callback that forwards to ValsaFenActivity.handleAdErrorEvent for the activity it
 * holds.
 */
package core2.maz.com.core2.ui.activities

class ValsaFenActivityAdErrorEventHandler(val activity: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any {
    return ValsaFenActivity.handleAdErrorEvent(activity)
  }
}
