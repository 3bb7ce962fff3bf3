/*
 * Shows a series detail screen: a header with the series title, subtitle, summary and image, Watch
 * and Trailer buttons, and a tab strip over a ViewPager2 with one page per season. onViewCreated
 * runs parseBundle, then initViews, setDescriptionData, setUpViewPager(false) and
 * setUpClickListener in that order, because each step reads the parent and the season list set by
 * the earlier ones. The season list is taken from AppFeedManager for the parent menu. When that
 * list is empty, a feed refresh is started, and its callback reloads the list and rebuilds the
 * pager. When pagination is enabled, selecting a tab can fetch the next page, append it to the
 * list and rebuild the pager while keeping the selected tab, using shared state in currentPage,
 * isLoading, isLastPage, lastRow and currentItemPager.
 */
package core2.maz.com.core2.ui.themes.series

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.maz.customLayouts.image.CacheStrategy
import com.maz.customLayouts.image.ImageOptions
import com.maz.customLayouts.image.MazImageView
import com.maz.customLayouts.image.Priority
import com.maz.customLayouts.image.TransformImage

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.CurrentPageInfo
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.ItemNAd
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed
import core2.maz.com.core2.features.feedrefresh.RefreshFeed
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.activities.SearchActivity
import core2.maz.com.core2.ui.fragments.BaseFragment
import core2.maz.com.core2.ui.pagination.PaginationUtils
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity
import core2.maz.com.core2.ui.themes.search.SearchFragment
import core2.maz.com.core2.ui.themes.series.adapter.SeriesSeasonPagerAdapter
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.DialogClickInterface
import core2.maz.com.core2.utills.ImageCoverHandler
import core2.maz.com.core2.utills.UiUtil
import core2.maz.com.core2.utills.backgroundColor
import core2.maz.com.core2.utills.cellularPlaybackWarningTitleAndMessage
import core2.maz.com.core2.utills.createMapData
import core2.maz.com.core2.utills.eventStartEndTimeValidation
import core2.maz.com.core2.utills.isConnectedToCellular
import core2.maz.com.core2.utills.isHideInterstitialBeforeVideoPlay
import core2.maz.com.core2.utills.isPaginationEnabled
import core2.maz.com.core2.utills.isTVODLocked
import core2.maz.com.core2.utills.navigateToPlayNormalVideos
import core2.maz.com.core2.utills.navigateToPlayTrailer
import core2.maz.com.core2.utills.primaryFontColor
import core2.maz.com.core2.utills.removeBlankSeasonMenus
import core2.maz.com.core2.utills.shouldDisableCornerRadius

import java.io.Serializable

import kotlin.jvm.JvmStatic

/**
 * The lateinit views are only assigned in initViews, so any method that touches them must run
 * after onViewCreated has reached that call.
 */
class SeriesDetailFragment : BaseFragment() {

    //view
    private lateinit var pager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var relativeViewWatch: RelativeLayout
    private lateinit var relativeViewTrailer: RelativeLayout
    private lateinit var imageViewSeriesHeader: MazImageView
    private lateinit var textViewSeriesName: AppCompatTextView
    private lateinit var textViewSeriesSubtitle: AppCompatTextView
    private lateinit var textViewSeriesDescription: AppCompatTextView
    private lateinit var seriesSeasonPagerAdapter: SeriesSeasonPagerAdapter
    /**
     * These views are nullable and used only through safe calls, so setColors and setCustomFont
     * skip any view the layout lookup did not find.
     */
    private var coordinatorLayout: CoordinatorLayout? = null
    private var appBar: AppBarLayout? = null
    private var toolbarCollapse: CollapsingToolbarLayout? = null
    private var linearLayout: LinearLayout? = null
    private var constraintLayout: ConstraintLayout? = null
    private var cardViewSeriesImage: CardView? = null
    private var imageViewWatch: AppCompatImageView? = null
    private var tvWatch: AppCompatTextView? = null
    private var imageViewTrailer: AppCompatImageView? = null
    private var tvTrailer: AppCompatTextView? = null

