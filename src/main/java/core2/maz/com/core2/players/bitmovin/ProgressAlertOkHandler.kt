/*
 * When the alert's OK is clicked, it passes the activity to PostStreamProgressCallback.onAlertOk
 * instead of calling the activity directly.
 */
package core2.maz.com.core2.players.bitmovin

import core2.maz.com.core2.utills.UiUtil

class ProgressAlertOkHandler(private val activity: BitmovinPlayerActivity) :UiUtil.OnAlertDismissHandler{
    override fun clickOk() {
        PostStreamProgressCallback.onAlertOk(activity)
    }

}
