package core2.maz.com.core2.players.bitmovin

import android.view.View

/**
 * The tap on the video overlay is handled by the activity; this listener holds no state.
 */
class ActivityOverlayClickListener(private val activity: BitmovinPlayerActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.onOverlayClick(view)
    }

}
