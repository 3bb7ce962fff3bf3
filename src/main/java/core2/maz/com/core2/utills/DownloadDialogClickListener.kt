/*
 * Holds a download with its host activity and menu item, and passes them to onDownloadClick with
 * the clicked dialog and button index whenever a dialog button is pressed.
 */
package core2.maz.com.core2.utills

import android.content.DialogInterface

import androidx.fragment.app.FragmentActivity

import core2.maz.com.core2.data.api.responsemodel.Download
import core2.maz.com.core2.data.model.Menu

class DownloadDialogClickListener(
    private val download: Download,
    private val activity: FragmentActivity,
    private val menu: Menu
) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        onDownloadClick(download, activity, menu, dialog, which)
    }
}
