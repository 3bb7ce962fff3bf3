package core2.maz.com.core2.ui.activities

/**
 * Keeps the captured activity alive while this object is referenced.
 */
class ValsaFenActivityLambda3(val `$activity`: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any {
    return ValsaFenActivity.lambda3(`$activity`)
  }
}
