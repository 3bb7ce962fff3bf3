package com.valsafen.android.internal.dash

import androidx.media3.common.util.UnstableApi

/**
 * The manifest parser DASH sources of this player use; it parses as media3's does.
 */
@UnstableApi
internal class DashManifestParser : androidx.media3.exoplayer.dash.manifest.DashManifestParser()
