// Stand-in for the Bitmovin player SDK (not served by any registry here): live settings of a source.
package com.bitmovin.player.api.live

class SourceLiveConfig
