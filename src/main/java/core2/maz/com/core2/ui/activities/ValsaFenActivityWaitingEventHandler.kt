package core2.maz.com.core2.ui.activities

/**
 * Holds a strong reference to the activity for the callback's whole lifetime.
 */
class ValsaFenActivityWaitingEventHandler(val activity: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any {
    return ValsaFenActivity.handleWaitingEvent(activity)
  }
}
