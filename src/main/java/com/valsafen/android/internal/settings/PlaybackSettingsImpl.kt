package com.valsafen.android.internal.settings

import com.valsafen.android.api.settings.PlaybackSettings

/**
 * The process-wide playback settings.
 */
class PlaybackSettingsImpl : PlaybackSettings
