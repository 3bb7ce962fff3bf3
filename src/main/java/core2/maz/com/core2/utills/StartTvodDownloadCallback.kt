/*
 * Handles the result of posting a TVOD download. When posting fails, or the server lists this
 * item's cid among the errors, it deletes the menu item's local file through DownloadVideo.
 * Otherwise it refreshes the downloads list using the stored signature's locale and app language.
 */
package core2.maz.com.core2.utills

import androidx.fragment.app.FragmentActivity

import core2.maz.com.core2.data.api.responsemodel.GetDownloadsModel
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.offline.DownloadVideo
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.themes.downloads.PostDownloadCallback

class StartTvodDownloadCallback(private val menu: Menu, private val fragmentActivity: FragmentActivity) : PostDownloadCallback {
    override fun onPostDownloadFailed(error: String) {
         val download = DownloadVideo(
            fragmentActivity,
            menu.identifier, menu.contentUrl
        )
        download.deleteFile()
    }

    override fun onPostDownloadSuccess(
        success_list: List<String>?,
        error_list: List<String>?
    ) {
        // A null or empty error list, or one without this cid, is treated as success.
        if (error_list != null){
            if(error_list.isNotEmpty()){
                if(error_list.contains(menu.cid)){
                    val download = DownloadVideo(
                        fragmentActivity,
                        menu.identifier, menu.contentUrl
                    )
                    download.deleteFile()
                    return
                }
            }
        }
        TvodApiManager.getDownloadsList(GetDownloadsModel(PersistentManager.getSignatureInfo().locale_id,getAppLanguage(PersistentManager.getSignatureInfo()),userId =  1))
    }
}
