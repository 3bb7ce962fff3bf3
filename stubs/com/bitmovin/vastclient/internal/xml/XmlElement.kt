// Stand-in for the Bitmovin player SDK's VAST client (not served by any registry here): a parsed XML element.
package com.bitmovin.vastclient.internal.xml

internal data class XmlElement(
    val name: String,
    val attributes: Map<String, String>,
    val children: List<XmlElement>,
    val text: String?,
)
