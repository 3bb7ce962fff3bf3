package core2.maz.com.core2.players.bitmovin

import android.view.View

/**
 * Sends clicks on the error text (retry) to the activity; the view may be null.
 */
class ActivityRetryClickListener(private val activity: BitmovinPlayerActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.onRetryClick(view)
    }

}
