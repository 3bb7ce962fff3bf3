/*
 * Zero-argument function that returns ValsaFenActivity.provideConfig's result for the held
 * activity.
 */
package core2.maz.com.core2.ui.activities

class ValsaFenActivityConfigProvider(val activity: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any {
    return ValsaFenActivity.provideConfig(activity)
  }
}
