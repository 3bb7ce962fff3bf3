package com.valsafen.android.internal.upstream

import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.upstream.BandwidthMeter

/**
 * One way of estimating bandwidth; the estimator switches between backends per source type.
 */
internal interface Media3BandwidthMeterBackend : BandwidthMeter, TransferListener, BytesReceivedListener
