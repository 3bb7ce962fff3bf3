/*
 * Groups an ad source's id and flags with optional payloads: inline VAST XML, an ad tag URI or
 * custom data.
 */
package com.bitmovin.vastclient.internal.vmap.model

import com.bitmovin.vastclient.internal.xml.XmlElement

internal data class AdSource(
    val id: String?,
    val allowMultipleAds: Boolean,
    val followRedirects: Boolean?,
    val vastAdData: XmlElement?,
    val adTagUri: AdTagUri?,
    val customAdData: CustomAdData?,
)
