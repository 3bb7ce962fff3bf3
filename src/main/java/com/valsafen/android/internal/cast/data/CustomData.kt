/*
 * Holds a source description and license configuration together for toJsonObject.
 */
package com.valsafen.android.internal.cast.data

import com.valsafen.android.api.source.SourceDescription

data class CustomData(
    val sourceDescription: SourceDescription,
    val configuration: LicenseConfiguration
)
