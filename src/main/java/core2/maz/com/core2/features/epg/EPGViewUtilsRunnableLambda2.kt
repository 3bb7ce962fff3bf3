package core2.maz.com.core2.features.epg

/**
 * Runnable whose only work is calling EPGViewUtils.onRun2 with the captured utils.
 */
class EPGViewUtilsRunnableLambda2(
    private val utils: EPGViewUtils,
) : Runnable {
    override fun run() {
        EPGViewUtils.onRun2(utils)
    }
}
