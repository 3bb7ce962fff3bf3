/*
 * A page of stream entries, a last-page flag and a non-null error string.
 */
package core2.maz.com.core2.features.tvod.model.responseModel

data class StreamResponseModel(
    val data:ArrayList<StreamList>,
    val last_page : Boolean,
    val error:String
)
