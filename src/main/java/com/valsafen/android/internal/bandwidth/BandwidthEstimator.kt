/*
 * Wraps one of two bandwidth meters behind Media3's BandwidthMeter interface, forwards transfer
 * callbacks and received bytes to whichever one is active, and returns that meter's bitrate
 * estimate. Samples from the active meter pass through handleBandwidthSample, which saves real
 * measurements to BandwidthStorage and then re-sends them to the listeners registered here. A
 * bandwidth saved on an earlier run becomes the default meter's initial estimate. switchSourceType
 * moves the internal listener from the old meter to the new one, so samples come only from the
 * active meter. The object must be built on a thread that has a Looper.
 */
package com.valsafen.android.internal.bandwidth

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.upstream.BandwidthMeter
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import com.valsafen.android.api.source.SourceType
import com.valsafen.android.internal.upstream.BytesReceivedListener
import com.valsafen.android.internal.upstream.Media3BandwidthMeterBackend

internal class BandwidthEstimator(
    context: Context,
) : BandwidthMeter, TransferListener, BytesReceivedListener {

    private val availableBandwidth = BandwidthStorage(context)
    /**
     * Starts from the saved value, if there is one, and is set to null after the first real
     * sample, so later samples equal to it are still saved.
     */
    private var initialBitrateEstimate: Long? = availableBandwidth.storedBandwidth?.toLong()

    private val defaultBackend = DefaultBandwidthMeterBackend(
        DefaultBandwidthMeter.Builder(context).apply {
            // The estimate is applied only when a saved value exists; otherwise
            // DefaultBandwidthMeter keeps its own starting estimate.
            initialBitrateEstimate?.let { setInitialBitrateEstimate(it) }
        }.build()
    )
    private val hespBackend = ChunkedBandwidthMeter()

    private val dispatcher = BandwidthMeter.EventListener.EventDispatcher()
    /**
     * checkNotNull throws if this is built on a thread without a Looper; samples from the meters
     * are posted to this thread.
     */
    private val handler = Handler(checkNotNull(Looper.myLooper()))

    private var backend: Media3BandwidthMeterBackend = defaultBackend

    private val backendListener = BandwidthMeter.EventListener { elapsedMs, bytes, bitrate ->
        handleBandwidthSample(elapsedMs, bytes, bitrate)
    }

    init {
        backend.addEventListener(handler, backendListener)
    }

    private fun handleBandwidthSample(elapsedMs: Int, bytes: Long, bitrate: Long) {
        // Example: with a saved estimate of 2000000, a sample (500, 100000, 2000000) is not saved,
        // but (500, 100000, 3000000) is saved and clears the estimate, so every later positive
        // sample is saved too. Samples with zero elapsed time or zero bytes are never saved.
        if (elapsedMs > 0 && bytes > 0L && (initialBitrateEstimate == null || initialBitrateEstimate != bitrate)) {
            // Persist real measurements; a sample that only repeats the stored initial estimate is skipped.
            initialBitrateEstimate = null
            availableBandwidth.storedBandwidth = bitrate.toDouble()
        }
        // Listeners get every sample, whether or not it was saved.
        dispatcher.bandwidthSample(elapsedMs, bytes, bitrate)
    }

    override fun addEventListener(eventHandler: Handler, eventListener: BandwidthMeter.EventListener) {
        dispatcher.addListener(eventHandler, eventListener)
    }

    override fun getBitrateEstimate(): Long {
        return backend.bitrateEstimate
    }

    override fun getTransferListener(): TransferListener {
        // Returning this object, not a meter, keeps transfer events going to whichever meter is
        // active at the time.
        return this
    }

    override fun onBytesReceived(source: DataSource, dataSpec: DataSpec, bytes: ByteArray, isNetwork: Boolean) {
        backend.onBytesReceived(source, dataSpec, bytes, isNetwork)
    }

    override fun onBytesTransferred(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean, bytesTransferred: Int) {
        backend.onBytesTransferred(source, dataSpec, isNetwork, bytesTransferred)
    }

    override fun onTransferEnd(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        backend.onTransferEnd(source, dataSpec, isNetwork)
    }

    override fun onTransferInitializing(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        backend.onTransferInitializing(source, dataSpec, isNetwork)
    }

    override fun onTransferStart(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        backend.onTransferStart(source, dataSpec, isNetwork)
    }

    override fun removeEventListener(eventListener: BandwidthMeter.EventListener) {
        dispatcher.removeListener(eventListener)
    }

    fun reset() {
        // Only the chunked meter is reset; the default meter keeps its state.
        hespBackend.reset()
    }

    fun switchSourceType(sourceType: SourceType) {
        val newBackend = when (sourceType) {
            SourceType.HESP -> hespBackend
            else -> defaultBackend
        }
        // The listener is removed from the old meter before it is added to the new one, so samples
        // never arrive from both. Asking again for the current source type does nothing.
        if (backend != newBackend) {
            backend.removeEventListener(backendListener)
            backend = newBackend
            backend.addEventListener(handler, backendListener)
        }
    }

}
