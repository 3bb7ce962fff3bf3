package core2.maz.com.core2.ui.activities

/**
 * Holds the activity strongly for the whole lifetime of this callback.
 */
class ValsaFenActivityViewProvider(val activity: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any = ValsaFenActivity.provideView(activity)
}