    //data
    private var menus: ArrayList<Menu>? = null
    private var menusNew: ArrayList<Menu>? = null
    private val mazIdFeedTypeSave = false
    /**
     * Set to true just before loadNextPage and back to false in its callback, so at most one page
     * request is in flight at a time.
     */
    private var isLoading = false
    /**
     * Taken from the page fetch result, and once true it stops any further page requests from
     * onPageSelected.
     */
    private var isLastPage = false

    /**
     * The series menu, looked up from the "parentId" argument. When it is null, there is no header
     * data, no trailer button and no feed refresh.
     */
    internal var parent: Menu? = null
    private var isComingFromSave = false
    /**
     * Holds the raw "parentId" argument text. Kotlin's toString on a null String gives the text
     * "null".
     */
    private var mazIdIdentifier = ""
    /**
     * Int.MIN_VALUE means no event window was evaluated. It is set only when the first episode has
     * both a start and an end time, and only a status of 1 lets the Watch click skip the
     * interstitial.
     */
    private var eventStatus = Int.MIN_VALUE
    /**
     * Built in initViews and handed to PullToRefreshFeed by onRefresh, so onRefresh does nothing
     * useful before initViews has run.
     */
    private var refreshFeed: RefreshFeed? = null

    private var primaryFontTypeface: Typeface? = null
    private var secondaryFontTypeface: Typeface? = null

    //Pagination
    private var PAGE_START = 1
    /**
     * The page number of the season list that was last requested. It is incremented before
     * loadNextPage, so the fetch asks for the following page.
     */
    private var currentPage = PAGE_START
    /**
     * Stays at -1 until the first page fetch completes, after which it holds that fetch's page
     * number. isSeasonScroll compares it against the selected tab index.
     */
    private var lastRow = -1
    /**
     * Stored and returned only through the accessor pair below. Nothing else in this class reads
     * it.
     */
    private var itemNAds: ArrayList<ItemNAd>? = null

    /**
     * Screen width in dp, computed as widthPixels divided by density; for example, 1080 px at
     * density 3.0 gives 360. It falls back to 360 when there is no parent fragment or activity,
     * and it is used to choose an image size.
     */
    private val screenWidth: Int
        get() {
            if (parentFragment != null && requireParentFragment().activity != null) {
                val displayMetrics = AppUtils.getDisplayMetrics(requireParentFragment().activity!!)
                return (displayMetrics.widthPixels / displayMetrics.density).toInt()
            }
            return 360
        }
    /**
     * The last selected season page, restored when the pager is rebuilt after a refresh or on a
     * configuration change.
     */
    private var currentItemPager = 0
    /**
     * These three are kept so setUpViewPager can detach and unregister the previous instances
     * before it attaches new ones. Without that, every rebuild would add another page callback and
     * tab listener.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    /**
     * Must run after parseBundle, because the button visibility and the decision to refresh the
     * feed depend on parent and menus.
     */
    private fun initViews(view: View) {
        pager = view.findViewById(R.id.pager)
        tabLayout = view.findViewById(R.id.tab_layout)
        relativeViewWatch = view.findViewById(R.id.relativeViewWatch)
        relativeViewTrailer = view.findViewById(R.id.relativeViewTrailer)
        imageViewSeriesHeader = view.findViewById(R.id.imageViewSeriesHeader)
        textViewSeriesName = view.findViewById(R.id.textViewSeriesName)
        textViewSeriesSubtitle = view.findViewById(R.id.textViewSeriesSubtitle)
        textViewSeriesDescription = view.findViewById(R.id.textViewSeriesDescription)
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout)
        appBar = view.findViewById(R.id.appBar)
        toolbarCollapse = view.findViewById(R.id.toolbarCollapse)
        linearLayout = view.findViewById(R.id.linearLayout)
        constraintLayout = view.findViewById(R.id.constraintLayout)
        cardViewSeriesImage = view.findViewById(R.id.cardViewSeriesImage)
        imageViewWatch = view.findViewById(R.id.imageViewWatch)
        tvWatch = view.findViewById(R.id.tvWatch)
        imageViewTrailer = view.findViewById(R.id.imageViewTrailer)
        tvTrailer = view.findViewById(R.id.tvTrailer)

