/*
 * Runs a debounced content search inside a hosting activity. Each edit in the search box reaches
 * loadQueryWithDelay, which cancels any pending load and schedules loadRows after 600 ms. loadRows
 * builds the request URL and enqueues the call, and handleSearchResults turns the response into
 * Menu rows, filters them by country group, caches them in CachingManager and binds them through
 * setAdapter. The fields lastQuery, mQuery, searchString and currSearchListKeyword tie these steps
 * together and drop replies for text no longer in the box. onViewCreated must run initializeView,
 * which builds the TextWatcher, before onResume attaches it; onResume also rebinds the cached
 * results and registers two local receivers that onPause unregisters.
 */
package core2.maz.com.core2.ui.themes.search

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.constants.Constant
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient
import core2.maz.com.core2.data.api.responsemodel.ItemResponseModel
import core2.maz.com.core2.data.api.responsemodel.SearchResponseModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.data.model.IAP
import core2.maz.com.core2.data.model.ItemNAd
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.data.model.MenuAccess
import core2.maz.com.core2.data.model.Search
import core2.maz.com.core2.features.actionitems.save.SaveActionItem
import core2.maz.com.core2.features.actionitems.save.SaveUtils
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.apprate.AppRate
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.managers.MeteringManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.activities.SearchActivity
import core2.maz.com.core2.ui.adapter.SearchListViewAdapter
import core2.maz.com.core2.ui.fragments.BaseFragment
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.BConnectPreference
import core2.maz.com.core2.utills.ColorUtils
import core2.maz.com.core2.utills.Mode
import core2.maz.com.core2.utills.getAppLanguage
import core2.maz.com.core2.utills.getDownloadedID
import core2.maz.com.core2.utills.getSearchedItem
import core2.maz.com.core2.utills.hideSoftKeyboard
import core2.maz.com.core2.utills.isItemContentNotBlockedForCountry
import core2.maz.com.core2.utills.setColorFilterForDrawable
import core2.maz.com.core2.utills.showToolbarShadow

/**
 * Needs a parent fragment that is a BaseFragment, because onViewCreated reads its
 * sectionIdentifier.
 */
class SearchFragment : Fragment() {
    private var TAG = "Search"

    private var tabBarShadowView: View? = null
    private var searchText: EditText? = null
    /**
     * Read once in onViewCreated. Its primary and secondary colors tint the bars, the cursor and
     * the progress spinner; when a color is empty, the theme color resources are used instead.
     */
    private var mFeed: Feed? = null//app feed Object
    /**
     * Copied from the parent BaseFragment in onViewCreated and handed to the adapter, hideBanner
     * and ThemeClickUtils, so it must be set before initializeView or any click handling runs.
     */
    private var sectionIdentifierBase = 0
    private var listViewAdapter: SearchListViewAdapter? = null
    private var searchLayout: RelativeLayout? = null
    private var tvSearchResults: TextView? = null
    private var backArrow: ImageButton? = null
    private var progress: ProgressBar? = null
    private var recyclerView: RecyclerView? = null
    private var searchBar: LinearLayout? = null
    private var searchBarResult: LinearLayout? = null
    private var mPurchaseHelper: PurchaseHelper? = null
    private var textWatcher: TextWatcher? = null
    /**
     * Backing list of the current adapter. onProgressUpdate indexes into it by visible row
     * position, so its order must match the adapter's rows.
     */
    private var menuList: ArrayList<ItemNAd>? = null
    /**
     * Query that the pending delayed load will send. It is assigned only when loadQueryWithDelay
     * actually schedules a load.
     */
    private var mQuery: String? = null
    /**
     * Query most recently sent by loadRows. A repeat of the same text is not fetched again, and
     * clearing the box resets this to "" so the same text can be searched again.
     */
    private var lastQuery = ""
    /**
     * mDelayedLoad is posted to and removed from this handler, so at most one delayed load is
     * pending at a time.
     */
    private val mHandler = Handler()
    private val mDelayedLoad = Runnable { this.loadRows() }
    /**
     * Debounce window: typing "ca" and then "car" within 600 ms removes the "ca" load, and only
     * "car" is requested.
     */
    private val SEARCH_DELAY_MS: Long = 600
    /**
     * Query echoed back by the last response. It is compared with the box text to tell whether a
     * reply still matches what the user sees.
     */
    private var searchString = ""
    /**
     * searchString of the result last bound or last shown as empty. Blank means nothing has been
     * shown yet, so onResume skips rebinding.
     */
    private var currSearchListKeyword = ""
    /**
     * Makes the timed "Search" analytics event start only once for this fragment instance, because
     * the flag is never set back to false.
     */
    private var firstSearchLogged = false
    /**
     * Sends a spoken announcement only when accessibility is enabled. Any exception, including one
     * thrown when the fragment has no activity, is logged and ignored.
     */
    private fun announceSearchResult(msg: String) {
        try {
            val accessibilityManager = activity!!.applicationContext.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            if (accessibilityManager.isEnabled) {
                val event = AccessibilityEvent.obtain()
                event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                event.text.add(msg)
                accessibilityManager.sendAccessibilityEvent(event)
            }
        } catch (e: Exception) {
            Log.d(TAG, "announceSearchResult: ")
        }
    }

