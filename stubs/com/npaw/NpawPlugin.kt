// Stand-in for the NPAW analytics plugin (not served by any registry here): the plugin of one account.
package com.npaw

import com.npaw.analytics.app.AppAnalytics
import com.npaw.analytics.video.VideoBuilder

/** Analytics of [accountCode]'s app session and of each video played. No analytics server is set up here, so reports go to the log. */
class NpawPlugin internal constructor(private val accountCode: String) {
    val appAnalytics = AppAnalytics(accountCode)

    fun videoBuilder() = VideoBuilder(accountCode)
}
