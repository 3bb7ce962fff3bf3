/*
 * Shows one day of a programme guide as a vertical list and starts playback of the programme
 * airing now when it is tapped. newInstance writes the parent menu and section position into
 * shared companion fields and gives the instance its own date. onViewCreated sets up the list and
 * fonts, then calls filterData. filterData loads the parent's child menus from AppFeedManager,
 * turns their times into local time once, keeps the video entries that fall on the page date and
 * binds them through EpgItemAdapter. The adapter reports taps back to onEpgDataClicked, which
 * opens the live entry or sends it to the locked-content flow.
 */
package core2.maz.com.core2.features.epg

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.data.model.ItemNAd
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.isTVODLocked
import core2.maz.com.core2.utills.shouldShowElapsedContentEpg
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Acts as the click listener for both dates and episodes; filterData passes this instance to the
 * adapter as its listener.
 */
class EPGVerticalDateFragment : Fragment(),
    EpgDateClickListener,
    EpgEpisodeClickListener {

    /**
     * Stays null until onViewCreated finds it, so the safe calls in filterData and onResume do
     * nothing before then.
     */
    private var epgDataRecyclerView: RecyclerView? = null
    private var mHelper: PurchaseHelper? = null
    private var primaryTypeface: Typeface? = null
    private var secondaryTypeface: Typeface? = null
    private var mazIdIdentifier: String = ""
    private var dateItems: java.util.ArrayList<HorizontalDateItem> = java.util.ArrayList()

    private var parent: Menu? = null

    /**
     * Set only through newInstance, and read before the shared selectedDate so each page keeps its
     * own day.
     */
    private var pageDate: HorizontalDateItem? = null

    /**
     * Assigned only when filterData finds menus; the list has no adapter while it is unassigned.
     */
    private lateinit var epgItemAdapter: EpgItemAdapter
    /**
     * Passed to MainActivity.hideBanner on every resume; it is 0 unless a caller sets it.
     */
    var sectionIdentifier = 0


    /**
     * Picks the time format from the end time. If it contains a space it is a full date and time,
     * and the start must fall on the page's calendar day. If it has no space it is a time of day,
     * anchored to the page date, and either the start or the end day may match.
     */
    private fun checkIfShowIsAvailableForGivenDate(
        item: Menu,
        date: HorizontalDateItem
    ): Boolean {
        val multipleDate = item.epgEndTime.contains(" ")
        if (multipleDate) {
            val startTime =
                AppUtils.getTimeInSeconds(item.epgStartTime, false)
            val endTime =
                AppUtils.getTimeInSeconds(item.epgEndTime, false)
            val startDate = Date(startTime * 1000L)
            val endDate = Date(endTime * 1000L)
            val currentDate = getDate(date.date)
            // Here the real clock is used, so on today's page a show whose end has already passed
            // is dropped unless elapsed content is enabled.
            val currentTime = System.currentTimeMillis() / 1000

            // Example: with elapsed content hidden, a show ending at 09:00 that is checked at
            // 10:00 today returns false.
            if (date.isCurrentDate && !shouldShowElapsedContentEpg()) {
                return isSameDay(startDate, currentDate) && endTime > currentTime
            } else {
                return isSameDay(startDate, currentDate)
            }
        } else {
            val startTime = EpgVerticalUtils.getTimeInSecondForGivenDate(item.epgStartTime, date.date)
            val endTime = EpgVerticalUtils.getTimeInSecondForGivenDate(item.epgEndTime, date.date)
            val startDate = Date(startTime * 1000L)
            val endDate = Date(endTime * 1000L)
            val currentDate = getDate(date.date)
            // Here "now" is the parsed page date rather than the clock. date.date must match
            // yyyy-MM-dd HH:mm:ss, or getDate returns null and the !! throws.
            val currentTime = currentDate?.time!! / 1000

            if (date.isCurrentDate && !shouldShowElapsedContentEpg()) {
                return (isSameDay(startDate, currentDate) || isSameDay(endDate, currentDate)) && endTime > currentTime

            } else {
                return isSameDay(startDate, currentDate) || isSameDay(endDate, currentDate)
            }
        }
    }


    @Suppress("unused")
    private fun getDateCurrentTime(utcDate: String): Long {
        return try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            val date = inputFormat.parse(utcDate)
            date.time / 1000
        } catch (e: Exception) {
            return 0
        }
    }

    /**
     * Parses in the device's default time zone with English month and day names, and returns null
     * instead of throwing on any parse failure.
     */
    private fun getDate(utcDate: String): Date? {
        return try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            val date = inputFormat.parse(utcDate)
            date
        } catch (e: Exception) {
            return null
        }
    }


    /**
     * Compares local calendar days by formatting both instants as yyyy-MM-dd in the default zone,
     * so 00:10 and 23:50 of the same day match. Both arguments must be non-null dates.
     */
    fun isSameDay(date1: Date?, date2: Date?): Boolean {
        val fmt = SimpleDateFormat("yyyy-MM-dd")
        return fmt.format(date1) == fmt.format(date2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.item_epg_vertical_layout, container, false)
    }

    override fun onDateClicked(date: String, dateItem: HorizontalDateItem) {

    }

    /**
     * Runs in two passes over the same menu objects: the first rewrites their times in place, and
     * the second filters them. The second pass relies on the times the first pass wrote.
     */
    private fun filterData(mData: HorizontalDateItem) {
        val detailedPageEpisodeList =
            AppFeedManager.getMenus(menusNew?.identifier)
        if (detailedPageEpisodeList != null && !detailedPageEpisodeList.isEmpty()) {
            for (en in detailedPageEpisodeList) {

                if (!AppUtils.isEmpty(en)) {
                    if (!AppUtils.isEmpty(en.epgStartTime))
                        // convertedToUtc marks an entry once its times are rewritten, so later
                        // calls for other dates do not convert them again.
                        if (!en.convertedToUtc)
                            // Times are converted when the parent supports time zones and the
                            // start is tagged "UTC", or always in a TVOD app. The end time is
                            // rewritten only inside this branch and only when it is non-empty.
                            if ((menusNew?.isSupporttimezone!! && en.epgStartTime.contains("UTC")) || AppConstants.isTvodApp()) {
                                en.epgStartTime =
                                    AppUtils.convertIntoLocalTime(
                                        en.epgStartTime
                                    )
                                en.convertedToUtc = true
                                if (!AppUtils.isEmpty(
                                        en.epgEndTime
                                    )
                                )
                                    en.epgEndTime =
                                        AppUtils.convertIntoLocalTime(
                                            en.epgEndTime
                                        )
                            }
                }
            }
        }
        if (detailedPageEpisodeList != null && !detailedPageEpisodeList.isEmpty()) {
            val menuListToo = ArrayList<Menu>()
            for (en in detailedPageEpisodeList) {
                // Only entries of type "vid" can appear. Each kept entry takes the parent's lock
                // flag and access model, so later lock checks see the parent's settings.
                if (en.getType() == "vid") {
                    if (checkIfShowIsAvailableForGivenDate(
                            en,
                            mData
                        )
                    ) {
                        en.isLocked = menusNew != null && menusNew?.isLocked!!
                        en.menuAccess = menusNew?.menuAccess
                        menuListToo.add(en)
                    }
                }
            }

            val itemList= ArrayList<ItemNAd>()
            // EpgVerticalUtils turns the kept menus into the rows shown for this date.
            itemList.addAll(EpgVerticalUtils.getProgramListToShow(context, menuListToo, mData))


            // A fresh adapter is built on every call, with this fragment as the tap listener and
            // the fonts loaded in onViewCreated.
            epgItemAdapter =
                EpgItemAdapter(context, itemList, mData, this, primaryTypeface, secondaryTypeface)
            epgDataRecyclerView?.setItemViewCacheSize(30)

            epgItemAdapter.setHasStableIds(true)
            epgDataRecyclerView?.setHasFixedSize(true)
            epgDataRecyclerView?.adapter = epgItemAdapter
            // The refresh is posted so it runs after the adapter swap has been laid out.
            epgDataRecyclerView?.post {
                epgItemAdapter.notifyDataSetChanged()
            }


        }
    }

    /**
     * Acts only when the page is today and the tapped programme is airing now. episodeData must be
     * an Item, because the cast comes before any check.
     */
    override fun onEpgDataClicked(
        episodeData: ItemNAd,
        menuListToo: java.util.ArrayList<ItemNAd>,
        date: HorizontalDateItem,
    ) {
        val mUnixTimeCurrent: Long = Date().time / 1000

        // checking live program
        val currentStartTime: Long = AppUtils.getTimeInSeconds((episodeData as Item).epgStartTime, false)
        val currentEndTime: Long = AppUtils.getTimeInSeconds(episodeData.epgEndTime, false)

        if (date.isCurrentDate && currentStartTime <= mUnixTimeCurrent && currentEndTime > mUnixTimeCurrent
            && episodeData is Menu
        ) {
            var isLive = false
            var currentPlayPosition: Long = 0
            var totalElapsedDuration: Long = 0
            var index = 0
            val newMUnixTimeCurrent: Long = Date().time / 1000

            var tempStartTime: Long = 0
            var tempEndTime: Long = 0
            // Finds the first entry in the list airing at this moment. If none is found, index
            // stays 0 and isLive stays false, so only the locked branch can still run.
            for (en: ItemNAd in menuListToo) {
                val item = (en as Item)
                tempStartTime = AppUtils.getTimeInSeconds(item.epgStartTime, false)
                tempEndTime = AppUtils.getTimeInSeconds(item.epgEndTime, false)
                if (item.epgStartTime != null &&
                    item.epgEndTime != null &&
                    (tempStartTime <= newMUnixTimeCurrent)
                    && (tempEndTime > newMUnixTimeCurrent)
                ) {
                    index = menuListToo.indexOf(en)
                    // Seconds since the live programme began. For example, a start at 20:00 tapped
                    // at 20:10 gives 600.
                    currentPlayPosition = (newMUnixTimeCurrent - tempStartTime)
                    // Seconds left of the day, from now to the next midnight.
                    totalElapsedDuration = (EpgVerticalUtils.getTimeInSecondForGivenDate("00:00:00", date.date) + 86400 - newMUnixTimeCurrent)
                    val episodeDuration: Long = AppUtils.getTimeInSeconds(item.duration, true)
                    isLive = true
                    break
                }
            }

            // TVOD apps lock through the entry's access bundle and isTVODLocked. Other apps ask
            // PurchaseHelper.
            val isLocked = if (AppConstants.isTvodApp()) {
                episodeData.menuAccess != null &&
                    episodeData.menuAccess?.menuAccessBundleModel != null && episodeData.isTVODLocked
            } else {
                if (AppUtils.isEmpty(episodeData)) false else PurchaseHelper.getInstance()
                    .isLocked(episodeData)
            }
            // A locked tap is routed through ThemeClickUtils with the live entry at index, not the
            // tapped one, and with the shared sectionPosition.
            if (isLocked) {
                ThemeClickUtils.onRowClickedEvent(
                    context as Activity?, menuListToo[index] as Menu, index, null, null, false, false, false,
                    null, sectionPosition, null, false, false, false)
            } else if ((menuListToo[index] as Item).epgStartTime != null
                && (menuListToo[index] as Item).epgEndTime != null && !AppUtils.isEmpty(menuListToo)
                && menuListToo.isNotEmpty() && menuListToo.size >= index
                && menuListToo[index] is Item &&
                (menuListToo[index] as Item).type.equals("vid", ignoreCase = true)
                && isLive
                && tempStartTime <= newMUnixTimeCurrent && tempEndTime > newMUnixTimeCurrent
            ) {
                val menu = menuListToo[index] as Menu
                // Example: with a 3600-second duration, 1800 seconds left in the day and a
                // position of 600, resumeTime is 1800 + 600 = 2400. With 7200 seconds left it
                // would be 0.
                val resumeTime: Long =
                    if (totalElapsedDuration < AppUtils.getTimeInSeconds((menuListToo[index] as Item).duration, true)) {
                        totalElapsedDuration + currentPlayPosition
                    } else {
                        0L
                    }
                // Continuing the example, 2400 < 3600, so endPosition = 600 + 2400 = 3000. When
                // resumeTime reaches the duration, endPosition is 0.
                val endPosition: Long =
                    if (resumeTime < AppUtils.getTimeInSeconds((menuListToo[index] as Item).duration, true)) {
                        currentPlayPosition + resumeTime
                    } else {
                        0L
                    }
                // Playback starts only when the live entry has a content URL. The start and end
                // positions are passed as strings to MainActivity.handleClickEvent.
                if (!AppUtils.isEmpty(menu.contentUrl)) {
                    (activity as MainActivity).handleClickEvent(
                        menu.identifier,
                        activity,
                        menuListToo as ArrayList<Menu>, index, 30, "isSave", false, false, true
                        , null, "row_click", true, "mazIdIdentifier", false,
                        currentPlayPosition.toString(), endPosition.toString(), false
                    )
                }
            }
        }

    }

    /**
     * The host must be a MainActivity, otherwise the cast or !! throws. Scrolling to position 0
     * returns the list to the top each time the page is shown again.
     */
    override fun onResume() {
        (activity as MainActivity?)!!.hideBanner(sectionIdentifier)
        epgDataRecyclerView?.scrollToPosition(0)
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mHelper = PurchaseHelper.getInstance()
        // The list and the fonts must be ready before filterData runs, because the adapter is
        // built from them.
        epgDataRecyclerView = view.findViewById(R.id.epgDataRecyclerView)

        // Lay out the items in a vertical list
        epgDataRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        primaryTypeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context))
        secondaryTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(context))
        (pageDate ?: selectedDate)?.let { filterData(it) }
    }

    /**
     * newInstance stores its arguments in shared static fields, so every instance reads the values
     * from the most recent call, except the date, which each instance also keeps for itself. With
     * no date available, onViewCreated shows no programs.
     */
    companion object {
        var position: Int = 0
        /**
         * Fallback date for instances created without newInstance, holding the value from the most
         * recent call.
         */
        var selectedDate: HorizontalDateItem? = null
        /**
         * Read by filterData for the menu identifier, the time-zone flag, the lock flag and the
         * access model.
         */
        var menusNew: Menu? = null
        /**
         * Used only when a locked entry is passed to ThemeClickUtils.
         */
        private var sectionPosition: Int = 0
        fun newInstance(
            position: Int,
            selectedDate: HorizontalDateItem,
            menusNew: Menu,
            sectionPosition: Int
        ): EPGVerticalDateFragment {
            this.position = position
            this.selectedDate = selectedDate
            this.menusNew = menusNew
            this.sectionPosition = sectionPosition
            return EPGVerticalDateFragment().also { it.pageDate = selectedDate }
        }
    }
}
