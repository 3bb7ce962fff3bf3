/*
 * Forwards each view click, whose view may be null, unchanged to the activity's onCastClick
 * handler.
 */
package core2.maz.com.core2.players.bitmovin

import android.view.View

class ActivityCastClickListener(private val activity: BitmovinPlayerActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.onCastClick(view)
    }
}
