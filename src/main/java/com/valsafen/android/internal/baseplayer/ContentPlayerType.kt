package com.valsafen.android.internal.baseplayer

/**
 * The kinds of content player. Factories are tried in ascending [priority].
 */
enum class ContentPlayerType(val priority: Int) {
    MEDIA3(0),
    FMP4(1),
    LEGACY(2),
    ERROR(100),
    DUMMY(100),
}
