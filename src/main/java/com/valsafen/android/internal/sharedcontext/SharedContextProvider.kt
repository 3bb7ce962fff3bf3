package com.valsafen.android.internal.sharedcontext

import com.valsafen.android.internal.baseplayer.PlayerImpl
import java.util.concurrent.ConcurrentHashMap

/**
 * State shared by the players of the process: the live players by id, which global casting walks
 * to end the sessions of players that cast manually.
 */
class SharedContext {
    val tpvMap: MutableMap<Int, PlayerImpl> = ConcurrentHashMap()
}

object SharedContextProvider {
    private val sharedContext = SharedContext()

    @JvmStatic
    fun valsafenViewSharedContext(): SharedContext = sharedContext
}
