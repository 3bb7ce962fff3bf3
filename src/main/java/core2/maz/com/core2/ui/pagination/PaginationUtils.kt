/*
 * Fetches paged item feeds from the TVOD connect API and merges each page into AppFeedManager's
 * shared maps: parentMap, myMap, keyHashMap, perPageApiCallCount and pageNumMap. getFirstPageFeed
 * loads page 1 through saveItemFeedResponse, getPageItemFeed loads later pages through
 * savePageItemFeedResponse, and getDeeplinkItemFeed walks pages until a target identifier shows
 * up. perPageApiCallCount holds, per menu, the nested requests still pending.
 * savePageItemFeedResponse resets and raises that count, and checkIfPerPageParsingDone lowers it.
 * OnUpdatedItems.pageItems is called when no nested request is pending or when the count reaches
 * zero.
 */
package core2.maz.com.core2.ui.pagination

import android.util.Log

import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.AppFeedManager.checkIfFeedParsingDone
import core2.maz.com.core2.data.api.AppFeedManager.handleEmptyMenu
import core2.maz.com.core2.data.api.AppFeedManager.prepareMenuList
import core2.maz.com.core2.data.api.AppFeedManager.saveItemFeedResponse
import core2.maz.com.core2.data.api.responsemodel.CurrentPageInfo
import core2.maz.com.core2.data.api.responsemodel.ItemListResponseModel
import core2.maz.com.core2.data.api.responsemodel.ItemResponseModel
import core2.maz.com.core2.data.api.responsemodel.PerPageResponseModel
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.deeplink.DeepLinkUtils
import core2.maz.com.core2.features.tvod.TvodConnectAPICallback
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.AppUtils.isEmpty
import core2.maz.com.core2.utills.getAppLanguage

object PaginationUtils {
// ---------------------------------------- Updated Data----------------------------------------------------------

    @JvmStatic
    fun savePageItemFeedResponse(menu: Menu?, itemListResponseModel: ItemListResponseModel, lastPage: Boolean?, isRowScroll: Boolean?, onUpdatedItems: OnUpdatedItems?){

        val newMenuList = prepareMenuList(itemListResponseModel.items, null, false, false)

        val keys = ArrayList<String>()
        // The pending count for this menu starts again at zero for each page, so counts left from
        // an earlier page are dropped.
        AppFeedManager.perPageApiCallCount[menu?.identifier] = 0

        // Each item is linked to this menu in parentMap and its identifier is queued to be
        // appended to the menu's key list.
        for (menuItem in newMenuList) {
            AppFeedManager.parentMap[menuItem.identifier] = menu?.identifier

            keys.add(menuItem.identifier)
            if (menuItem.type != null && (menuItem.type.equals("menu", ignoreCase = true) || menuItem.type.equals("fake", ignoreCase = true))) {
                // A nested menu gets its own feed fetched only on a non-row-scroll load of a
                // three-level layout. In any other case it is just stored in myMap.
                if(isRowScroll==false && isThreeLevelLayout(menu)) {
                    val menus = ArrayList<Menu>()
                    menus.add(menuItem)
                    // Each nested fetch adds one to the pending count so the page callback waits
                    // for it. The count was set to zero above, so the increment never meets null
                    // here.
                    AppFeedManager.perPageApiCallCount[menu?.identifier] = AppFeedManager.perPageApiCallCount[menu?.identifier]?.plus(1)

                    AppFeedManager.handleItemFeed(menus, false, menu, lastPage, newMenuList,  onUpdatedItems )
                }
                else {
                    AppFeedManager.myMap[menuItem.identifier] = menuItem
                }
            } else {
                AppFeedManager.myMap[menuItem.identifier] = menuItem
                AppFeedManager.prepareLockedItemList(menuItem)
            }
        }
        // New identifiers are appended to any existing list, so pages build up in order. For
        // example, a stored [a, b] plus a page with [c] gives [a, b, c]. Duplicates are not
        // filtered.
        var key: ArrayList<String>? = AppFeedManager.keyHashMap[menu?.identifier]

        // A missing or empty list is replaced by a fresh one, so the append below never meets
        // null.
        if (isEmpty(key)) {
            key = ArrayList()
        }
        key!!.addAll(keys)

        AppFeedManager.keyHashMap[menu?.identifier] = key
        AppFeedManager.prepareLockedItemList(menu)


        // When no nested fetch was started, the page is reported at once; a null lastPage is sent
        // as false. Otherwise checkIfPerPageParsingDone reports it when the last nested request
        // finishes.
        if(AppFeedManager.perPageApiCallCount[menu?.identifier] == 0) {
            onUpdatedItems?.pageItems(newMenuList, lastPage?:false)
        }

    }


