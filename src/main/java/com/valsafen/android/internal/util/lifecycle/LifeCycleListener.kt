package com.valsafen.android.internal.util.lifecycle

/**
 * Told when the activity showing the player pauses and resumes.
 */
interface LifeCycleListener {
    fun onTPVActivityPause() {}

    fun onTPVActivityResume() {}
}
