package core2.maz.com.core2.players.bitmovin

import android.view.View

/**
 * Sends play clicks to the activity; the view may be null.
 */
class ActivityPlayClickListener(private val activity: BitmovinPlayerActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.onPlayClick(view)
    }

}
