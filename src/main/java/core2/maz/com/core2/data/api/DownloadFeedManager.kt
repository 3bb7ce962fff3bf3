/*
 * Keeps the app's downloads feed: it turns a downloads response into a three-level Menu tree,
 * saves that tree as JSON in the private file downloadedFeed.txt, and flattens saved trees into a
 * shared list of download items. saveDownloadsListResponse drives the write path. prepareContents
 * first reads the old file and merges in old entries that are missing from the response, flagged
 * as unavailable. The result is then serialized with Gson, written over the file, and an
 * "action_new_items" local broadcast is sent. readDownloadsList reads that file back. The two
 * generate methods clear and refill downloadItemsList, which getDownloadItemsList and
 * getIndexOfMenuInDownloads read; the clicked section is held apart for callers to set and read.
 */
package core2.maz.com.core2.data.api

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.data.api.responsemodel.ArticleCoverModel
import core2.maz.com.core2.data.api.responsemodel.GetDownloadsModelResponse
import core2.maz.com.core2.data.api.responsemodel.ItemResponseModel
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.isDownloadedFileExpired
import core2.maz.com.core2.utills.logDownloadedItemPlayback

import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter


/**
 * A singleton, so downloadItemsList and clickedMenuDownloadSection are one process-wide state seen
 * by every caller.
 */
object DownloadFeedManager {
    /**
     * Flat list built by the generate methods. It starts empty from init and becomes null only
     * through setDownloadItemsList(null); the generate methods then create a new list.
     */
    private var downloadItemsList: ArrayList<Menu>? = null
    // A field, so Kotlin callers read it directly next to the Java-style accessors below.
    @JvmField
    var clickedMenuDownloadSection: Menu? = null
    init {
        downloadItemsList = ArrayList()
    }

    fun getClickedMenuDownloadSection(): Menu? {
        return clickedMenuDownloadSection
    }

    fun setClickedMenuDownloadSection(clickedMenuDownloadSection: Menu?) {
        // Qualified with the object name because the parameter shadows the field.
        DownloadFeedManager.clickedMenuDownloadSection = clickedMenuDownloadSection
    }

