package com.valsafen.android.core.jsenv

/**
 * Preferences of the player environment.
 */
class PreferenceHelper
