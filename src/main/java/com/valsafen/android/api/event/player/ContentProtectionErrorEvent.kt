package com.valsafen.android.api.event.player

import com.valsafen.android.api.error.ContentProtectionException

/**
 * Dispatched when a content protection step fails.
 */
interface ContentProtectionErrorEvent : PlayerEvent<ContentProtectionErrorEvent> {
    val error: ContentProtectionException
}
