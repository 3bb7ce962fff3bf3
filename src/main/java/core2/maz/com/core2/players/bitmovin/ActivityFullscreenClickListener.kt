package core2.maz.com.core2.players.bitmovin

import android.view.View

/**
 * The fullscreen toggle is handled by the activity; this listener holds no state.
 */
class ActivityFullscreenClickListener(private val activity: BitmovinPlayerActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.onFullscreenClick(view)
    }

}
