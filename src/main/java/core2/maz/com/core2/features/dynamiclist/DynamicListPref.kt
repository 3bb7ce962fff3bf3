package core2.maz.com.core2.features.dynamiclist

/**
 * A dynamic list section the user has (history, continue watching, favourites): the section's
 * identifier, the cid its content is fetched by, and its catalog naming the kind of list.
 */
data class DynamicListPref(
    val identifier: String?,
    val cid: String?,
    val catalog: String?
)
