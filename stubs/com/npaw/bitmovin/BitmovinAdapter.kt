// Stand-in for the NPAW analytics plugin for the Bitmovin player (not served by any registry here): the adapters that follow a Bitmovin player and its ads.
package com.npaw.bitmovin

import com.bitmovin.player.api.Player
import com.npaw.analytics.video.PlayerAdapter
import com.npaw.analytics.video.ads.AdAdapter

class BitmovinAdapter(player: Player) : PlayerAdapter<Player>(player)

class BitmovinAdAdapter(val player: Player) : AdAdapter(InsertionType.CLIENT_SIDE)
