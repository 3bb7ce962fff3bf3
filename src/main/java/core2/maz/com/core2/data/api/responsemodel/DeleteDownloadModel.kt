/*
 * Groups a cids list with delete_all, locale_id and language fields; locale_id defaults to
 * Int.MIN_VALUE rather than null.
 */
package core2.maz.com.core2.data.api.responsemodel

data class DeleteDownloadModel(
    var cids: MutableList<String>? = null,
    var delete_all: Boolean? = false,
    var locale_id: Int? = Int.MIN_VALUE,
    var language: String? = null
)