    @JvmStatic
    fun saveDeeplinkItemFeedResponse(activity: MainActivity?, url: String?, menu: Menu, itemListResponseModel: ItemListResponseModel, findItem:String, pageNum:Int, lastPage: Boolean?){

        val newMenuList = prepareMenuList(itemListResponseModel.items, null, false, false)

        val keys = ArrayList<String>()
        // Records whether the deep-link target identifier appears on this page.
        var found = false
        for (menuItem in newMenuList) {
            AppFeedManager.parentMap[menuItem.identifier] = menu.identifier

            keys.add(menuItem.identifier)
            if(menuItem.identifier == findItem){
                found = true
            }
            // Both branches store the item in myMap; only items that are not menus also get
            // locked-list preparation.
            if (menuItem.type != null && (menuItem.type.equals("menu", ignoreCase = true) || menuItem.type.equals("fake", ignoreCase = true))) {
                AppFeedManager.myMap[menuItem.identifier] = menuItem
            } else {
                AppFeedManager.myMap[menuItem.identifier] = menuItem
                AppFeedManager.prepareLockedItemList(menuItem)
            }
        }
        var key: ArrayList<String>? = AppFeedManager.keyHashMap[menu.identifier]
        if (isEmpty(key)) {
            key = ArrayList()
        }
        key!!.addAll(keys)
        AppFeedManager.keyHashMap[menu.identifier] = key

        AppFeedManager.prepareLockedItemList(menu)


        // Once the target is found, the deep link is handled. Otherwise the next page is requested
        // only when lastPage is exactly false. For a target on page 3, pages 1 and 2 recurse and
        // page 3 opens the link. A null or true lastPage ends the search silently.
        if(found){
           DeepLinkUtils.handleDeeplink(activity, url)
        }
        else if(lastPage==false){
           getDeeplinkItemFeed(activity, url, menu,findItem, pageNum+1)

        }

    }
//    ---------------------------------------- 1st Page Data ----------------------------------------------------------

    @JvmStatic
    fun getFirstPageFeed(menu: Menu, url: String, isRefresh: Boolean, pageParent: Menu?, lastPage: Boolean, menusList: ArrayList<Menu>?, onUpdatedItems: OnUpdatedItems?) {
        // The stored signature supplies the locale id and, through getAppLanguage, the language
        // for the request.
        val signatureResponseModel: SignatureResponseModel = PersistentManager.getSignatureInfo()
        val lang: String? = getAppLanguage(signatureResponseModel)


        TvodConnectAPIClient.getRequest().getPerPageItems(signatureResponseModel.locale_id,
            lang,
            AppConfig.AppId,
            AppConfig.TVOD_API_KEY,
            menu.identifier, 1).enqueue(object : TvodConnectAPICallback<PerPageResponseModel>() {
            override fun onSuccess(perPageResponseModel: PerPageResponseModel?) {
                // The safe cast turns content that is not an ArrayList into a null list inside
                // ItemListResponseModel.
                if(!isEmpty(perPageResponseModel?.content)) {

                    saveItemFeedResponse( menu, pageParent,  lastPage, menusList, onUpdatedItems, ItemListResponseModel(perPageResponseModel?.content  as? ArrayList<ItemResponseModel>), isRefresh )
                }
                else{
                    // An empty first page still counts as a finished request for its page parent,
                    // so the parent's pending count keeps falling.
                    handleEmptyMenu(menu.identifier, perPageResponseModel?.content)
                    if( pageParent!=null){
                        checkIfPerPageParsingDone(pageParent,lastPage, menusList, onUpdatedItems)
                    }
                }
                // A top-level request with no page parent reports to the global parse check after
                // any successful response, empty or not.
                if(pageParent == null){
                    checkIfFeedParsingDone()
                }
            }

            // Failed and unauthorized requests still count as finished, so a pending count is not
            // left waiting on them.
            override fun onError(error: String) {
                checkIfRequestParsingDone(pageParent, lastPage, menusList, onUpdatedItems)
            }

            override fun onAuthorizationFailed() {
                checkIfRequestParsingDone(pageParent, lastPage, menusList, onUpdatedItems)
            }
        })
    }

//  -----------------------Utils----------------------------

    /**
     * A finished request counts down its page parent's pending requests or, for a top-level menu
     * (no page parent), reports to the global parse check.
     */
    @JvmStatic
    fun checkIfRequestParsingDone(pageParent: Menu?, lastPage: Boolean?, menusList: ArrayList<Menu>?, onUpdatedItems: OnUpdatedItems?) {
        if (pageParent == null) {
            checkIfFeedParsingDone()
        } else {
            checkIfPerPageParsingDone(pageParent, lastPage, menusList, onUpdatedItems)
        }
    }

