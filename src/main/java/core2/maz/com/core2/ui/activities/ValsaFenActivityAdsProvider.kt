/*
 * Zero-argument function whose result is whatever ValsaFenActivity.provideAds returns for
 * activity.
 */
package core2.maz.com.core2.ui.activities

class ValsaFenActivityAdsProvider(val activity: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any {
    return ValsaFenActivity.provideAds(activity)
  }
}
