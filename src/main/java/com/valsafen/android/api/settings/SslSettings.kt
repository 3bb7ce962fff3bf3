package com.valsafen.android.api.settings

/**
 * Process-wide TLS settings.
 */
interface SslSettings
