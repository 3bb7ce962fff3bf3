// Stand-in for the Bitmovin player SDK (not served by any registry here): 360° settings of a source; the default is a flat video.
package com.bitmovin.player.api.vr

class VrConfig
