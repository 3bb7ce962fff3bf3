package core2.maz.com.core2.ui.activities

/**
 * The captured activity is kept alive while this callback is stored anywhere.
 */
class ValsaFenActivityPlayingEventHandler(val activity: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any {
    return ValsaFenActivity.handlePlayingEvent(activity)
  }
}
