package core2.maz.com.core2.features.tvod.model.requestModel

/**
 * Body of the call that adds an item to the user's saved list.
 */
data class SaveItemRequestModel(
    val cid: String,
    val locale_id: Int,
    val language: String
)
