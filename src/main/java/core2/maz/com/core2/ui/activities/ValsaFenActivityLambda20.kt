package core2.maz.com.core2.ui.activities

/**
 * Keeps the activity reachable until this callback itself is released.
 */
class ValsaFenActivityLambda20(val `$activity`: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any {
    return ValsaFenActivity.lambda20(`$activity`)
  }
}
