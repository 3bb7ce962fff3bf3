// Stand-in for the Bitmovin player SDK (not served by any registry here): the listener for player events.
package com.bitmovin.player.api.event

fun interface EventListener<E> {
    fun onEvent(event: E)
}
