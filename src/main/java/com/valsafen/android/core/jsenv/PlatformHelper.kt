package com.valsafen.android.core.jsenv

import android.app.Application

/**
 * Platform information of the player environment.
 */
class PlatformHelper(@Suppress("UNUSED_PARAMETER") application: Application)
