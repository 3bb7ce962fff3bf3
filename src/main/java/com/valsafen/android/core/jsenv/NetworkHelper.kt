package com.valsafen.android.core.jsenv

import android.app.Application

/**
 * Network access of the player environment.
 */
class NetworkHelper(@Suppress("UNUSED_PARAMETER") application: Application)