        // Either typeface can be null, which setCustomFont checks; both must be loaded before
        // setCustomFont is called.
        primaryFontTypeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context))
        secondaryFontTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(context))

        setColors()
        setCustomFont()

        // The Trailer button is made visible only when the parent has a trailer; otherwise it
        // keeps whatever visibility the layout gives it.
        if (parent != null && parent?.getTrailer() != null) {
            relativeViewTrailer.visibility = View.VISIBLE
        }
        if (menus != null && menus!!.isNotEmpty()) {
            relativeViewWatch.visibility = View.VISIBLE
        }

        // Receives the refreshed series menu, reloads its seasons by identifier, and rebuilds the
        // pager from the first tab. The isAdded check skips the rebuild when the result arrives
        // after the fragment has been detached.
        refreshFeed = RefreshFeed { menusNew ->
            if (menusNew != null && !TextUtils.isEmpty(menusNew.identifier)) {
                menus = AppFeedManager.getMenus(menusNew.identifier)
                if (isAdded) {
                    setUpViewPager(false)
                }
            }
        }

        // Fetches the feed only when no seasons are cached and there is a parent to fetch. This
        // must come after refreshFeed is assigned, because onRefresh passes it along.
        if (AppUtils.isEmpty(menus) && parent != null) {
            onRefresh()
        }
    }

    /**
     * Decides whether selecting tab index should trigger the next page fetch. numLoad is two
     * fifths of the page size, and both seasonSize and lastAutoTrigger become itemCount minus
     * numLoad. For example, with a page size of 10 and 14 tabs, numLoad is 4 and lastAutoTrigger
     * is 10. Index 10 is a multiple of 10, so it goes straight to the lastRow test. Index 7 gives
     * targetPage 0, so it returns false.
     */
    private fun isSeasonScroll(index: Int): Boolean {
        if (pager.adapter != null) {
            val numLoad = AppConstants.PER_PAGE_SIZE * 2 / 5
            var lastAutoTrigger = AppConstants.PER_PAGE_SIZE * 3 / 5
            val seasonSize =
                if (pager.adapter != null) pager.adapter!!.itemCount - numLoad else lastAutoTrigger
            lastAutoTrigger =
                if (pager.adapter != null) pager.adapter!!.itemCount - numLoad else lastAutoTrigger


            // Guards the modulo and division below against a zero divisor, which happens when
            // itemCount equals numLoad.
            if (lastAutoTrigger == 0) return false

            // Index 0 and negative indexes never trigger a fetch.
            if (index > 0) {
                // An index that is not a multiple only gets through when its target page is above
                // 1 and beyond the current page.
                if (index % lastAutoTrigger != 0) {
                    val targetPage = index / seasonSize

                    if (targetPage <= 1 || targetPage <= currentPage) return false
                }

                // The first fetch is allowed; later ones are allowed only for indexes past
                // lastRow.
                if (lastRow == -1) {
                    return true
                }

                return index > lastRow
            }
        }
        return false
    }

    /**
     * Requests page currentPage for the parent. The caller has already incremented currentPage.
     * The callback clears isLoading, records isLastPage and lastRow, and appends non-empty results
     * to menus before rebuilding the pager with the current tab kept. When menus is null, the
     * results are not stored.
     */
    private fun loadNextPage() {
        PaginationUtils.getPageItemFeed(
            parent,
            currentPage,
            false
        ) { updatedList, isLastPage ->
            isLoading = false
            this.isLastPage = isLastPage
            lastRow = currentPage
            if (!AppUtils.isEmpty(updatedList)) {
                if (menus != null) {
                    menus!!.addAll(updatedList)
                }
                refreshAdapter()
            }
        }
    }

    //toPlayWithFirstEpisode
    fun navigateToPlayFirstEpisode(menus: ArrayList<Menu>, menu: Menu? = null) {
        // The parental-lock path is taken only when an activity is attached, the app is a TVOD
        // app, and isHideInterstitialBeforeVideoPlay is true for the menu and its parent's
        // showInterstitial flag.
        val interStitialBeforeVideoPlay: Boolean = getActivity() != null
                && AppConstants.isTvodApp()
                && isHideInterstitialBeforeVideoPlay(
            menu,
            AppFeedManager.getParent(menu?.identifier)?.showInterstitial
        )
        if (interStitialBeforeVideoPlay) {
            // Playback counts as coming from search when the host is a SearchActivity or the
            // parent fragment is a SearchFragment.
            val isComingFromSearch =
                getActivity() is SearchActivity || (!AppUtils.isEmpty(parentFragment) && parentFragment is SearchFragment)
            // Only MainActivity and SearchActivity hosts handle this path. Under any other host,
            // or with a null menu, nothing is played.
            if (getActivity() is MainActivity || getActivity() is SearchActivity) {
                if (menu != null) {
                    val mapData = createMapData(
                        menu,
                        0,
                        isComingFromSave,
                        false,
                        mazIdIdentifier,
                        sectionIdentifier,
                        false,
                        isComingFromSearch,
                        false,
                        true
                    )
                    // Hands the episode list, index 0 and the map data to whichever host activity
                    // is present, which runs the parental lock check before playing.
                    if (getActivity() is SearchActivity) {
                        (getActivity() as SearchActivity).checkParentalLockAndPlayVideo(menus, 0, mapData)
                    } else {
                        (getActivity() as MainActivity).checkParentalLockAndPlayVideo(menus, 0, mapData)
                    }
                }
            }
        } else {
            val isComingFromSearch =
                getActivity() is SearchActivity || (!AppUtils.isEmpty(parentFragment) && parentFragment is SearchFragment)
            // Otherwise plays the list directly from index 0, passing the same save, search and
            // section flags.
            navigateToPlayNormalVideos(
                getActivity() as Activity?,
                menus,
                menu,
                0,
                mazIdIdentifier,
                isComingFromSave,
                isComingFromSearch,
                false, sectionIdentifier, false, true
            )
        }
    }

    /* parseData from Bundle */
    private fun parseBundle() {
        if (arguments != null) {
            // The safe cast yields null when the "list" entry is missing or is not an ArrayList.
            val list =
                requireArguments().getSerializable("list") as? ArrayList<Menu>
            menus = list
            mazIdIdentifier = requireArguments().getString("parentId").toString()
            parent = AppFeedManager.getItem(requireArguments().getString("parentId"))
            sectionIdentifier =
                requireArguments().getInt("section_identifier", 0)
            isComingFromSave =
                requireArguments().getBoolean("isComingFromSave", false)

            // When the parent resolves, the feed's season list replaces the "list" argument, so
            // that argument is used only when no parent is found.
            if (parent != null) {
                menus = AppFeedManager.getMenus(parent!!.identifier)
            }
            title = requireArguments().getString("title")
        }
    }

    /**
     * Rebuilds the pager while keeping the selected tab, and only while the fragment is added.
     */
    private fun refreshAdapter() {
        if (isAdded) setUpViewPager(true)
    }

    /**
     * newInstance sets no arguments, so the caller must supply them for parseBundle to find a
     * parent and seasons.
     */
    companion object {
        @JvmStatic
        fun newInstance(): SeriesDetailFragment {
            return SeriesDetailFragment()
        }
    }

    /**
     * Paints every container with the cached background color, and tints the Watch and Trailer
     * icons and labels with the primary font color.
     */
    private fun setColors() {
        coordinatorLayout?.setBackgroundColor(CachingManager.getColor(backgroundColor))
        appBar?.setBackgroundColor(CachingManager.getColor(backgroundColor))
        toolbarCollapse?.setBackgroundColor(CachingManager.getColor(backgroundColor))
        linearLayout?.setBackgroundColor(CachingManager.getColor(backgroundColor))
        constraintLayout?.setBackgroundColor(CachingManager.getColor(backgroundColor))
        cardViewSeriesImage?.setCardBackgroundColor(
            CachingManager.getColor(
                backgroundColor
            )
        )
        imageViewWatch?.drawable?.setTint(CachingManager.getColor(primaryFontColor))
        imageViewTrailer?.drawable?.setTint(CachingManager.getColor(primaryFontColor))
        tvWatch?.setTextColor(CachingManager.getColor(primaryFontColor))
        tvTrailer?.setTextColor(CachingManager.getColor(primaryFontColor))
    }

    /**
     * A null typeface leaves the layout's default font in place. The series name gets the primary
     * font; the description and button labels get the secondary font.
     */
    private fun setCustomFont() {
        if (primaryFontTypeface != null) {
            textViewSeriesName.typeface = primaryFontTypeface
        }
        if (secondaryFontTypeface != null) {
            textViewSeriesDescription.typeface = secondaryFontTypeface
            tvTrailer?.typeface = secondaryFontTypeface
            tvWatch?.typeface = secondaryFontTypeface
        }
    }

    /**
     * Each text field is filled and shown only when its value is non-empty. For the header image,
     * previewImage is used when it is a String, with image as the fallback; if neither is set, no
     * image is loaded.
     */
    private fun setDescriptionData(menu: Menu) {
        if (!TextUtils.isEmpty(menu.title)) {
            textViewSeriesName.text = menu.title
            textViewSeriesName.visibility = View.VISIBLE
            textViewSeriesName.setTextColor(CachingManager.getColor(primaryFontColor))
        }
        if (!TextUtils.isEmpty(menu.subtitle)) {
            textViewSeriesSubtitle.text = menu.subtitle
            textViewSeriesSubtitle.setTextColor(CachingManager.getColor(primaryFontColor))
            textViewSeriesSubtitle.visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(menu.summary)) {
            textViewSeriesDescription.text = menu.summary
            textViewSeriesDescription.visibility = View.VISIBLE
            textViewSeriesDescription.setTextColor(CachingManager.getColor(primaryFontColor))
        }
        // The image URL is chosen by getBestImageUrl from the matching size set and screenWidth,
        // so the request fits the screen width in dp.
        if (menu.previewImage is String) {
            // A radius of 1 is applied when corner rounding is disabled, and the
            // center-crop-rounded transform is still used.
            if (shouldDisableCornerRadius()) {
                imageViewSeriesHeader.setRoundedRadius(1)
            }
            val options = ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP_ROUNDED)
            options.diskStrategy = CacheStrategy.SOURCE
            val url = ImageCoverHandler.getBestImageUrl(
                menu.previewSizes, screenWidth, menu.previewImage as String?
            )
            imageViewSeriesHeader.loadImage(url, options)
            imageViewSeriesHeader.contentDescription = menu.imageAltTag
        } else if (!TextUtils.isEmpty(menu.image)) {
            if (shouldDisableCornerRadius()) {
                imageViewSeriesHeader.setRoundedRadius(1)
            }
            val options = ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP_ROUNDED)
            options.diskStrategy = CacheStrategy.SOURCE

            val url = ImageCoverHandler.getBestImageUrl(menu.sizes, screenWidth, menu.image)
            imageViewSeriesHeader.loadImage(url, options)
            imageViewSeriesHeader.contentDescription = menu.imageAltTag
        }
    }

    /**
     * A selected tab shows 18sp bold text in the primary font; an unselected tab shows 14sp normal
     * text in the secondary font, in the same color. Views that are not a TextView are ignored.
     */
    private fun setTabCustomTextStyle(customTextView: View?, isSelected: Boolean = false) {
        if (customTextView is TextView) {
            if (isSelected) {
                customTextView.textSize = 18f
                customTextView.setTypeface(primaryFontTypeface, Typeface.BOLD)
                customTextView.setTextColor(CachingManager.getColor(primaryFontColor))
            } else {
                customTextView.textSize = 14f
                customTextView.setTypeface(secondaryFontTypeface, Typeface.NORMAL)
                customTextView.setTextColor(CachingManager.getColor(primaryFontColor))
            }
        }
    }

    /**
     * Wires the Watch button to play the first episode of the first season, and the Trailer button
     * to play the parent's trailer. Both go through an optional cellular warning.
     */
    private fun setUpClickListener() {
        // Loads the episodes of the first season, menus[0], and acts on the first episode. When
        // menus or parent is null, or the season has no episodes, the click does nothing.
        relativeViewWatch.setOnClickListener {
            if (menus != null && parent != null) {
                val menusOfFirstSesason = AppFeedManager.getMenus(
                    menus!![0]?.identifier
                )
                if (!AppUtils.isEmpty(menusOfFirstSesason)) {
                    // The event window is evaluated only when the first episode's access data has
                    // both startsAt and endsAt.
                    if (!AppUtils.isEmpty(menusOfFirstSesason!![0].menuAccess) &&
                        !AppUtils.isEmpty(menusOfFirstSesason[0].menuAccess.startsAt) &&
                        !AppUtils.isEmpty(menusOfFirstSesason[0].menuAccess.endsAt)
                    ) {
                        eventStatus =
                            eventStartEndTimeValidation(
                                menusOfFirstSesason[0].menuAccess.startsAt,
                                menusOfFirstSesason[0].menuAccess.endsAt
                            )
                    }
                    // A TVOD-locked episode, or an evaluated event status other than 1, opens
                    // InterstitialActivity instead of playing.
                    if (isTVODLocked(menusOfFirstSesason[0]) ||
                        (eventStatus != Int.MIN_VALUE && eventStatus != 1)) {
                        val intent = Intent(context, InterstitialActivity::class.java)
                        intent.putExtra(
                            "menus",
                            (if (AppConstants.isTvodApp()) ArrayList<Menu>() else menus) as Serializable
                        )
                        intent.putExtra(
                            "menu",
                            menusOfFirstSesason[0] as Serializable
                        )
                        intent.putExtra("position", 0)
                        intent.putExtra("season_position", 0)
                        intent.putExtra("event_type", "row_click")
                        if (activity is SearchActivity || !AppUtils.isEmpty(parentFragment) && parentFragment is SearchFragment) {
                            intent.putExtra("is_coming_from_search", true)
                        }
                        (context as Activity).startActivityForResult(intent, 95)
                        return@setOnClickListener
                    } else {        //adding cellular download alert, if required
                        // Shows the cellular warning only when the app feed defines one and the
                        // device is on cellular. Confirming plays the first episode, and declining
                        // does nothing.
                        if (CachingManager.getAppFeed().extras != null && CachingManager.getAppFeed().extras.cellularPlaybackWarning != null
                            && isConnectedToCellular(context)
                        ) {
                            val cellularPlaybackWarningTitleAndMessage =
                                cellularPlaybackWarningTitleAndMessage
                            UiUtil.showPreCellularAlertActivity(
                                activity as Activity?,
                                cellularPlaybackWarningTitleAndMessage.first,
                                cellularPlaybackWarningTitleAndMessage.second,
                                parent,
                                0,
                                object : DialogClickInterface {
                                    override fun onClickPositiveButton(dialog: DialogInterface?, which: Int) {
                                        navigateToPlayFirstEpisode(menusOfFirstSesason, menusOfFirstSesason[0])
                                    }

                                    override fun onClickNegativeButton(dialog: DialogInterface?, which: Int) {
                                    }
                                }
                            )
                            return@setOnClickListener
                        }
                        navigateToPlayFirstEpisode(menusOfFirstSesason, menusOfFirstSesason[0])
                        return@setOnClickListener
                    }
                }
            }
        }
        // Requires an internet connection. Playback is started through the same cellular warning
        // rules as the Watch button.
        relativeViewTrailer.setOnClickListener {
            val isInternetAvailable: Boolean = AppUtils.isInternetAvailableOnDevice()
            if (isInternetAvailable) {
                if (parent != null && parent!!.getTrailer() != null) {
                    //adding cellular download alert, if required
                    if (CachingManager.getAppFeed().extras != null && CachingManager.getAppFeed().extras.cellularPlaybackWarning != null
                        && isConnectedToCellular(context)
                    ) {
                        val cellularPlaybackWarningTitleAndMessage =
                            cellularPlaybackWarningTitleAndMessage
                        UiUtil.showPreCellularAlertActivity(
                            activity as Activity?,
                            cellularPlaybackWarningTitleAndMessage.first,
                            cellularPlaybackWarningTitleAndMessage.second,
                            parent,
                            0,
                            object : DialogClickInterface {
                                override fun onClickPositiveButton(dialog: DialogInterface?, which: Int) {
                                    navigateToPlayTrailer(parent, 0, context, "")
                                }

                                override fun onClickNegativeButton(dialog: DialogInterface?, which: Int) {
                                }
                            }
                        )
                        return@setOnClickListener
                    } else {
                        navigateToPlayTrailer(
                            parent, 0,
                            context, ""
                        )
                        return@setOnClickListener
                    }
                }
            }
            // Reached when the device is offline, and also when it is online but the parent has no
            // trailer; in both cases the no-internet alert is shown.
            if (activity != null) {
                UiUtil.showAlertDialog(
                    activity as Activity?,
                    activity?.getString(R.string.no_internet_msg),
                    false,
                    ""
                )
            }
        }
    }

    /**
     * The adapter is given the full menus list and drops blank seasons itself, so its pages match
     * the tab titles from validMenus. Swiping is disabled, so seasons change only through tabs.
     */
    private fun setUpViewPager(isRefresh: Boolean) {
        // These filtered seasons supply the tab titles. The mediator indexes validMenus by page
        // position, and the Watch button is shown once any non-blank season exists.
        val validMenus = removeBlankSeasonMenus(menus ?: ArrayList())

        if (!(validMenus.isEmpty())) {
            relativeViewWatch.visibility = View.VISIBLE
        }
        // Tears down the previous mediator, page callback and tab listener before the new adapter
        // is attached, so each rebuild leaves exactly one of each registered.
        tabLayoutMediator?.detach()
        pageChangeCallback?.let { pager.unregisterOnPageChangeCallback(it) }
        tabSelectedListener?.let { tabLayout.removeOnTabSelectedListener(it) }
        seriesSeasonPagerAdapter = SeriesSeasonPagerAdapter(this, menus ?: ArrayList<Menu>())

        // Keeps one neighboring season page alive on each side of the current one.
        pager.isUserInputEnabled = false
        pager.offscreenPageLimit = 1
        pager.adapter = seriesSeasonPagerAdapter
        // Each tab gets an inflated custom text view. Tab 0 starts with the selected style because
        // the pager begins on page 0 or is moved there when it is first set up.
        tabLayoutMediator = TabLayoutMediator(
            tabLayout, pager
        ) { tab: TabLayout.Tab, position: Int ->
            val customView =
                layoutInflater.inflate(R.layout.custom_tab_text_view, null)
            tab.customView = customView
            if (position == 0) {
                setTabCustomTextStyle(customView, true)
            } else {
                setTabCustomTextStyle(customView, false)
            }
            (tab.customView as TextView?)!!.text = validMenus[position].title
        }
        tabLayoutMediator?.attach()
        // When a page number is stored for this parent, it is resumed only if the adapter holds
        // more than one page of items. Otherwise the stored entry is reset to page 1, not last
        // page, and the local pagination state is reset to match.
        if (AppFeedManager.pageNumMap.containsKey(parent?.identifier)) {
            if (seriesSeasonPagerAdapter.itemCount > AppConstants.PER_PAGE_SIZE) {
                currentPage = AppFeedManager.pageNumMap[parent?.identifier]?.pageNum ?: 1
            } else {
                AppFeedManager.pageNumMap[parent?.identifier] = CurrentPageInfo(1, false)
                currentPage = 1
                isLastPage = false
            }
        }

        // Register a page change listener
        val pageCallback = object : ViewPager2.OnPageChangeCallback() {
            // Records the position first so rebuilds can restore it, then fetches the next page
            // when pagination is enabled, no fetch is running, more pages exist, and
            // isSeasonScroll agrees.
            override fun onPageSelected(position: Int) {
                currentItemPager = position
                super.onPageSelected(position)
                if (isPaginationEnabled() && !isLoading && !isLastPage && isSeasonScroll(position)) {
                    isLoading = true
                    currentPage++
                    loadNextPage()
                }
            }
        }
        pageChangeCallback = pageCallback
        pager.registerOnPageChangeCallback(pageCallback)

        // Restyles tabs as the selection changes. Reselecting a tab leaves its style unchanged.
        val tabListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                setTabCustomTextStyle(tab?.customView, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                setTabCustomTextStyle(tab?.customView, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        }
        tabSelectedListener = tabListener
        tabLayout.addOnTabSelectedListener(tabListener)

        // A rebuild after loading a page keeps the selected season, while the initial setup and
        // feed refreshes start at the first season.
        if (isRefresh) {
            pager.currentItem = currentItemPager
        } else {
            pager.currentItem = 0
        }
    }

    /**
     * Returns the list last passed to setItemNAds, or null if it was never set.
     */
    fun getItemNAds(): ArrayList<ItemNAd>? {
        return itemNAds
    }

    /*onClick*/
    fun onClickMenuItem(
        position: Int,
        identifier: String?,
        isFromInterstitial: Boolean,
        seriesSeasonPosition: Int
    ) {
        // Any exception, such as a season position outside menus, is logged and the click is
        // dropped.
        try {
            val menusDetailsOfSelectedSeason =
                AppFeedManager.getMenus(menus?.get(seriesSeasonPosition)?.identifier)
            if (menusDetailsOfSelectedSeason != null && menusDetailsOfSelectedSeason.size > 0) {
                val updatedPosition = AppUtils.getPositionByIdentifierForMenus(
                    menusDetailsOfSelectedSeason, identifier
                )

                // Positions outside the episode list are ignored, so an identifier that is not
                // found plays nothing.
                if (updatedPosition < menusDetailsOfSelectedSeason.size && updatedPosition >= 0) {
                    ThemeClickUtils.onRowClickedEvent(
                        activity as Activity?,
                        menusDetailsOfSelectedSeason[updatedPosition],
                        updatedPosition, menusDetailsOfSelectedSeason, null, isComingFromSave,
                        true, true, mazIdIdentifier, sectionIdentifier,
                        parentFragment, false, isFromInterstitial, false
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(this.javaClass.simpleName, "Exception  : " + e.stackTrace)
        }
    }

    /**
     * Replaces the stored list; no view is updated here.
     */
    fun setItemNAds(itemNAds: ArrayList<ItemNAd>?) {
        this.itemNAds = itemNAds
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching it; all view lookups happen later, in
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_series_detail, container, false)
    }

    /**
     * Moves the pager one page back and then to the saved page without animation, so the current
     * season page is selected again after rotation. For example, page 3 goes to 2 and then 3,
     * while pages 0 and 1 go to 0 first. Each move fires onPageSelected, which can also trigger
     * the pagination check.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
            newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        ) {
            val item = currentItemPager
            pager.setCurrentItem(if (item - 1 > 0) item - 1 else 0, false)
            pager.setCurrentItem(item, false)
        }
    }

    /**
     * The order matters: the arguments must be parsed before the views are set up, and views must
     * exist before the header, pager and click listeners use them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parseBundle()
        initViews(view)

        if (parent != null) {
            setDescriptionData(parent!!)
        }
        setUpViewPager(false)
        setUpClickListener()
    }

    /**
     * Hides the MainActivity banner container each time this screen resumes.
     */
    override fun onResume() {
        super.onResume()
        if (isAdded) {
            if (!AppUtils.isEmpty(activity) && activity is MainActivity) {
                (activity as MainActivity).bannerContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Starts a feed refresh for the parent. The result comes back through the refreshFeed callback
     * set up in initViews, which rebuilds the pager.
     */
    fun onRefresh() {
        if (parent != null) {
            val pullToRefreshFeed = PullToRefreshFeed(refreshFeed)
            if (!AppUtils.isEmpty(parent)) {
                pullToRefreshFeed.startPullToRefresh(parent)
            }
        }
    }

}