    // Items saved earlier but missing from the new response are kept and flagged as unavailable in this region
    private fun prepareContents(downloadsModelResponse: GetDownloadsModelResponse?, downloadFeedMenuList: ArrayList<Menu>): ArrayList<Menu> {
        // Builds new Menus level by level into downloadFeedMenuList. The list must start empty,
        // because response entry i is reached as downloadFeedMenuList[i]. A null response skips
        // everything, so the list comes back as it was passed. Example: the saved file holds
        // top-level A (cid a) and B (cid b), and the response holds only A; the result is a fresh
        // A followed by the saved B with isNotAvailableInYourRegion set.
        downloadsModelResponse?.let { response ->
            val dbPreviousContents: ArrayList<Menu>? = readDownloadsList()
            // Top-level items are matched by cid, in the final loop of this method.
            val cidList = ArrayList<String?>()
            response.content?.let { contents ->
                if(contents.isNotEmpty()) {
                    for(i in contents.indices) {
                        cidList.add(contents[i].cid)
                        downloadFeedMenuList.add(prepareMenuList(contents[i]))
                        contents[i].contents?.let {
                            if (it.isNotEmpty()) {
                                // The child list is created only when the response item has at
                                // least one child; otherwise the Menu keeps whatever menus value
                                // it was built with.
                                downloadFeedMenuList[i].menus = ArrayList()
                                // Second-level items are matched by identifier, not cid.
                                val identifierList = ArrayList<String?>()
                                for(j in it.indices) {
                                    identifierList.add(it[j].identifier)
                                    // The new child is appended at index j, which the third-level
                                    // code below reads back with get(j).
                                    downloadFeedMenuList[i].menus?.add(prepareMenuList(it[j], downloadFeedMenuList[i]))
                                    it[j].contents?.let { innerContents ->
                                        if (innerContents.isNotEmpty()) {
                                            downloadFeedMenuList[i].menus?.get(j)?.menus = ArrayList()
                                            // Third-level items are matched by cid, and only
                                            // against the children of this one second-level item.
                                            val cidList1 = ArrayList<String?>()
                                            for(k in innerContents.indices) {
                                                cidList1.add(innerContents[k].cid)
                                                downloadFeedMenuList[i].menus?.get(j)?.menus?.add(
                                                    prepareMenuList(innerContents[k], downloadFeedMenuList[i].menus?.get(j)) )
                                            }
                                            // Searches the second level under every saved
                                            // top-level item, not only the matching parent, for an
                                            // entry with this identifier. Any of its saved
                                            // children missing from cidList1 are appended after
                                            // the new ones and flagged. This runs only when the
                                            // response gave this item at least one child.
                                            dbPreviousContents?.forEach { menu1 ->
                                                menu1?.menus?.forEach { menu2 ->
                                                    if(menu2?.menus != null && menu2.identifier == it[j].identifier) {
                                                        menu2.menus?.forEach { menu3 ->
                                                            if(menu3 != null && !cidList1.contains(menu3.cid)) {
                                                                menu3.isNotAvailableInYourRegion = true
                                                                downloadFeedMenuList[i].menus?.get(j)?.menus?.add(menu3)
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // The saved top-level entry is matched by identifier here, but by
                                // cid in the final loop. Only saved second-level items that have
                                // their own child list are carried over; those without one are
                                // left out. This runs only when the response item has at least one
                                // child.
                                dbPreviousContents?.forEach { menu ->
                                    if(menu?.menus != null && menu.identifier == contents[i].identifier) {
                                        menu.menus?.forEach { menu1 ->
                                            if(menu1 != null && menu1.menus != null && !identifierList.contains(menu1.identifier)) {
                                                menu1.isNotAvailableInYourRegion = true
                                                downloadFeedMenuList[i].menus?.add(menu1)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Runs whenever the response is non-null, even with null or empty content, so an empty
            // response keeps every saved top-level item, all flagged. Carried items are appended
            // after the loop, so index i above still lines up with contents[i].
            dbPreviousContents?.forEach {
                if(it != null && !cidList.contains(it.cid)) {
                    // The flag lasts only while the item stays missing: an item that comes back is
                    // rebuilt by prepareMenuList as a new Menu, and that method never sets this
                    // flag.
                    it.isNotAvailableInYourRegion = true
                    downloadFeedMenuList.add(it)
                }
            }
        }
        return downloadFeedMenuList
    }

    private fun writeDownloadsListToFile(downloadsModelResponse: String) {
        // Written before the caller carries on, so the broadcast in saveDownloadsListResponse
        // finds the new text and lists written one after another land in that order. Write errors
        // are only printed.
        try {
            // MODE_PRIVATE replaces the whole file rather than appending, so after a successful
            // write it holds only this JSON text; use closes the writer, which also flushes it.
            OutputStreamWriter(MyApplication.getAppContext().openFileOutput("downloadedFeed.txt", Context.MODE_PRIVATE)).use { outputStreamWriter -> outputStreamWriter.write(downloadsModelResponse) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies the response item's fields onto a new Menu. Several optional fields (tocCustomUrl,
     * description, subtitle, pdfUrl, label, hpubInfo, hpubUrl, sourceUrl, logo and downloadUrl)
     * are set only when non-null, so Menu's own values stay otherwise.
     */
    private fun prepareMenuList(itemResponse: ItemResponseModel, parentMenu: Menu? = null): Menu {
        val menu = Menu()
        menu.contentUrl = itemResponse.items
        menu.isDefault=itemResponse.isDefault
        menu.isTabletDefault=itemResponse.isTabletDefault
        // Cover image fields are set only when the item has a cover; the news branch below may
        // overwrite them.
        itemResponse.articleCoverModel?.let {
            menu.image = it.url
            menu.setImageAltTag(it.imageAltTag)
            menu.height = it.height
            menu.width = it.width
            menu.sizes = it.sizes
        }
        menu.modified=itemResponse.modified
        menu.action=itemResponse.action
        menu.value=itemResponse.value
        menu.placeholder=itemResponse.placeholder
        menu.placeholderValue=itemResponse.placeholderValue
        menu.icon=itemResponse.icon
        menu.isSpecial=itemResponse.isSpecial
        menu.isRegisterWall=itemResponse.isRegisterWall
        menu.mazIDSectionType=itemResponse.mazIDSectionType
        menu.bannerId=itemResponse.bannerId
        menu.coverDate=itemResponse.coverDate
        menu.customUrl=itemResponse.customUrl
        menu.isLastViewed=itemResponse.isLastViewed
        menu.isLocked=itemResponse.isLocked
        menu.isShowVideoDownload=itemResponse.isShowVideoDownload
        menu.shareLinkUrl=itemResponse.shareLinkUrl
        menu.layout=itemResponse.layout
        menu.layoutPattern=itemResponse.layoutPattern
        menu.thumbOrientation=itemResponse.thumbOrientation
        menu.isHideTitle=itemResponse.isHideTitle
        menu.isDisplayFeaturedHeader=itemResponse.isDisplayFeaturedHeader
        menu.duration=itemResponse.duration
        menu.epgId=itemResponse.epgId
        menu.isSupporttimezone=itemResponse.isSupporttimezone
        menu.epgName=itemResponse.epgName
        menu.cuepoints=itemResponse.cuepoints
        menu.epgStartTime=itemResponse.epgStartTime
        menu.epgEndTime=itemResponse.epgEndTime
        menu.published=itemResponse.published
        menu.type=itemResponse.type
        menu.allowDownload=itemResponse.allowDownload
        menu.catalog=itemResponse.catalog
        menu.setCountryGroupId(itemResponse.countryGroupId)
        menu.title=itemResponse.title
        menu.setShareable(itemResponse.isShareable)
        menu.setShareLink(itemResponse.isShareLink)
        menu.showAd=itemResponse.isShowAd
        menu.showVideoAd=itemResponse.isShowVideoAd
        menu.showContent=itemResponse.isShowContent
        menu.showCover=itemResponse.isShowCover
        menu.showHome=itemResponse.isShowHome
        menu.isWebViewDefault=itemResponse.isWebViewDefault
        menu.hpubModified=itemResponse.hpubModified
        menu.showDownload=itemResponse.isShowDownLoad
        menu.spotxKvp=itemResponse.spotxKvp
        menu.googleAdsKvp=itemResponse.googleAdsKvp
        menu.videoAdsKvp=itemResponse.videoAdsKvp
        menu.autoCaching=itemResponse.isAutoCaching
        menu.setLiveStreamProvider(itemResponse.liveStreamProvider)
        menu.setLiveFeedImage(itemResponse.liveFeedImage)
        menu.closedCaptions=itemResponse.closedCaptions
        menu.role=itemResponse.role
        menu.seasonNum=itemResponse.seasonNum
        menu.episodeNum=itemResponse.episodeNum
        menu.copyright=itemResponse.copyright
        menu.rating=itemResponse.rating
        menu.countryRatings=itemResponse.countryRatings
        menu.genre=itemResponse.genre
        menu.category=itemResponse.category
        menu.showInterstitial=itemResponse.showInterstitial
        menu.duration=itemResponse.duration
        menu.videoAdTag=itemResponse.videoAdTag
        menu.trailer=itemResponse.trailer
        menu.bundleTokens=itemResponse.bundleTokens
        menu.previewType=itemResponse.previewType
        menu.badgeIds=itemResponse.badgeIds
        // Preview image fields come from their own model and are set only when it is present.
        itemResponse.previewImage?.let {
            menu.setPreviewImage(it.url)
            menu.setPreviewAltTag(it.imageAltTag)
            menu.previewHeight=it.height
            menu.setPreviewWidth(it.width)
            menu.previewSizes=it.sizes
        }
        if (itemResponse.tocCustomUrl!=null){
            menu.tocCustomUrl=itemResponse.tocCustomUrl
        }
        // The response's description is stored as the menu's summary.
        if (itemResponse.getDescription()!=null){
            menu.setSummary(itemResponse.getDescription())
        }
        if (itemResponse.subtitle!=null){
            menu.subtitle=itemResponse.subtitle
        }
        if (itemResponse.pdfUrl!=null){
            menu.pdfUrl=itemResponse.pdfUrl
        }
        menu.setPadIsDefaultPDFView(itemResponse.isPadIsDefaultPDFView)
        menu.setPhoneIsDefaultPDFView(itemResponse.isPhoneIsDefaultPDFView)
        if (itemResponse.label!=null){
            menu.label=itemResponse.label
        }
        menu.identifier=itemResponse.identifier
        menu.cid=itemResponse.cid
        menu.countries=itemResponse.countries
        if (itemResponse.hpubInfo!=null){
            menu.hpubInfo=itemResponse.hpubInfo
        }
        if (itemResponse.hpubUrl!=null){
            menu.hpubUrl=itemResponse.hpubUrl
        }
        if (itemResponse.sourceUrl!=null){
            menu.sourceUrl=itemResponse.sourceUrl
        }
        menu.blockCountries=itemResponse.blockCountries
        menu.contentNavBarTitleType=itemResponse.contentNavBarTitleType
        if (itemResponse.logo!=null){
            menu.logo=itemResponse.logo
        }
        menu.sectionName=itemResponse.sectionName
        if (itemResponse.downloadUrl!=null){
            menu.downloadUrl=itemResponse.downloadUrl
        }
        // For story items whose aType is "news" in any letter case, the summary replaces the
        // title. The summary cover replaces the url, alt tag, height and width, while sizes keep
        // the article cover's value.
        if(itemResponse is StoryResponseModel) {
            val responseModel: StoryResponseModel = itemResponse
            if (responseModel.getaType() != null && responseModel.getaType().equals("news", ignoreCase = true)) {
                if (responseModel.summary != null) {
                    menu.title=responseModel.summary
                }
                if (responseModel.summaryCover != null) {
                    menu.setImage(responseModel.summaryCover.url)
                    menu.setImageAltTag(responseModel.summaryCover.imageAltTag)
                    menu.height=responseModel.summaryCover.height
                    menu.setWidth(responseModel.summaryCover.width)
                }
            }
        }
        menu.previewAudio=itemResponse.previewAudio
        menu.previewInfo=itemResponse.previewInfo
        menu.expires_at=itemResponse.expires_at
        menu.setMature(itemResponse.isMature)
        // AppFeedManager.getMenuAccess converts the raw access value before it is stored.
        menu.setMenuAccess(AppFeedManager.getMenuAccess(itemResponse.access))

        // The preview cover's fields are written through menu.previewInfo, assigned from the same
        // response a few lines up. The null checks in this condition guard the !! uses.
        if (itemResponse.previewInfo != null && itemResponse.previewInfo!!.cover != null) {
            val cover: ArticleCoverModel = itemResponse.previewInfo!!.cover
            menu.previewInfo?.setImage(cover.url)
            menu.previewInfo?.setImageAltTag(cover.imageAltTag)
            menu.previewInfo?.setHeight(cover.height)
            menu.previewInfo?.setWidth(cover.width)
            menu.previewInfo?.setSizes(cover.sizes)
        }
        return menu
    }

    fun getDownloadItemsList(): ArrayList<Menu>? {
        return downloadItemsList
    }

    fun setDownloadItemsList(items: ArrayList<Menu>?) {
        downloadItemsList = items
    }

    /**
     * Series level: adds each child of every given menu, one level down. An item is kept when the
     * device is online, or when downloadStateMap holds its cid with value 1004; && binds tighter
     * than ||, so the map test forms one operand. Each kept item is logged through
     * logDownloadedItemPlayback with false.
     */
    fun generateDownloadItemMapSeriesLevel(menusList: ArrayList<Menu>?) {
        if (downloadItemsList == null) {
            downloadItemsList = ArrayList()
        }
        // Cleared in place, so a list obtained earlier from getDownloadItemsList sees the new
        // contents. A null menusList leaves it empty.
        downloadItemsList?.clear()

        menusList?.forEach{ menu ->
            menu?.menus?.forEach{ menu1 ->
                if (AppUtils.isInternetAvailableOnDevice() ||
                    AppFeedManager.downloadStateMap
                        ?.containsKey(menu1.cid) == true && AppFeedManager.downloadStateMap?.get(menu1.cid) == 1004
                ) {
                    downloadItemsList?.add(menu1)
                    logDownloadedItemPlayback(menu1?.cid, false)
                }
            }
        }
    }

    /**
     * Parent level: a menu with a child list contributes its grandchildren, taken only from
     * children that have their own list, so childless children add nothing. A menu without a child
     * list is added itself. The same online-or-1004 test applies, and each kept item is also
     * passed to isDownloadedFileExpired before it is logged.
     */
    fun generateDownloadItemMapParentLevel(menusList: ArrayList<Menu>?) {
        if (downloadItemsList == null) {
            downloadItemsList = ArrayList()
        }
        // Cleared in place, as at the series level, so earlier holders of the list see the rebuilt
        // contents.
        downloadItemsList?.clear()

        menusList?.forEach{ menu ->
            if((menu?.menus)!=null) {
                menu.menus?.forEach { menu1 ->
                    if((menu1?.menus)!=null) {
                        menu1.menus?.forEach{ menu2 ->
                            if (AppUtils.isInternetAvailableOnDevice() ||
                                (AppFeedManager.downloadStateMap != null
                                        && AppFeedManager.downloadStateMap
                                    ?.containsKey(menu2.cid) == true && AppFeedManager.downloadStateMap?.get(menu2.cid) == 1004)) {
                                downloadItemsList?.add(menu2)
                                isDownloadedFileExpired(menu2)
                                logDownloadedItemPlayback(menu2.cid, false)
                            }
                        }
                    }
                }
            } else {
                if (AppUtils.isInternetAvailableOnDevice() || (AppFeedManager.downloadStateMap != null
                            && AppFeedManager.downloadStateMap?.containsKey(menu?.cid) == true && AppFeedManager.downloadStateMap?.get(menu?.cid) == 1004)) {
                    menu?.let {
                        downloadItemsList?.add(it)
                        isDownloadedFileExpired(it)
                        logDownloadedItemPlayback(it.cid, false)
                    }
                }
            }
        }

    }

    /**
     * Joins the file's lines without separators, which suits the single-line JSON that a default
     * Gson writes. A missing file, a read error, blank text or a JSON error all end in null rather
     * than an exception.
     */
    fun readDownloadsList(): ArrayList<Menu>? {
        var ret: String? = null
        try {
            val inputStream: InputStream? = MyApplication.getAppContext().openFileInput("downloadedFeed.txt")
            if (inputStream != null) {
                val inputStreamReader = InputStreamReader(inputStream)
                val bufferedReader = BufferedReader(inputStreamReader)
                val stringBuilder = StringBuilder()
                var receiveString: String? = ""
                while (bufferedReader.readLine().also { receiveString = it } != null) {
                    stringBuilder.append(receiveString)
                }
                inputStream.close()
                ret = stringBuilder.toString()
            }
        } catch (e: FileNotFoundException) {
            Log.e("login activity", "File not found: $e")
        } catch (e: IOException) {
            Log.e("login activity", "Can not read file: $e")
        }
        var list: ArrayList<Menu>? = null
        if (!ret.isNullOrBlank()) {
            try {
                // TypeToken keeps the generic ArrayList<Menu> type, so Gson builds Menu objects
                // instead of maps.
                val listType = object : TypeToken<ArrayList<Menu>>() {}.type
                val parsed: List<Menu> = Gson().fromJson<List<Menu>>(ret, listType)
                // Copied into an ArrayList because fromJson is typed here as a plain List.
                list = ArrayList(parsed)
            } catch (e: Exception) {
                Log.e("readDownloadsList", "JSON parsing error: ${e.message}")
            }
        }
        return list
    }
    /**
     * Everything from merge to broadcast runs inside one try. An exception is only printed, and
     * then no broadcast is sent. Because writeDownloadsListToFile catches its own errors, a failed
     * write still leads to the broadcast.
     */
    fun saveDownloadsListResponse(downloadsModelResponse: GetDownloadsModelResponse?) {
        try {
            // A fresh empty list meets the need of prepareContents to start empty.
            val downloadFeedMenuList = prepareContents(downloadsModelResponse, arrayListOf())
            val gson = Gson()
            val writeData = gson.toJson(downloadFeedMenuList)
            writeDownloadsListToFile(writeData)
            saveDownloadsToCache()
        }catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Writes nothing itself; it only sends the "action_new_items" broadcast to receivers
     * registered with LocalBroadcastManager in this process.
     */
    fun saveDownloadsToCache() {
        // Broadcast the intent
        val intent = Intent("action_new_items")
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent)
    }

    /**
     * Uses List.indexOf, so it relies on Menu's equals and returns -1 when clickedMenu is not in
     * the list. The value 0 comes from a null list as well as from a match on the first item.
     */
    fun getIndexOfMenuInDownloads(clickedMenu: Menu?): Int {
        return if (downloadItemsList != null) {
            downloadItemsList?.indexOf(clickedMenu) ?: 0
        } else {
            0
        }
    }
}
