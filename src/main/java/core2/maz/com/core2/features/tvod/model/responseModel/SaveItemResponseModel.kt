package core2.maz.com.core2.features.tvod.model.responseModel

/**
 * Answer of the save item call.
 */
data class SaveItemResponseModel(
    val success: Boolean? = null,
    val error: String? = null
)
