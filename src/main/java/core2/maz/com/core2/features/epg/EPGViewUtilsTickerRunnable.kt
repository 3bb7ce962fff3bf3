package core2.maz.com.core2.features.epg

/**
 * Runnable whose only work is calling EPGViewUtils.runTicker with the captured utils.
 */
class EPGViewUtilsTickerRunnable(
    private val utils: EPGViewUtils,
) : Runnable {
    override fun run() {
        EPGViewUtils.runTicker(utils)
    }
}
