package com.valsafen.android.internal.bandwidth

import android.content.Context

/**
 * Keeps the last measured bandwidth across player instances and app restarts, so a new player
 * starts from it instead of a guess.
 */
internal class BandwidthStorage(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Bits per second, or null when nothing was measured yet.
     */
    var storedBandwidth: Double?
        get() = if (preferences.contains(KEY_BANDWIDTH)) {
            java.lang.Double.longBitsToDouble(preferences.getLong(KEY_BANDWIDTH, 0L))
        } else {
            null
        }
        set(value) {
            preferences.edit().apply {
                if (value == null) remove(KEY_BANDWIDTH) else putLong(KEY_BANDWIDTH, value.toRawBits())
            }.apply()
        }

    /**
     * The effective connection types as the network information standard names them, in that
     * order.
     */
    enum class NetworkEffectiveType {
        FOUR_G,
        THREE_G,
        TWO_G,
        SLOW_TWO_G,
        DEFAULT,
    }

    private companion object {
        const val PREFERENCES_NAME = "valsafen_bandwidth"
        const val KEY_BANDWIDTH = "storedBandwidth"
    }
}
