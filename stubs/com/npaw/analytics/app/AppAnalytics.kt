// Stand-in for the NPAW analytics plugin (not served by any registry here): the analytics of the app session.
package com.npaw.analytics.app

import android.util.Log

/** The app session starts with the plugin and lasts until [end]. */
class AppAnalytics internal constructor(private val accountCode: String) {
    private var isSessionActive = true

    fun end() {
        if (isSessionActive) {
            isSessionActive = false
            Log.i("NPAW", "$accountCode: app session ended")
        }
    }
}
