package core2.maz.com.core2.ui.themes.downloads

/**
 * Result of posting a started TVOD download to the server. The lists hold the cids the server
 * accepted and refused.
 */
interface PostDownloadCallback {
    fun onPostDownloadSuccess(success_list: List<String>?, error_list: List<String>?)

    fun onPostDownloadFailed(error: String)
}
