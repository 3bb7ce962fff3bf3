package com.valsafen.android.api.source

/**
 * Adaptive bitrate limits of a source.
 *
 * @property maxBitrate The highest bitrate, in bits per second, playback may select.
 */
class SourceAbrConfiguration(val maxBitrate: Long?)