    @JvmStatic
    fun checkIfPerPageParsingDone( parent: Menu, lastPage: Boolean?, menusList: ArrayList<Menu>?, onUpdatedItems: OnUpdatedItems?) {
        // A menu with no recorded count is treated as having zero pending requests.
        var callCount = AppFeedManager.perPageApiCallCount[parent.identifier]
        if(callCount==null){
            callCount = 0
        }
        Log.d("checkIfPerPageParsingDone: ", "checkIfPerPageParsingDone: $callCount")
        // Calls that arrive when the count is already zero change nothing and report nothing. For
        // example, a count of 2 drops to 1 on the first call; the second call drops it to 0 and
        // sends menusList to pageItems.
        if(callCount>0) {
            callCount -= 1
            AppFeedManager.perPageApiCallCount[parent.identifier] = callCount
            if (callCount == 0) {
                onUpdatedItems?.let { it.pageItems(menusList, lastPage?:false) }
            }
        }
    }


    @JvmStatic
    fun isThreeLevelLayout(menu: Menu?): Boolean {
        // Apps that are not TVOD apps treat every menu as three-level.
        if(!AppConstants.isTvodApp()){
            return true
        }

        // A null or empty menu or layout gives false. Otherwise the layout must match one of five
        // names, ignoring case.
        if(!AppUtils.isEmpty(menu)&&!isEmpty(menu?.layout)){
            val layout = menu?.layout
            return layout.equals("videoGrid", true) || layout.equals("hero", true) || layout.equals("series", true)|| layout.equals("epg", true)|| layout.equals("epglist", true)
        }
        return false
    }

    @JvmStatic
    fun getPageItemFeed(menu: Menu?, pageNum:Int, isRowScroll: Boolean?, onUpdatedItems: OnUpdatedItems?) {
        val signatureResponseModel: SignatureResponseModel = PersistentManager.getSignatureInfo()
        val lang: String? = getAppLanguage(signatureResponseModel)

        TvodConnectAPIClient.getRequest().getPerPageItems(signatureResponseModel.locale_id,
            lang,
            AppConfig.AppId,
            AppConfig.TVOD_API_KEY,
            menu?.identifier, pageNum).enqueue(object : TvodConnectAPICallback<PerPageResponseModel>() {
            override fun onSuccess(perPageResponseModel: PerPageResponseModel?) {
                // Page info is recorded before the content is checked, so an empty page still
                // updates the current page number and the last-page flag.
                AppFeedManager.pageNumMap[menu?.identifier] = CurrentPageInfo(pageNum, perPageResponseModel?.last_page)

                if(!isEmpty(perPageResponseModel?.content)) {

                    savePageItemFeedResponse(menu, ItemListResponseModel(perPageResponseModel?.content  as? ArrayList<ItemResponseModel>),  perPageResponseModel?.last_page, isRowScroll, onUpdatedItems)
                }
                else{
                    // An empty page reports an empty list with the server's last-page flag,
                    // defaulting to false.
                    onUpdatedItems?.let { it.pageItems(ArrayList(), perPageResponseModel?.last_page ?: false) }

                }
            }

            override fun onError(error: String) {
                // Errors report an empty list that is not marked as the last page.
                onUpdatedItems?.let { it.pageItems(ArrayList(), false) }
            }

            override fun onAuthorizationFailed() {
                onUpdatedItems?.let { it.pageItems(ArrayList(), false) }
            }
        })
    }


    @JvmStatic
    fun getDeeplinkItemFeed( activity: MainActivity?, url: String?, menu: Menu, findItem: String, pageNum: Int) {
        val signatureResponseModel: SignatureResponseModel = PersistentManager.getSignatureInfo()
        val lang: String? = getAppLanguage(signatureResponseModel)

        TvodConnectAPIClient.getRequest().getPerPageItems(signatureResponseModel.locale_id,
            lang,
            AppConfig.AppId,
            AppConfig.TVOD_API_KEY, menu.identifier, pageNum).enqueue(object : TvodConnectAPICallback<PerPageResponseModel>() {
            override fun onSuccess(perPageResponseModel: PerPageResponseModel?) {

                // Empty content, errors and authorization failures all end the deep-link search
                // without any callback or navigation.
                if(!isEmpty(perPageResponseModel?.content)) {

                    saveDeeplinkItemFeedResponse( activity, url,  menu, ItemListResponseModel(perPageResponseModel?.content  as? ArrayList<ItemResponseModel>), findItem, pageNum, perPageResponseModel?.last_page)
                }
            }

            override fun onError(error: String) {

            }

            override fun onAuthorizationFailed() {

            }
        })
    }



}
