package com.valsafen.android.api.util

/**
 * The logger of the player library. Logging is off per tag until the tag is enabled; listeners
 * receive every message that is logged.
 */
interface Logger {
    /**
     * Receives log messages; [log] gets every message, the level-specific methods those of their
     * level.
     */
    interface Listener {
        fun log(level: Int, tag: String, message: String) {}

        fun logVerbose(tag: String, message: String) {}

        fun logDebug(tag: String, message: String) {}

        fun logInfo(tag: String, message: String) {}

        fun logWarning(tag: String, message: String) {}

        fun logError(tag: String, message: String) {}
    }

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    fun enableTags(vararg tags: String)

    fun disableTags(vararg tags: String)

    fun enableAllTags()

    fun disableAllTags()
}