    /**
     * Converts each content item into a Menu with a parent Menu built from getParentMenu. It maps
     * the child identifier to the parent identifier in AppFeedManager.parentMap and keeps only
     * items allowed for the country group. The list is cached only when the box text still equals
     * the reply's searchString, so a late reply for an older query cannot overwrite the cache.
     */
    private fun handleSearchResults(searchResponseModel: SearchResponseModel) {
        val tempList: ArrayList<Menu> = ArrayList()
        val search = Search()
        search.searchString = searchResponseModel.searchString
        searchString = search.searchString
        val result = searchResponseModel.content
        // A null or empty content list skips conversion entirely, so tempList stays empty.
        if (result != null && result.isNotEmpty()) {
            for (i in result.indices) {
                val model = result[i]
                val menu = Menu()
                menu.title = model.title
                menu.subtitle = model.subtitle
                menu.identifier = model.identifier
                menu.cid = model.cid
                menu.countries = model.countries
                menu.contentUrl = model.items
                if (model.sourceUrl != null) {
                    menu.setSourceUrl(model.sourceUrl)
                }
                menu.type = model.type
                menu.catalog = model.catalog
                menu.countryGroupId = model.countryGroupId
                menu.epgId = model.epgId
                menu.isSupporttimezone = model.isSupporttimezone
                menu.epgName = model.epgName
                menu.cuepoints = model.cuepoints
                menu.epgStartTime = model.epgStartTime
                menu.epgEndTime = model.epgEndTime
                menu.duration = model.duration
                menu.closedCaptions = model.closedCaptions
                menu.seasonNum = model.seasonNum
                menu.episodeNum = model.episodeNum
                menu.role = model.role
                menu.copyright = model.copyright
                menu.rating = model.rating
                menu.countryRatings = model.countryRatings
                menu.genre = model.genre
                menu.category = model.category
                menu.showInterstitial = model.showInterstitial
                menu.duration = model.duration
                menu.spotxKvp = model.spotxKvp
                menu.googleAdsKvp = model.googleAdsKvp
                menu.videoAdsKvp = model.videoAdsKvp
                menu.videoAdTag = model.videoAdTag
                menu.liveStreamProvider = model.liveStreamProvider
                menu.liveFeedImage = model.liveFeedImage
                menu.countryGroupId = model.countryGroupId
                menu.layout = model.layout
                menu.allowDownload = model.allowDownload
                if(model.articleCoverModel != null) {
                    val articleCoverModel = model.articleCoverModel
                    menu.setImage(articleCoverModel!!.url)
                    menu.setImageAltTag(articleCoverModel.imageAltTag)
                    menu.width = articleCoverModel.width
                    menu.height = articleCoverModel.height
                    menu.sizes = articleCoverModel.sizes
                }
                menu.trailer = model.trailer
                menu.previewAudio = model.previewAudio
                menu.previewInfo = model.previewInfo

                // In the non-TVOD branch, access, lock and share flags come from the parent model.
                // In the TVOD branch, access and download/share flags come from the child model
                // instead, and one MenuAccess object is shared by both the child and its parent.
                if (!AppConstants.isTvodApp()) {
                    val parentMenuModel: ItemResponseModel = model.getParentMenu()
                    val parentMenu = Menu()
                    parentMenu.identifier = parentMenuModel.identifier
                    parentMenu.cid = parentMenuModel.cid
                    parentMenu.countries = parentMenuModel.countries
                    parentMenu.type = parentMenuModel.type
                    parentMenu.catalog = parentMenuModel.catalog
                    parentMenu.countryGroupId = parentMenuModel.countryGroupId
                    parentMenu.epgId = parentMenuModel.epgId
                    parentMenu.isSupporttimezone = parentMenuModel.isSupporttimezone
                    parentMenu.epgName = parentMenuModel.epgName
                    parentMenu.cuepoints = parentMenuModel.cuepoints
                    parentMenu.epgStartTime = parentMenuModel.epgStartTime
                    parentMenu.epgEndTime = parentMenuModel.epgEndTime
                    parentMenu.duration = parentMenuModel.duration
                    if (parentMenuModel.access != null) {
                        val menuAccess = MenuAccess()
                        menuAccess.timed = parentMenuModel.access.timed
                        var iap: IAP? = null
                        if (parentMenuModel.access.iapModel != null) {
                            iap = IAP()
                            iap.identifier = parentMenuModel.access.iapModel.identifier
                            iap.price = parentMenuModel.access.iapModel.price
                        }
                        menuAccess.iap = iap
                        parentMenu.menuAccess = menuAccess
                    }
                    parentMenu.isLocked = parentMenuModel.isLocked
                    parentMenu.isShowVideoDownload = parentMenuModel.isShowVideoDownload
                    parentMenu.shareLinkUrl = parentMenuModel.shareLinkUrl
                    parentMenu.isSpecial = parentMenuModel.isSpecial
                    parentMenu.isRegisterWall = parentMenuModel.isRegisterWall
                    parentMenu.mazIDSectionType = parentMenuModel.mazIDSectionType
                    parentMenu.isShareable = parentMenuModel.isShareable
                    parentMenu.isShareLink = parentMenuModel.isShareLink
                    parentMenu.countryGroupId = parentMenuModel.countryGroupId
                    parentMenu.allowDownload=parentMenuModel.allowDownload
                    // Keyed by the child identifier, so a later item with the same identifier
                    // replaces the earlier parent entry.
                    AppFeedManager.parentMap[menu.identifier] = parentMenu.identifier
                    menu.setParent(parentMenu)
                    // An item with no country group is always kept. One with a group, such as
                    // "g1", is kept only if isItemContentNotBlockedForCountry accepts that group.
                    if (AppUtils.isEmpty(menu.countryGroupId)) {
                        tempList.add(menu)
                    } else if (isItemContentNotBlockedForCountry(menu.countryGroupId)) {
                        tempList.add(menu)
                    }
                } else {
                    val parentMenu = Menu()
                    val parentMenuModel: ItemResponseModel = model.getParentMenu()
                    parentMenu.identifier = parentMenuModel.identifier
                    parentMenu.cid = parentMenuModel.cid
                    parentMenu.countries = parentMenuModel.countries
                    parentMenu.catalog = parentMenuModel.catalog
                    parentMenu.type = parentMenuModel.type
                    parentMenu.countryGroupId = parentMenuModel.countryGroupId
                    parentMenu.epgId = parentMenuModel.epgId
                    parentMenu.isSupporttimezone = parentMenuModel.isSupporttimezone
                    parentMenu.epgName = parentMenuModel.epgName
                    parentMenu.cuepoints = parentMenuModel.cuepoints
                    parentMenu.epgStartTime = parentMenuModel.epgStartTime
                    parentMenu.epgEndTime = parentMenuModel.epgEndTime
                    parentMenu.duration = parentMenuModel.duration
                    parentMenu.isShowVideoAd = parentMenuModel.isShowVideoAd
                    if (model.access != null) {
                        val menuAccess = MenuAccess()
                        menuAccess.timed = model.access.timed
                        menuAccess.menuAccessBundleModel = model.access.menuAccessBundleModel
                        var iap: IAP? = null
                        if (model.access.iapModel != null) {
                            iap = IAP()
                            iap.identifier = model.access.iapModel.identifier
                            iap.price = model.access.iapModel.price
                        }
                        menuAccess.iap = iap
                        parentMenu.menuAccess = menuAccess
                        menu.menuAccess = menuAccess
                    }
                    parentMenu.isLocked = parentMenuModel.isLocked
                    parentMenu.isShowVideoDownload = model.isShowVideoDownload
                    parentMenu.shareLinkUrl = model.shareLinkUrl
                    parentMenu.isSpecial = model.isSpecial
                    parentMenu.isShareable = model.isShareable
                    parentMenu.trailer = model.trailer
                    parentMenu.bundleTokens = model.bundleTokens
                    parentMenu.previewAudio = model.previewAudio
                    parentMenu.previewInfo = model.previewInfo
                    parentMenu.allowDownload=model.allowDownload
                    AppFeedManager.parentMap[menu.identifier] = parentMenu.identifier
                    menu.setParent(parentMenu) //child menu's parent
                    if (AppUtils.isEmpty(menu.countryGroupId)) {
                        tempList.add(menu)
                    } else if (isItemContentNotBlockedForCountry(menu.countryGroupId)) {
                        tempList.add(menu)
                    }

                }

            }
            if (searchText?.text.toString() == searchString) {
                CachingManager.setSearchResult(tempList)
            }
        } else if (searchText?.text.toString() == searchString) {
            // An empty or missing content list for the text still in the box clears the cached
            // results, and tempList stays empty for the display step below.
            CachingManager.clearSeacrhResult()
        }
        // Display step: the box text is read again here, because the user may have typed since the
        // request was sent.
        val query = searchText?.text.toString()
        if (activity != null) {
            if (currSearchListKeyword != null) {
                // Binds only when the reply matches the box and was not already shown. For
                // example, box "car", searchString "car" and currSearchListKeyword "" binds the
                // list; a second reply for "car" after binding fails the check.
                if (query == searchString && currSearchListKeyword != query) {//compared query of search result and current search result
                    setAdapter(tempList)
                    if (tempList.size == 0) {
                        tvSearchResults?.text = resources.getString(R.string.kSearchEmptyText)
                        searchBarResult?.visibility = View.VISIBLE
                        val s = resources.getString(R.string.kSearchEmptyText)
                        announceSearchResult(s)
                    } else {
                        // For example, three rows give "3 " followed by the localized kResults
                        // text.
                        val searchResults: String = tempList.size.toString() + " " + resources.getString(R.string.kResults)
                        tvSearchResults?.text = searchResults
                        announceSearchResult(resources.getString(R.string.your_search_return) + tempList.size + " " + resources.getString(R.string.kResults))
                        if (searchBarResult != null) {
                            searchBarResult!!.visibility = View.VISIBLE
                        }
                    }
                } else if (tempList.size == 0) { // same query new object from server
                    recyclerView?.adapter = null
                    tvSearchResults?.text = resources.getString(R.string.kSearchEmptyText)
                    searchBarResult?.visibility = View.VISIBLE
                    val s = resources.getString(R.string.kSearchEmptyText)
                    announceSearchResult(s)
                    currSearchListKeyword = searchString
                }
            }
        }
    }

