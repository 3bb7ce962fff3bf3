package core2.maz.com.core2.features.epg

import android.view.View

import core2.maz.com.core2.ui.activities.MainActivity

import java.util.ArrayList

/**
 * Click listener that passes the captured list, channel index, activity and clicked view to
 * EPGViewUtils.onChannelNameClick.
 */
class EPGViewUtilsChannelNameClickListener(
    private val utils: EPGViewUtils,
    private val list: ArrayList<*>,
    private val channelIndex: Int,
    private val activity: MainActivity?
) : View.OnClickListener {
    override fun onClick(view: View) {
        EPGViewUtils.onChannelNameClick(utils, list, channelIndex, activity, view)
    }
}
