/*
 * Zero-argument callback that forwards to ValsaFenActivity.handleContentProtectionErrorEvent and
 * returns its result for the held activity.
 */
package core2.maz.com.core2.ui.activities

class ValsaFenActivityContentProtectionErrorEventHandler(val activity: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any {
    return ValsaFenActivity.handleContentProtectionErrorEvent(activity)
  }
}