    /**
     * Looks up the views and applies theme colors. It must run after the view is inflated because
     * it reads view. It creates textWatcher but does not attach it; onResume attaches it.
     */
    private fun initializeView() {
        if(activity is SearchActivity){
            (activity as SearchActivity).initialiseCtaVariable()
        }else if(activity is MainActivity){
            (activity as MainActivity).initialiseCtaVariable()
        }
        // Feed primary color, parsed through CachingManager.getColor, or the theme resource color
        // when the feed has none. The color stays null only if both the feed color and the context
        // are missing.
        var color: Int? = null
        if (mFeed != null && !TextUtils.isEmpty(mFeed!!.primaryColor)) {
            color = CachingManager.getColor(mFeed!!.primaryColor)
        } else {
            color = context?.let { ContextCompat.getColor(it, R.color.kPrimaryAppThemeColor) }
        }
        backArrow = view?.findViewById(R.id.backArrow)
        searchBar = view?.findViewById(R.id.searchBar)
        searchBarResult = view?.findViewById(R.id.searchResults)
        searchLayout = view?.findViewById(R.id.searchLayout)
        tvSearchResults = view?.findViewById(R.id.tv_search_results)
        searchText = view?.findViewById(R.id.searchEditText)
        progress = view?.findViewById(R.id.progressBar)
        recyclerView = view?.findViewById(R.id.recyclerView)
        tabBarShadowView = view?.findViewById(R.id.tabBarShadowView)
        if (color != null) {
            searchBarResult?.setBackgroundColor(color)
            searchBar?.setBackgroundColor(color)
        }
        // Built once from the text present at setup, so the description does not follow later
        // typing.
        searchLayout?.contentDescription =  resources.getString(R.string.please_enter_your_text_search) + " " +  searchText!!.text
        searchText?.setTextColor(Color.BLACK)
        searchText?.isFocusable = true
        searchText?.isFocusableInTouchMode = true
        ColorUtils.setLightThemeColors(null, backArrow, null, null)
        // The cast requires the search box background to be a GradientDrawable; any other drawable
        // throws here.
        if (ColorUtils.isLightColorTheme()) {
            (searchText?.background as GradientDrawable).setStroke(2, ColorUtils.getTintColor())
        }

        var tintColor: Int? = null
        if (mFeed != null && !TextUtils.isEmpty(mFeed!!.secondaryColor)) {
            tintColor = CachingManager.getColor(mFeed!!.secondaryColor)
        } else {
            tintColor = context?.let { ContextCompat.getColor(it, R.color.kSecondaryAppThemeColor) }
        }
        if (tintColor != null) {
            AppUtils.setCursorColor(searchText, tintColor)
            setColorFilterForDrawable(progress?.indeterminateDrawable, tintColor, Mode.SRC_IN)
        }

        //Bloomberg UI changes done here
        if (AppConstants.isBloomberg()) {
            // Replaces the secondary-color tint set just above with black.
            setColorFilterForDrawable(progress?.indeterminateDrawable, Color.parseColor("#000000"), Mode.SRC_IN)
        }
        showToolbarShadow(tabBarShadowView)
        // The back arrow is hidden when embedded in MainActivity and shown in SearchActivity,
        // where it calls onBackPressed.
        if (activity != null && activity is MainActivity) {
            backArrow?.visibility = View.GONE
        }
        if (activity != null && activity is SearchActivity) {
            backArrow?.visibility = View.VISIBLE
        }
        backArrow?.setOnClickListener { activity?.onBackPressed() }

        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
            // Every change, including an empty box, goes to loadQueryWithDelay, which clears the
            // cache and list for empty text. The results bar is hidden as soon as the box is
            // empty.
            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty()) {
                    searchBarResult?.visibility = View.GONE
                }
                // Trimmed length 1 means the first non-space character, for example "a" or " a".
                // The timed event started here is ended in onStop.
                if (s.trim().length == 1 && !firstSearchLogged) {
                    GoogleAnalyaticHandler.startTimedEvent("Search", "Search", "", "", "", "")
                    firstSearchLogged = true
                }
                Log.d(TAG, "afterTextChanged: $s")
                val query = s.toString()
                loadQueryWithDelay(query, SEARCH_DELAY_MS) // Call query even if query is blank for searching again
            }
        }
        // Hides the keyboard on any touch of the list. Returning false leaves the touch
        // unconsumed, so scrolling still works.
        recyclerView?.setOnTouchListener { v, event ->
            activity?.let { hideSoftKeyboard(it) }
            false
        }
    }

    /**
     * Always removes the pending load first. It schedules a new one only for non-empty text that
     * is not "nil" and differs from lastQuery. After "car" has loaded, typing "cars" and deleting
     * back to "car" within 600 ms cancels "cars" and sends nothing, so the "car" list stays.
     */
    private fun loadQueryWithDelay(query: String?, delayMs: Long) {
        mHandler.removeCallbacks(mDelayedLoad)
        if (!TextUtils.isEmpty(query) && query != "nil" && query != lastQuery) {
            mQuery = query
            mHandler.postDelayed(mDelayedLoad, delayMs)
        }
        // Clearing the box resets the cache, list, shown keyword and lastQuery, so retyping the
        // previous query triggers a fresh request.
        if (TextUtils.isEmpty(query)) {
            CachingManager.clearSeacrhResult()
            recyclerView?.adapter = null
            currSearchListKeyword = ""
            lastQuery = ""
        }
    }

    /**
     * Runs from mHandler after the debounce. lastQuery is set before the request is sent, and the
     * cache is cleared and the bar hidden, so until a reply arrives the cache holds no results.
     */
    private fun loadRows() {
        progress?.visibility = View.VISIBLE
        lastQuery = if (mQuery == null) "" else mQuery!!
        CachingManager.clearSeacrhResult()
        searchBarResult?.visibility = View.GONE
        val signatureResponseModel = PersistentManager.getSignatureInfo()
        val url: String
        if (AppConstants.isTvodApp()) {
            // The query is percent-encoded: "red car" becomes "red%20car". The TVOD endpoint takes
            // key, app, locale, language and device parameters; the other endpoint takes an
            // api_token and the default country.
            url = (AppConstants.baseSearch()
                    + Uri.encode(mQuery) + "&key=" + AppConstants.MAZ_API_KEY + "&app_id=" + AppConstants.APP_ID + "&locale_id=" + signatureResponseModel.locale_id + "&language=" + getAppLanguage(signatureResponseModel) + "&device=mobile")
        } else {
            url = (AppConstants.baseSearch()
                    + Uri.encode(mQuery) + "&api_token=" + AppConstants.MAZ_API_KEY + "&country=" + BConnectPreference.get().getDefaultCountryAlpha())
        }

        Log.e("SearchURL:- ", AppConstants.baseSearch() + mQuery)

        val apiService = MazConnectAPIClient.getRequest()
        val call = apiService.getSearchResults(url)
        call.enqueue(object : MazConnectAPICallback<SearchResponseModel?>() {
            // Shows the empty message only while the fragment still has a context, since resources
            // cannot be read once detached.
            override fun onError(errorMessage: String) {
                if (context != null) {
                    progress?.visibility = View.GONE
                    tvSearchResults?.text = resources.getString(R.string.kSearchEmptyText)
                    searchBarResult?.visibility = View.VISIBLE
                    val emptyText = resources.getString(R.string.kSearchEmptyText)
                    announceSearchResult(emptyText)
                }
            }

            // A null or AppUtils-empty reply leaves the current list as it is. The spinner is
            // hidden either way.
            override fun onSuccess(searchResponseModel: SearchResponseModel?) {
                if (!AppUtils.isEmpty(searchResponseModel) && searchResponseModel != null) {
                    handleSearchResults(searchResponseModel)
                }
                progress?.visibility = View.GONE
            }
        })
    }

    /**
     * Registered in onResume and unregistered in onPause, so download progress reaches
     * onProgressUpdate only while the fragment is resumed.
     */
    private fun registerDownloadProgressReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.maz.progress_update_receiver")
        activity?.let {
            val localBroadcastManager = LocalBroadcastManager.getInstance(it)
            localBroadcastManager.registerReceiver(downloadProgressReceiver, intentFilter)
        }
    }

    /**
     * A new adapter and layout manager are created on each call, with lastQuery passed to the
     * adapter. Empty or null input detaches the adapter. In both cases currSearchListKeyword is
     * set to searchString, marking that reply as shown.
     */
    private fun setAdapter(ary: ArrayList<Menu>?) {
        menuList?.clear()
        if (ary != null && ary.isNotEmpty()) {
            for (menu in ary) {
                if (!"ad".equals(menu.type, ignoreCase = true) || !"header".equals(menu.type, ignoreCase = true)) {
                    menuList = ArrayList(ary)//makes a copy
                    break
                }
            }
            listViewAdapter = SearchListViewAdapter(menuList, context, lastQuery, this, sectionIdentifierBase)
            recyclerView?.layoutManager = LinearLayoutManager(context)
            recyclerView?.adapter = listViewAdapter

        } else {
            recyclerView?.adapter = null
        }
        currSearchListKeyword = searchString
    }

    /**
     * Waits 100 ms so the view can settle first. In SearchActivity it focuses the box and shows
     * the keyboard; in any other host it hides the keyboard for the focused view.
     */
    private fun setFocusOnLaunch() {
        Handler(Looper.getMainLooper()).postDelayed({
            if (activity != null) {
                val inputManager = activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                if (!AppUtils.isEmpty(inputManager)) {
                    if (activity is SearchActivity) {
                        searchText?.requestFocus()
                        inputManager.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT)
                    } else {
                        inputManager.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
                    }
                }
            }
        }, 100)
    }

    private val downloadProgressReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onProgressUpdate()
        }
    }

    /**
     * Runs only while the list is idle, so scrolling rows are not refreshed. Each visible position
     * is notified with its Menu as payload for a partial rebind. Index or cast exceptions are
     * logged and ignored.
     */
    fun onProgressUpdate() {
        try {
            if (recyclerView != null && recyclerView!!.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                var firstVisiblePos = (recyclerView?.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition()
                        ?: 0
                val lastVisiblePos = (recyclerView?.layoutManager as LinearLayoutManager?)?.findLastVisibleItemPosition()
                        ?: 0
                while (firstVisiblePos <= lastVisiblePos) {

                    val item: ItemNAd? = menuList?.get(firstVisiblePos)
                    val menu = item as Menu
                    // When the menu's download id is in progressMap and this row's view type is 4,
                    // the position moves forward one. The following row is then notified with this
                    // menu, and the loop's own increment skips past it.
                    if(AppFeedManager.progressMap != null ) {
                        if (AppFeedManager.progressMap.containsKey(getDownloadedID(menu))) {
                            if (listViewAdapter?.getItemViewType(firstVisiblePos) == 4) {
                                firstVisiblePos++
                            }
                        }
                        recyclerView?.getAdapter()
                                ?.notifyItemChanged(
                                    firstVisiblePos,
                                    menu
                                );
                    }
                        firstVisiblePos++
                }
            }
        } catch (e: Exception) {
            Log.d("Exception: ",e.toString())
        }
    }

    /**
     * Save-state changes are delegated to the adapter, which receives both the menu and its row
     * position.
     */
    fun notifyAdapter(menu: Menu?, position: Int) {
        listViewAdapter?.handleSaveAction(menu, position)
    }

    /**
     * Request 60 handles "row_click", reopening the row when metering allows it, and
     * "shave_click", running the save action with the "is_skipped_pressed" flag. Request 90
     * reopens the row with the flag set to true. Rows are found by identifier in the cached
     * results, and a position of -1 means not found. Exceptions are logged and ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            if (requestCode == 60) {
                if (resultCode == Activity.RESULT_OK) {

                    if (data != null && data.extras != null) {
                        val action = data.extras!!.getString("event_type")
                        val identifier = data.extras!!.getString("identifier")
                        val ary = CachingManager.getSearchResult()
                        if (ary != null && ary.size > 0) {
                            val pos = AppUtils.getPositionByIdentifierForMenus(ary, identifier)
                            if (pos > -1) {
                                if ("row_click".equals(action, ignoreCase = true)) {
                                    if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, identifier)) {
                                        listViewAdapter?.onRowClickedEvent(ary[pos],pos,false)
                                    }
                                } else if ("shave_click".equals(action, ignoreCase = true)) {
                                    SaveUtils.onSavedIconClickEvent(
                                            context,
                                            null,
                                            SaveActionItem(ary[pos], pos
                                                    , data.getBooleanExtra("is_skipped_pressed", false)
                                                    , false, false, false)
                                    )
                                }
                            }
                        }
                    }
                }
            }
            if (requestCode == 90) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.extras != null) {
                        val identifier = data.extras?.getString("identifier")
                        val ary = CachingManager.getSearchResult()
                        if (ary != null && ary.size > 0) {
                            val pos = AppUtils.getPositionByIdentifierForMenus(ary, identifier)
                            if (pos > -1) {
                                listViewAdapter?.onRowClickedEvent(ary[pos], pos, true)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "Exception  : " + e.stackTrace)
        }
    }

    /**
     * Looks the item up in the app feed first and falls back to getSearchedItem. The cached search
     * results are passed as the list the click belongs to.
     */
    fun onClickMenuItem(activity: Activity?, pos: Int, identifier: String?, fromInterstitialPopup: Boolean) {
        var menu = AppFeedManager.getItem(identifier)
        if (menu == null) {
            menu = getSearchedItem(identifier)
        }
        ThemeClickUtils.onRowClickedEvent(activity, menu, pos, CachingManager.getSearchResult(), null, false, true, false, "", sectionIdentifierBase, null, false, fromInterstitialPopup, true)
    }


    /**
     * Hides the banner for this section on rotation or other configuration changes when hosted in
     * MainActivity.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if(activity!=null && activity is MainActivity) (activity as MainActivity).hideBanner(sectionIdentifierBase)
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    /**
     * Unregisters both receivers that onResume registers, pairing each registration with a
     * removal.
     */
    override fun onPause() {
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(rateUsDikaigBroadCastReceiver) }
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(downloadProgressReceiver) }
        super.onPause()
    }

    /**
     * Resets the dynamic list path, schedules focus handling, registers receivers and attaches the
     * watcher. It then rebinds cached results if a search was already shown, for example when
     * returning from an opened item.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.dynamicListContentFullPath = ""
        setFocusOnLaunch()
        registerDownloadProgressReceiver()
        GoogleAnalyaticHandler.logScreenView("Search", "")
        listViewAdapter?.notifyDataSetChanged()

        if (searchText != null) {
            searchText!!.addTextChangedListener(textWatcher)
            // The keyboard search action goes through the same debounce path, so pressing search
            // on text that was already loaded sends no new request.
            searchText!!.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadQueryWithDelay(v.text.toString(), SEARCH_DELAY_MS)
                    val inputMethodManager = activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(searchText?.windowToken, 0)
                    return@setOnEditorActionListener true
                }
                false
            } // fire search on clicking of enter button
        }
        context?.let {
            val localBroadcastMgr = LocalBroadcastManager.getInstance(it)
            localBroadcastMgr.registerReceiver(rateUsDikaigBroadCastReceiver, IntentFilter(Constant.RATE_US_DIALOG_BROADCAST_EVENT))
        }

        if (activity is SearchActivity) {
            (activity as SearchActivity).specialHandlingInCaseOfBloomberg()
        }else if (activity is MainActivity) {
            (activity as MainActivity).specialHandlingInCaseOfBloomberg()
            (activity as MainActivity).hideBanner(sectionIdentifierBase)
        }
        // Blank means no search result has been shown yet, so there is nothing to restore.
        if (currSearchListKeyword == null || currSearchListKeyword.isBlank()) {//first time list will be null or it will be blank
            return
        }
        // Rebinds straight from the cache and shows either the row count or the empty message.
        setAdapter(CachingManager.getSearchResult())
        if (AppUtils.isEmpty(CachingManager.getSearchResult()) || CachingManager.getSearchResult().size == 0) {
            tvSearchResults?.text = resources.getString(R.string.kSearchEmptyText)
            searchBarResult?.visibility = View.VISIBLE
        } else {
            val searchResults: String = CachingManager.getSearchResult().size.toString() + " " + resources.getString(R.string.kResults)
            tvSearchResults?.text = searchResults
            searchBarResult?.visibility = View.VISIBLE
        }

    }

    /**
     * Registered in onResume for RATE_US_DIALOG_BROADCAST_EVENT. Each broadcast builds AppRate
     * with the current activity and calls init.
     */
    private val rateUsDikaigBroadCastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val appRate = AppRate(activity)
            appRate.init()
        }
    }

    /**
     * Ends the timed "Search" event that afterTextChanged starts on the first typed character.
     */
    override fun onStop() {
        GoogleAnalyaticHandler.endTimedEvent("Search")
        super.onStop()
    }

    /**
     * The feed is read before initializeView because its colors are chosen there. The non-null
     * assertion throws if there is no parent BaseFragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mFeed = CachingManager.getAppFeed()
        mPurchaseHelper = PurchaseHelper.getInstance()
        sectionIdentifierBase = (parentFragment as BaseFragment?)!!.sectionIdentifier
        initializeView()
    }

    /**
     * Hides the banner for this section whenever the visible hint changes while hosted in
     * MainActivity.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(activity!=null && activity is MainActivity) (activity as MainActivity).hideBanner(sectionIdentifierBase)
    }
}
