package com.valsafen.android.api.player.theolive

/**
 * A THEOlive channel.
 */
interface Channel {
    val name: String
    val url: String
}
