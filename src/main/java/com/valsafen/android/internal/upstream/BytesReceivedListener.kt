package com.valsafen.android.internal.upstream

import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec

/**
 * A transfer listener that also wants each block of bytes a data source reads.
 */
internal interface BytesReceivedListener {
    fun onBytesReceived(source: DataSource, dataSpec: DataSpec, bytes: ByteArray, isNetwork: Boolean)
}
