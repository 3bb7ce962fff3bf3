/*
 * One page of saved items: a required list plus a flag marking the final page.
 */
package core2.maz.com.core2.features.tvod.model.responseModel

import core2.maz.com.core2.data.api.responsemodel.SaveArticleResponseModel

data class SavedItemsResponseModel(
    val data : ArrayList<SaveArticleResponseModel>,
    val last_page : Boolean
)
