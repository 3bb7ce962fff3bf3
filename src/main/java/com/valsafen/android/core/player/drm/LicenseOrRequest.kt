/*
 * Holds an optional license, request, error and type string, all mutable.
 */
package com.valsafen.android.core.player.drm

data class LicenseOrRequest constructor(var license: String? = null, var request: String? = null, var error: String? = null, var type: String? = null) {}
