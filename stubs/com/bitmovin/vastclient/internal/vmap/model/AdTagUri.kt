// Stand-in for the Bitmovin player SDK's VAST client (not served by any registry here): the AdTagURI of a VMAP ad source.
package com.bitmovin.vastclient.internal.vmap.model

/** [templateType] names the format the [uri] answers with, e.g. "vast3". */
internal data class AdTagUri(
    val templateType: String,
    val uri: String,
)
