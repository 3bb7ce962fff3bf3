// Stand-in for the Bitmovin player SDK's VAST client (not served by any registry here): the CustomAdData of a VMAP ad source.
package com.bitmovin.vastclient.internal.vmap.model

import com.bitmovin.vastclient.internal.xml.XmlElement

/** Ad data in a format other than VAST, named by [templateType], kept as its XML. */
internal data class CustomAdData(
    val templateType: String,
    val content: XmlElement?,
)
