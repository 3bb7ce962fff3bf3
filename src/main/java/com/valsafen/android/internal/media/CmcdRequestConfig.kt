package com.valsafen.android.internal.media

import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.upstream.CmcdConfiguration

/**
 * Request configurator to apply CMCD parameters or headers
 *
 * For now, use all the defaults implementations provided by CmcdConfiguration.RequestConfig
 *
 * @see CmcdConfiguration.RequestConfig
 */
@UnstableApi
class CmcdRequestConfig : CmcdConfiguration.RequestConfig
