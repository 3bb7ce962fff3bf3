package com.valsafen.android.internal.logging

/**
 * The log tags of the player library, enabled together by Logger.enableAllTags.
 */
object LogTags {
    @JvmStatic
    fun getAllTags(): Set<String> = setOf(
        "THEO_Media3",
        "THEO_RenderingTarget",
        "THEO_HTTP",
        "THEO_MediaDataSource",
        "THEO_Cache",
        "THEO_Chromecast",
        "THEO_Live",
    )
}
