package com.valsafen.android.api.player.track.texttrack

/**
 * How text tracks are rendered.
 */
interface TextTrackStyle
