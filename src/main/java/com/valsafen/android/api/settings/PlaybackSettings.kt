package com.valsafen.android.api.settings

/**
 * Process-wide playback settings.
 */
interface PlaybackSettings
