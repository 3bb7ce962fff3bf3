package com.valsafen.android.internal.settings

import android.content.Context
import com.valsafen.android.api.settings.SslSettings

/**
 * The process-wide TLS settings.
 */
class SslSettingsImpl(@Suppress("UNUSED_PARAMETER") context: Context) : SslSettings
