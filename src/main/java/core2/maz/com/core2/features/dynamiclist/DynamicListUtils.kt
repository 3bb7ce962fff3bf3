/*
 * Keeps per-user Menu lists for the favorite, watching, history and purchased catalogs, each keyed
 * by a cid, across three layers that must stay in step. The layers are the DynamicListPref set in
 * PersistentManager, an in-memory LinkedHashSet<Menu> per cid in CachingManager, and a JSON file
 * per cid in app-private storage. Add and remove calls walk every registered entry whose catalog
 * matches, change that cid's cached set, then pass it to saveDynamicListResponse. That method
 * merges, writes the file, reads it back into the cache and broadcasts "action_new_items". Server
 * refreshes go through callDynamicListForMenu to TvodApiManager, only once the user is
 * authenticated. A cid must be registered with addDynamicListCid before any add, remove or refresh
 * here can reach it.
 */
package core2.maz.com.core2.features.dynamiclist

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.feedrefresh.RefreshMazIdFeed
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.OnApiSuccessListener

import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object DynamicListUtils {

    @JvmField
    var isDynamicListAvailable = false

    /**
     * Catalog names are compared case-insensitively throughout, so "Favorite" and "FAVORITE" both
     * select the favorites list. These are vars, so reassigning one changes which catalog every
     * method here matches.
     */
    var FAVORITE_DYNAMIC_LIST = "favorite"
    var WATCHING_DYNAMIC_LIST = "watching"
    var HISTORY_DYNAMIC_LIST = "history"
    var PURCHASE_DYNAMIC_LIST = "purchased"

    /**
     * Set to true by addDynamicListCid once a favorites catalog is registered; nothing in this
     * object sets it back to false.
     */
    @JvmField
    var hasSaveSection: Boolean = false

    @JvmStatic
    fun addDynamicListCid(item: Menu?) {
        // checking if identifier and cid are not null or empty
        if (AppUtils.isEmpty(item?.identifier) || AppUtils.isEmpty(item?.cid)) {
            // Without both identifier and cid there is nothing to key the list by, so nothing is
            // stored and hasSaveSection is left as it was.
            return
        }
        val pref = DynamicListPref(
            item?.identifier.toString(),
            item?.cid.toString(),
            item?.catalog ?: null
        )
        if (pref.catalog.equals(FAVORITE_DYNAMIC_LIST, ignoreCase = true)) {
            hasSaveSection = true
        }
        // The whole stored set is read, extended and written back. A null or empty set is replaced
        // by a new one. Registering an equal DynamicListPref again adds no second entry, as
        // decided by DynamicListPref's equality.
        var list = PersistentManager.getDynamicListCids()
        if (AppUtils.isEmpty(list)) {
            list = HashSet()
        }
        list?.add(pref)
        PersistentManager.setDynamicListCids(list)
    }

    /**
     * Appends the item to every registered history list; if no history cid is registered the call
     * does nothing.
     */
    @JvmStatic
    fun addHistoryItem(item: Menu) {
        if (!AppUtils.isEmpty(PersistentManager.getDynamicListCids())) {
            val iterator: MutableIterator<Any?> =
                PersistentManager.getDynamicListCids().iterator() as MutableIterator<Any?>
            while (iterator.hasNext()) {
                val pref = iterator.next() as DynamicListPref?
                if (pref!!.catalog.equals(HISTORY_DYNAMIC_LIST, ignoreCase = true)) {
                    // The parent link is cleared so no parent is carried into the stored list.
                    item.parent = null
                    var list = CachingManager.getDynamicList(pref.cid)
                    if (AppUtils.isEmpty(list)) {
                        list = LinkedHashSet()
                    }
                    // Because the list is a LinkedHashSet, adding an item equal to one already
                    // present keeps the original position instead of moving it to the end.
                    list!!.add(item)
                    pref.cid?.let { saveDynamicListResponse(list, it, null) }
                }
            }
        }
    }

    /**
     * Same flow as addHistoryItem, aimed at lists with the watching catalog.
     */
    @JvmStatic
    fun addProgressItem(item: Menu) {
        if (!AppUtils.isEmpty(PersistentManager.getDynamicListCids())) {
            val iterator: MutableIterator<Any?> =
                PersistentManager.getDynamicListCids().iterator() as MutableIterator<Any?>
            while (iterator.hasNext()) {
                val pref = iterator.next() as DynamicListPref?
                if (pref!!.catalog.equals(WATCHING_DYNAMIC_LIST, ignoreCase = true)) {
                    item.parent = null
                    var list = CachingManager.getDynamicList(pref.cid)
                    if (AppUtils.isEmpty(list)) {
                        list = LinkedHashSet()
                    }
                    list!!.add(item)
                    pref.cid?.let { saveDynamicListResponse(list, it, null) }
                }
            }
        }
    }

    /**
     * Same flow as addHistoryItem, aimed at lists with the favorite catalog.
     */
    @JvmStatic
    fun addToFavoritesList(item: Menu) {
        if (!AppUtils.isEmpty(PersistentManager.getDynamicListCids())) {
            val iterator: MutableIterator<Any?> =
                PersistentManager.getDynamicListCids().iterator() as MutableIterator<Any?>
            while (iterator.hasNext()) {
                val pref = iterator.next() as DynamicListPref?
                if (pref!!.catalog.equals(FAVORITE_DYNAMIC_LIST, ignoreCase = true)) {
                    item.parent = null
                    var list = CachingManager.getDynamicList(pref.cid)
                    if (AppUtils.isEmpty(list)) {
                        list = LinkedHashSet()
                    }
                    list!!.add(item)
                    pref.cid?.let { saveDynamicListResponse(list, it, null) }
                }
            }
        }
    }

    /**
     * Loads every registered cid's file into the cache. Each cid sends its own "action_new_items"
     * broadcast, so three registered lists give three broadcasts.
     */
    @JvmStatic
    fun cacheDynamicListData() {
        val preferences = PersistentManager.getDynamicListCids()
        if (!AppUtils.isEmpty(preferences)) {
            val iterator: MutableIterator<Any?> =
                preferences.iterator() as MutableIterator<Any?>
            while (iterator.hasNext()) {
                (iterator.next() as DynamicListPref).cid?.let {
                    saveDynamicListToCache(it, true)
                }
            }
        }
    }

    /**
     * Fetches one list from the server through TvodApiManager; refreshFeed and the listener are
     * passed along unchanged and may both be null.
     */
    @JvmStatic
    fun callDynamicListForMenu(
        cid: String,
        refreshFeed: RefreshMazIdFeed?,
        onApiSuccessListener: OnApiSuccessListener?
    ) {
        // With an empty cid or before authentication no request is made, but
        // finishMazIdFeedRefresh is still called so a caller waiting on the refresh is not left
        // hanging.
        if (AppUtils.isEmpty(cid) || !PersistentManager.isUserAuthenticationDone()) {
            refreshFeed?.finishMazIdFeedRefresh()
            return
        }
        TvodApiManager.getDynamicPlaylist(cid, refreshFeed, onApiSuccessListener)
    }

    /**
     * Example: "Watching" and "PURCHASED" give true, "news" gives false, and null or "" give false
     * without any comparison.
     */
    @JvmStatic
    fun checkIsListOfStaticType(catalog: String?): Boolean {
        return if (AppUtils.isEmpty(catalog)) {
            false
        } else catalog.equals(
            WATCHING_DYNAMIC_LIST,
            ignoreCase = true
        ) || catalog.equals(
            PURCHASE_DYNAMIC_LIST,
            ignoreCase = true
        ) || catalog.equals(
            FAVORITE_DYNAMIC_LIST,
            ignoreCase = true
        ) || catalog.equals(
            HISTORY_DYNAMIC_LIST,
            ignoreCase = true
        )
    }

    /**
     * Requests a server refresh for each registered list of the four known catalogs, one call per
     * cid; lists with other catalogs or an empty cid are skipped.
     */
    @JvmStatic
    fun getDynamicListBasedOnCids() {
        val dynamicListCids = PersistentManager.getDynamicListCids()
        if (!AppUtils.isEmpty(dynamicListCids)) {
            val iterator: MutableIterator<Any?> =
                dynamicListCids.iterator() as MutableIterator<Any?>
            while (iterator.hasNext()) {
                val item = iterator.next() as DynamicListPref?
                if (checkIsListOfStaticType(item!!.catalog) && !AppUtils.isEmpty(item.cid)) {
                    item.cid?.let { callDynamicListForMenu(it, null, null) }
                }
            }
        }
    }

    /**
     * Same as getDynamicListBasedOnCids but limited to the purchased catalog.
     */
    @JvmStatic
    fun getPurchasesDynamicList() {
        val dynamicListCids = PersistentManager.getDynamicListCids()
        if (!AppUtils.isEmpty(dynamicListCids)) {
            val iterator: MutableIterator<Any?> =
                dynamicListCids.iterator() as MutableIterator<Any?>
            while (iterator.hasNext()) {
                val item = iterator.next() as DynamicListPref?
                if (item!!.catalog.equals(PURCHASE_DYNAMIC_LIST, ignoreCase = true)) {
                    item.cid?.let { callDynamicListForMenu(it, null, null) }
                }
            }
        }
    }

    @JvmStatic
    fun isDynamicListFeed(item: Menu?, checkChild: Boolean = false): Boolean {
        if (!AppUtils.isEmpty(item)) {
            if (item != null && item.isDynamicList) {
                return true
            }
            // With checkChild, a "menu" item also counts when any of its child menus, looked up by
            // its identifier, is a dynamic list; one match is enough.
            if (checkChild) {
                // checking in list
                if ("menu".equals(item?.type, ignoreCase = true)) {
                    val list = AppFeedManager.getMenus(item?.identifier)
                    if (!AppUtils.isEmpty(list)) {
                        for (child in list) {
                            if (child != null && child.isDynamicList) {
                                return true
                            }
                        }
                    }
                }
            }

        }
        return false
    }

    /**
     * Returns true not only for an empty cache entry but also for a null item and for any item
     * that is not a dynamic list. Only a dynamic item with cached entries under its cid gives
     * false.
     */
    @JvmStatic
    fun isDynamicListFeedEmpty(item: Menu?): Boolean {
        if (!AppUtils.isEmpty(item)) {
            if (isDynamicListFeed(item)) {
                return AppUtils.isEmpty(CachingManager.getDynamicList(item?.cid))
            }
        }
        return true
    }

    /**
     * Returns the file's text, or null when the file is missing or cannot be read.
     */
    private fun readDynamicList(dynamicListCid: String): String? {
        var ret: String? = null
        try {
            val inputStream: InputStream? =
                MyApplication.getAppContext().openFileInput("dynamicList-$dynamicListCid.txt")
            if (inputStream != null) {
                val inputStreamReader = InputStreamReader(inputStream)
                val bufferedReader = BufferedReader(inputStreamReader)
                var receiveString: String? = ""
                val stringBuilder = StringBuilder()
                // readLine drops line endings, so lines are joined with no separator; this is
                // harmless for JSON, where line breaks are only whitespace.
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
        return ret
    }

    /**
     * Removes entries whose cid equals the given cid from each favorites list. It compares with
     * ==, so a null cid removes only entries whose cid is also null.
     */
    @JvmStatic
    fun removeFavoritesList(cid: String?) {
        if (!AppUtils.isEmpty(PersistentManager.getDynamicListCids())) {
            val iterator: MutableIterator<Any?> =
                PersistentManager.getDynamicListCids().iterator() as MutableIterator<Any?>
            while (iterator.hasNext()) {
                val pref = iterator.next() as DynamicListPref?
                if (pref!!.catalog.equals(FAVORITE_DYNAMIC_LIST, ignoreCase = true)) {
                    val list = CachingManager.getDynamicList(pref.cid)
                    if (!AppUtils.isEmpty(list)) {
                        list?.removeAll { it.cid == cid }
                    }
                    // The save runs even when the cached list was empty, so the file is rewritten
                    // from the cache either way.
                    pref.cid?.let { saveDynamicListResponse(list, it, null) }
                }
            }
        }
    }

    /**
     * Removal matches by cid, not by the Menu object itself, so any history entry with the same
     * cid is removed.
     */
    @JvmStatic
    fun removeHistoryItem(item: Menu) {
        if (!AppUtils.isEmpty(PersistentManager.getDynamicListCids())) {
            val iterator: MutableIterator<Any?> =
                PersistentManager.getDynamicListCids().iterator() as MutableIterator<Any?>
            while (iterator.hasNext()) {
                val pref = iterator.next() as DynamicListPref?
                if (pref!!.catalog.equals(HISTORY_DYNAMIC_LIST, ignoreCase = true)) {
                    val list = CachingManager.getDynamicList(pref.cid)
                    if (!AppUtils.isEmpty(list)) {
                        list?.removeAll { menu -> menu.cid == item.cid }
                    }
                    pref.cid?.let { saveDynamicListResponse(list, it, null) }
                }
            }
        }
    }

    /**
     * Same as removeHistoryItem, applied to lists with the watching catalog.
     */
    @JvmStatic
    fun removeProgressItem(item: Menu) {
        if (!AppUtils.isEmpty(PersistentManager.getDynamicListCids())) {
            val iterator: MutableIterator<Any?> =
                PersistentManager.getDynamicListCids().iterator() as MutableIterator<Any?>
            while (iterator.hasNext()) {
                val pref = iterator.next() as DynamicListPref?
                if (pref!!.catalog.equals(WATCHING_DYNAMIC_LIST, ignoreCase = true)) {
                    val list = CachingManager.getDynamicList(pref.cid)
                    if (!AppUtils.isEmpty(list)) {
                        list?.removeAll { menu -> menu.cid == item.cid }
                    }
                    pref.cid?.let { saveDynamicListResponse(list, it, null) }
                }
            }
        }
    }

    /**
     * Empties the cached list of every registered cid without touching the files, so a later
     * cacheDynamicListData can load them back.
     */
    @JvmStatic
    fun resetDynamicListBasedOnCids() {
        val dynamicListCids = PersistentManager.getDynamicListCids()
        if (!AppUtils.isEmpty(dynamicListCids)) {
            val iterator: MutableIterator<DynamicListPref?> =
                dynamicListCids.iterator()
            while (iterator.hasNext()) {
                val preference = iterator.next()
                CachingManager.setDynamicList(preference!!.cid, LinkedHashSet())
            }
        }
    }

    /**
     * Rebuilds the cache for one cid from its file: the JSON array is parsed into Menu objects and
     * wrapped in a LinkedHashSet, which keeps the file order.
     */
    private fun saveDynamicListToCache(dynamicListCid: String, shouldNotify: Boolean) {
        val apiResponse = readDynamicList(dynamicListCid)
        val type = object : TypeToken<ArrayList<Menu>>() {}.type
        val dynamicList = Gson().fromJson<ArrayList<Menu>>(apiResponse, type)
        // A missing file gives null text, and Gson returns null for it; that, or an empty array,
        // leaves the existing cache entry unchanged.
        if (!AppUtils.isEmpty(dynamicList)) {
            CachingManager.setDynamicList(dynamicListCid, LinkedHashSet(dynamicList))
        }
        // The broadcast is sent even when nothing was loaded, so receivers cannot tell from it
        // whether the list changed.
        if (shouldNotify) {
            val intent = Intent("action_new_items")
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent)
        }
    }

    private fun writeDynamicListToFile(dynamicListModel: String, dynamicListCid: String) {
        // Written before returning, as saveDynamicListToCache reads the file straight after.
        // MODE_PRIVATE replaces the whole file each time. Any failure is only printed.
        run {
            try {
                // use closes the writer, and with it the file stream, even if write throws.
                OutputStreamWriter(
                    MyApplication.getAppContext()
                        .openFileOutput("dynamicList-$dynamicListCid.txt", Context.MODE_PRIVATE)
                ).use {
                    it.write(dynamicListModel)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Merges the given items into the cached list of the cid, writes it to file and reloads the cache.
     */
    fun saveDynamicListResponse(
        dynamicListModel: LinkedHashSet<Menu>?, dynamicListCid: String,
        dummyList: ArrayList<Menu>? = null
    ) {
        try {
            // New items are added on top of whatever is cached for the cid. A null or empty
            // dynamicListModel leaves the cached set as it is, which is then only rewritten.
            var finalList: LinkedHashSet<Menu>? = CachingManager.getDynamicList(dynamicListCid)
            if (!AppUtils.isEmpty(dynamicListModel)) {
                if (AppUtils.isEmpty(finalList)) {
                    finalList = LinkedHashSet()
                }
                finalList!!.addAll(dynamicListModel!!)
            }
            // If the cid has no cached set, finalList is null and Gson writes the text "null";
            // reading that back yields null, so the cache is left unchanged.
            val dynamicListModelString = Gson().toJson(finalList)
            writeDynamicListToFile(dynamicListModelString, dynamicListCid)
            // Reading the file back right after writing it makes the cache hold freshly parsed
            // objects that match the stored JSON.
            saveDynamicListToCache(dynamicListCid, true)
        } catch (ex: Exception) {
            // Any failure is printed and swallowed, so callers get no signal that the save did not
            // happen.
            ex.printStackTrace()
        }
    }

}
