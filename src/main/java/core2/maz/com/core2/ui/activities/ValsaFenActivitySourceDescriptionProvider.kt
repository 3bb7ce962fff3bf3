package core2.maz.com.core2.ui.activities

/**
 * Its non-null Any result means the forwarded value must not be null.
 */
class ValsaFenActivitySourceDescriptionProvider(val activity: ValsaFenActivity) : Function0<Any> {
  public override fun invoke(): Any = ValsaFenActivity.provideSourceDescription(activity)
}
