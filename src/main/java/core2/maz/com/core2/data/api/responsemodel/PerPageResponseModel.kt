/*
 * One page of item content plus a nullable last_page flag.
 */
package core2.maz.com.core2.data.api.responsemodel

data class PerPageResponseModel(
    val content: List<ItemResponseModel>?,
    val last_page: Boolean?
)
