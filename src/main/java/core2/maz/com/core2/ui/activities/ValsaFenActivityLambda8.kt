package core2.maz.com.core2.ui.activities

/**
 * Its non-null Any result means the forwarded value must not be null.
 */
class ValsaFenActivityLambda8(val `$activity`: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any = ValsaFenActivity.lambda8(`$activity`)
}
