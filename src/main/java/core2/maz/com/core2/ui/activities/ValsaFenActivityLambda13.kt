package core2.maz.com.core2.ui.activities

/**
 * The captured activity stays reachable while this object is referenced.
 */
class ValsaFenActivityLambda13(val `$activity`: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any {
    return ValsaFenActivity.lambda13(`$activity`)
  }
}
