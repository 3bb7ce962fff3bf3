// Stand-in for the Bitmovin player SDK (not served by any registry here): a thumbnail track (WebVTT) of a source.
package com.bitmovin.player.api.media.thumbnail

class ThumbnailTrack
