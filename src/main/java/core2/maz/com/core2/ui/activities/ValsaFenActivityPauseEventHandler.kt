package core2.maz.com.core2.ui.activities

/**
 * Return type is non-null Any, so the forwarded result must not be null.
 */
class ValsaFenActivityPauseEventHandler(val activity: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any {
    return ValsaFenActivity.handlePauseEvent(activity)
  }
}
