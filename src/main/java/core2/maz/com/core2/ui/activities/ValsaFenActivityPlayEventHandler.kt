package core2.maz.com.core2.ui.activities

/**
 * The captured activity stays reachable while this object is referenced.
 */
class ValsaFenActivityPlayEventHandler(val activity: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any {
    return ValsaFenActivity.handlePlayEvent(activity)
  }
}
