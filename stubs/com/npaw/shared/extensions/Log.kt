// Stand-in for the NPAW plugin's shared logging (not served by any registry here): the plugin's loggers, one per part.
package com.npaw.shared.extensions

object Log {
    class Logger internal constructor(private val tag: String) {
        fun warn(message: String) {
            android.util.Log.w(tag, message)
        }
    }

    fun logger(tag: String) = Logger(tag)
}
