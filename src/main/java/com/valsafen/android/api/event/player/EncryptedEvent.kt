package com.valsafen.android.api.event.player

/**
 * Dispatched when the source carries DRM initialisation data.
 */
interface EncryptedEvent : PlayerEvent<EncryptedEvent> {
    val currentTime: Double
    val initDataType: String
    val initData: String
}
