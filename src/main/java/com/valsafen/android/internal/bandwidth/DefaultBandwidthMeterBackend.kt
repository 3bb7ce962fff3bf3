/*
 * Adapts media3's DefaultBandwidthMeter to the backend interface by forwarding estimates, listener
 * registration and transfer callbacks to the wrapped meter. Reads reported with their raw bytes
 * are ignored, so this backend measures only from the byte counts given to onBytesTransferred. The
 * estimate returned is whatever the wrapped meter has computed from those counts and transfer
 * events.
 */
package com.valsafen.android.internal.bandwidth

import android.os.Handler
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.upstream.BandwidthMeter
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import com.valsafen.android.internal.upstream.Media3BandwidthMeterBackend

@UnstableApi
internal class DefaultBandwidthMeterBackend(private val defaultMeter: DefaultBandwidthMeter) :
    Media3BandwidthMeterBackend {
    override fun getBitrateEstimate(): Long = defaultMeter.bitrateEstimate

    /**
     * Hands out the wrapped meter's own listener, so data sources that report to it reach the
     * default meter directly, without passing through the forwarding methods below.
     */
    override fun getTransferListener(): TransferListener = defaultMeter.transferListener

    override fun addEventListener(eventHandler: Handler, eventListener: BandwidthMeter.EventListener) {
        defaultMeter.addEventListener(eventHandler, eventListener)
    }

    /**
     * Nothing is measured here, because the wrapped meter counts bytes only through
     * onBytesTransferred.
     */
    override fun onBytesReceived(source: DataSource, dataSpec: DataSpec, bytes: ByteArray, isNetwork: Boolean) {
        // Skip, not interested
    }

    override fun onBytesTransferred(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean, bytesTransferred: Int) {
        defaultMeter.onBytesTransferred(source, dataSpec, isNetwork, bytesTransferred)
    }

    override fun onTransferEnd(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        defaultMeter.onTransferEnd(source, dataSpec, isNetwork)
    }

    override fun onTransferInitializing(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        defaultMeter.onTransferInitializing(source, dataSpec, isNetwork)
    }

    override fun onTransferStart(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        defaultMeter.onTransferStart(source, dataSpec, isNetwork)
    }

    override fun removeEventListener(eventListener: BandwidthMeter.EventListener) {
        defaultMeter.removeEventListener(eventListener)
    }
}
