package com.valsafen.android.internal.session

/**
 * Identifies one viewing session in reports: the player's own id, and the ids the app gave.
 */
data class Session(
    val sessionId: String,
    val externalSessionId: String? = null,
    val userId: String? = null,
)
