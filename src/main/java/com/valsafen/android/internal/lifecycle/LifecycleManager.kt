/*
 * The pause and resume calls set the background flag before notifying each listener in order, so a
 * listener reading isInBackground sees the new state. The copy-on-write list lets listeners be
 * added or removed during a notification.
 */
package com.valsafen.android.internal.lifecycle

import com.valsafen.android.internal.util.lifecycle.LifeCycleListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells a player's components when its activity goes to the background and comes back.
 */
class LifecycleManager {

    private val listeners = CopyOnWriteArrayList<LifeCycleListener>()

    var isInBackground: Boolean = false
        private set

    fun addListener(listener: LifeCycleListener) {
        // A listener already registered is not added again, so it is notified once.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: LifeCycleListener) {
        listeners.remove(listener)
    }

    fun removeAllListeners() {
        listeners.clear()
    }

    fun onActivityPause() {
        isInBackground = true
        listeners.forEach { it.onTPVActivityPause() }
    }

    fun onActivityResume() {
        isInBackground = false
        listeners.forEach { it.onTPVActivityResume() }
    }
}
