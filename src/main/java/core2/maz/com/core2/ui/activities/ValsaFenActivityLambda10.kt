package core2.maz.com.core2.ui.activities

/**
 * Keeps a strong reference to the activity for as long as this object is reachable.
 */
class ValsaFenActivityLambda10(val `$activity`: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any {
    return ValsaFenActivity.lambda10(`$activity`)
  }
}
