package core2.maz.com.core2.ui.activities

/**
 * Strongly references the activity, so release it along with the activity.
 */
class ValsaFenActivityTimeUpdateEventHandler(val activity: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any {
    return ValsaFenActivity.handleTimeUpdateEvent(activity)
  }
}
