/*
 * Zero-argument function returning ValsaFenActivity.provideDrm's result for the held activity.
 */
package core2.maz.com.core2.ui.activities

class ValsaFenActivityDrmProvider(val activity: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any {
    return ValsaFenActivity.provideDrm(activity)
  }
}
