// Stand-in for the Bitmovin analytics collector (not served by any registry here): metadata sent with every sample.
package com.bitmovin.analytics.api

class DefaultMetadata(
    val customUserId: String?,
    val customData: CustomData,
)
