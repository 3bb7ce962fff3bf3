/*
 * Stream progress request body that, unlike SaveStreamRequestModel, also carries app_id and key.
 */
package core2.maz.com.core2.features.tvod.model.requestModel

/**
 * key has no default, so every caller must pass it.
 */
data class SaveAnonymousStreamRequestModel(
    val app_id: Int,
    val pcid: String? = null,
    val cid: String? = null,
    val progress: Int,
    var locale_id: Int,
    var language: String? = null,
    var platform: String? = null,
    val key: String,
    var first_play: Boolean
)
