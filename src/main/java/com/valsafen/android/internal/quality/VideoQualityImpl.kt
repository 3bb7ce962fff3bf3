/*
 * Adds width, height, frame rate and first-frame time to a quality. Its update method compares
 * every argument with the current state and dispatches an UPDATE event only when at least one
 * value differs.
 */
package com.valsafen.android.internal.quality

import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality

internal class VideoQualityImpl(
    id: String,
    uid: Int,
    name: String?,
    bandwidth: Long,
    codecs: String?,
    width: Int,
    height: Int,
    frameRate: Double,
    firstFrame: Double
) : AbstractQuality(id, uid, name, bandwidth, codecs), VideoQuality {

    override var width: Int = width
        private set

    override var height: Int = height
        private set

    override var frameRate: Double = frameRate
        private set

    override var firstFrame: Double = firstFrame
        private set

    fun update(
        id: String = this.id,
        name: String? = this.name,
        bandwidth: Long = this.bandwidth,
        codecs: String? = this.codecs,
        width: Int = this.width,
        height: Int = this.height,
        frameRate: Double = this.frameRate,
        firstFrame: Double = this.firstFrame
    ) {
        // All eight values must match for the early return, so any single change, such as height
        // 720 to 1080, stores everything and dispatches. Doubles are compared with ==, so a NaN
        // frame rate never matches and always counts as a change.
        if (this.id == id
            && this.name == name
            && this.bandwidth == bandwidth
            && this.codecs == codecs
            && this.width == width
            && this.height == height
            && this.frameRate == frameRate
            && this.firstFrame == firstFrame
        ) {
            return
        }
        // These fields are assigned before applyUpdate dispatches, so listeners read the new
        // dimensions.
        this.width = width
        this.height = height
        this.frameRate = frameRate
        this.firstFrame = firstFrame
        applyUpdate(id, name, bandwidth, codecs)
    }
}
