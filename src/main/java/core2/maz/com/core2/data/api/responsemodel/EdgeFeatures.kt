/*
 * Carries a nullable feed version string and per-page count, both read-only.
 */
package core2.maz.com.core2.data.api.responsemodel

data class EdgeFeatures(
    val item_feed_version: String?,
    val item_feed_per_page: Int?,
)
