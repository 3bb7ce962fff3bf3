package core2.maz.com.core2.ui.activities

/**
 * Holds the activity strongly, so drop it when the activity finishes.
 */
class ValsaFenActivityTextTracksProvider(val activity: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any {
    return ValsaFenActivity.provideTextTracks(activity)
  }
}
