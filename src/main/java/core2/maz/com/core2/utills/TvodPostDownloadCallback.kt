package core2.maz.com.core2.utills

import androidx.fragment.app.FragmentActivity
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.responsemodel.GetDownloadsModel
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.offline.DownloadVideo
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.themes.downloads.PostDownloadCallback

/**
 * Answer of recording a started download on the TVOD server. When the server refuses it (an
 * error, or the item's cid in the error list) the local download is removed and the user told;
 * otherwise the downloads list is read again.
 */
class TvodPostDownloadCallback(private val menu: Menu, private val fragmentActivity: FragmentActivity) : PostDownloadCallback {

    override fun onPostDownloadFailed(error: String) {
        removeDownload()
        UiUtil.showAlertDialog(fragmentActivity, error, false, "")
    }

    override fun onPostDownloadSuccess(success_list: List<String>?, error_list: List<String>?) {
        if (error_list != null && error_list.contains(menu.cid)) {
            removeDownload()
            UiUtil.showAlertDialog(fragmentActivity, fragmentActivity.getString(R.string.kNotAvailableForDownloadBody), false, "")
            return
        }
        TvodApiManager.getDownloadsList(
            GetDownloadsModel(PersistentManager.getSignatureInfo().locale_id, getAppLanguage(PersistentManager.getSignatureInfo()), 1)
        )
    }

    private fun removeDownload() {
        DownloadVideo(fragmentActivity, menu.identifier ?: "", menu.contentUrl ?: "").deleteFile()
    }
}
