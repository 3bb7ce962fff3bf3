/*
 * Archives menu items for offline use on a background coroutine. Each item that has no folder
 * under the external Archive directory is handed to AppUtils, which saves it as an image or an
 * article. It is skipped when its auto-cached file already exists, and isSingleArticle is passed
 * through for articles.
 */
package core2.maz.com.core2.utills.asynctasks

import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.utills.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class SaveOfflineApiResult(private val saveItemList: ArrayList<Menu>, private val isSingleArticle: Boolean) {



    fun doInBackground() {
        GlobalScope.launch(Dispatchers.Default){
            // Loops over a copy of saveItemList, so changes made to the list during the loop do
            // not affect it.
            for (menu  in CopyOnWriteArrayList(saveItemList)) {
                val folderOnExternalDirectory = "${FileManager.getFolderOnExternalDirectory("Archive")}${File.separator}${menu.identifier}";
                // Skip items already archived
                if(!File(folderOnExternalDirectory).exists()) {
                    // Types are compared case-insensitively; items that are neither image nor
                    // article are ignored.
                    if ("image".equals(menu.type, ignoreCase = true) && !AppUtils.getAutoCachedImageFile(menu).exists()) {
                        AppUtils.saveImageForOffline(menu)
                    } else if ("article".equals(menu.type, ignoreCase = true) && !AppUtils.getAutoCachedArticleFile(menu).exists()) {
                        AppUtils.savedArticleForOffline(menu, isSingleArticle)
                    }

                }


            }
        }
    }


}
