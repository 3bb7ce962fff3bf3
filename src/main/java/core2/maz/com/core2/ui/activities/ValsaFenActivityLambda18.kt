package core2.maz.com.core2.ui.activities

/**
 * The activity cannot be collected while this object is still referenced.
 */
class ValsaFenActivityLambda18(val `$activity`: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any {
    return ValsaFenActivity.lambda18(`$activity`)
  }
}
