/*
 * Stream progress request body with content ids, progress, locale and a first_play flag.
 */
package core2.maz.com.core2.features.tvod.model.requestModel

/**
 * Has no app_id or key; pcid and cid default to null.
 */
data class SaveStreamRequestModel(
    val pcid: String? = null,
    val cid: String? = null,
    val progress: Int,
    var locale_id: Int,
    var language: String? = null,
    var platform: String? = null,
    var first_play: Boolean
)
