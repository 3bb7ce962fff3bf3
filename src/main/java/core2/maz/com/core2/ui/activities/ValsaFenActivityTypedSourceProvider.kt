package core2.maz.com.core2.ui.activities

/**
 * The captured activity is kept reachable while this object is stored.
 */
class ValsaFenActivityTypedSourceProvider(val activity: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any {
    return ValsaFenActivity.provideTypedSource(activity)
  }
}
