// Stand-in for the NPAW analytics plugin (not served by any registry here): the base of the adapters that follow ads.
package com.npaw.analytics.video.ads

abstract class AdAdapter(val insertionType: InsertionType) {
    enum class InsertionType {
        CLIENT_SIDE,
    }
}
