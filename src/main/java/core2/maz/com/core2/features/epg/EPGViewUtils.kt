/*
 * Builds and keeps current an electronic program guide: a header row of hour labels, a column of
 * channel names, one row of program cells per channel with placeholder cells filling schedule
 * gaps, and a description panel. It also starts playback of whichever program is on air when a
 * channel name or a panel is clicked. The host is expected to call addTimeLineToEPG first, because
 * it loads the typefaces, computes maximumTime and sets isFlattend, which addChannels,
 * addProgramsToEPG and the row builders all read. handleViewAsPerCurrentTime then places the time
 * marker and starts a ticker that reruns every 10 seconds through the shared taskHandler, until
 * stopHandler is called. The ticker moves the marker and rebuilds the grid when the hour changes.
 * Schedule times are handled as unix seconds, and each timeline label is 500 pixels wide.
 */
package core2.maz.com.core2.features.epg

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.EPG
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.fragments.BaseFragment
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils
import core2.maz.com.core2.ui.themes.videogrid.MazCardView
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.isTVODLocked
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Holds the grid's views and timing state between calls. flattenMenu stands in as the only channel
 * when the channel list is itself a list of programs (the flattening case). The parent of
 * epgLayoutFragment supplies the section identifier for the locked-content flow.
 */
class EPGViewUtils(
        private var flattenMenu: Menu,
        private var epgLayoutFragment: Fragment?) {

    /**
     * True when AppUtils.isFlatteningCase accepted the channel list. It is set by
     * getMaximumTimelineHour and read by getFinalChannelList and addChannels, so its value depends
     * on addTimeLine having run.
     */
    private var isFlattend: Boolean = false
    /**
     * Day-and-time header created by addDayToEPG. The ticker rewrites its text on every tick, and
     * while it is null those updates are skipped.
     */
    private var mCurrentTimeView: TextView? = null
    private var timelineLayout: LinearLayout? = null
    /**
     * Channel menus from addTimeLineToEPG or addProgramsToEPG; every rebuild filters them through
     * getFinalChannelList again.
     */
    private var channels: ArrayList<Menu>? = null
    private var channelslayout: LinearLayout? = null
    /**
     * Channel-name column filled by addChannels; its children are resized when a row expands or
     * collapses. It stays null when no channel has video.
     */
    private var mFinalChannelLayou: LinearLayout? = null
    private var isDateExisted: Boolean = false
    /**
     * Ticker body built in init; startHandler posts it, and it reposts itself at the end of each
     * run.
     */
    private var repeatativeTaskRunnable: Runnable
    private var horizontalScrollView: LinearLayout? = null
    private val seconds: String
    /**
     * Hour and minute the ticker last acted on; handleViewAsPerCurrentTime seeds them so that the
     * first tick only reacts to a change.
     */
    private var hours: Int = 0
    var context: Context? = null
    private var minutes: Int = 0
    var imgTimeIndicator: ImageView? = null
    var mHelper: PurchaseHelper? = null
    /**
     * Length of the timeline in seconds, counted from today's local midnight, e.g. 172800 when a
     * program ends the next day. It sets the end of the last placeholder cell and the remaining
     * time passed to playback.
     */
    var maximumTime: Long = 0
    private var primaryTypeface: Typeface? = null
    private var secondaryTypeface: Typeface? = null
    /**
     * Theme colors read once at construction. When the object is null or a color is blank, the
     * resource defaults stay in place. Color strings go straight to Color.parseColor, which throws
     * on text it cannot parse.
     */
    internal val epg: EPG? = CachingManager.getEPG()
    var programLayout: LinearLayout? = null
    /**
     * Row container that hideAllDescription scans for children with id program_description_layout.
     */
    var mFinalProgramLayout: LinearLayout? = null

    init {
        seconds = SimpleDateFormat("ss", Locale.getDefault()).format(Date())
        // Every tick compares the clock with the stored hours and minutes. Example: stored 23:59
        // and a tick at 00:00. Minute 0 moves the marker, and hour 0 is not greater than 23, but
        // the midnight check sees 0 against a stored 23 and rebuilds the timeline and rows.
        repeatativeTaskRunnable = Runnable {
            try {
                val hours = getHours().toInt()
                val minutes = getMinutes().toInt()

                // The minutes == 0 case catches the wrap from 59 to 0 that the greater-than test
                // misses. It also repeats the move on every tick during minute 0, which only sets
                // the same margin again.
                if ((minutes > this.minutes || minutes == 0) && imgTimeIndicator != null) {
                    val dp40 = context?.resources?.getDimension(R.dimen.dp40)?.toInt() ?: 0
                    val dp70 = context?.resources?.getDimension(R.dimen.dp70)?.toInt() ?: 0
                    val params = FrameLayout.LayoutParams(dp40,
                            dp70)
                    val marginParams = FrameLayout.LayoutParams(
                            params)
                    // this.minutes is the field, while the bare minutes is the local value read
                    // just above.
                    this.minutes = minutes
                    marginParams.setMargins(getScrollToTime(context).toInt(), 0, 0, 0)
                    imgTimeIndicator?.layoutParams = marginParams
                }

                // An hour change rebuilds both the timeline and the rows, because the timeline
                // labels start at the current hour and maximumTime may change.
                if (hours > this.hours) {
                    this.hours = hours
                    addTimeLine()
                    addPrograms()
                }

                if (hours == 0 && this.hours != 0) {
                    this.hours = hours
                    addTimeLine()
                    addPrograms()
                }

                mCurrentTimeView?.text = getCurrentDay()
            } finally {
                // Reposting in finally keeps the loop alive even when a step throws; the exception
                // still leaves run() afterwards.
                startHandler()
            }
        }
    }

    /**
     * Clears the rows on the main thread, then filters the channels and loads each channel's items
     * on Dispatchers.IO. It switches back to the main thread for each addProgramsRows call. The
     * context must be a MainActivity for the lifecycleScope cast, and the coroutine is cancelled
     * with that activity's lifecycle.
     */
    private fun addPrograms() {
        (context as MainActivity).lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                // clear the rows before they are built again
                programLayout?.removeAllViews()
            }
            // Now, truncated to the whole minute, in unix seconds; it is computed once so that
            // every row uses the same reference time.
            val currentTimeSeconds = getCurrentTime()
            val channelMenus = getFinalChannelList(channels)
            // With no video channel the rows stay cleared and nothing is added.
            if (AppUtils.isEmpty(channelMenus) || channelMenus.size == 0)
                return@launch

            for (j in channelMenus.indices) {
                val mainMenu: Menu? = channelMenus[j]
                // Channels with no items get no row, so the row index j can skip values.
                val menuItems = AppFeedManager.getMenus(mainMenu?.identifier)
                if (!AppUtils.isEmpty(menuItems)) {
                    withContext(Dispatchers.Main) {
                        // one row of program cells per channel, with its description panel
                        @Suppress("UNCHECKED_CAST")
                        addProgramsRows(menuItems, currentTimeSeconds, j, channelMenus as ArrayList<Menu>)
                    }
                }
            }
        }
    }

    /**
     * Stores the views, records the current hour and minute as the ticker's baseline, places the
     * time marker and starts the ticker. The header text is only set if addDayToEPG ran first.
     */
    fun handleViewAsPerCurrentTime(mContext: Context?,
                                   mHorizontalScrollView: LinearLayout?,
                                   mImgTimeIndicator: ImageView?) {
        context = mContext
        horizontalScrollView = mHorizontalScrollView
        imgTimeIndicator = mImgTimeIndicator


        hours = getHours().toInt()
        minutes = getMinutes().toInt()
        // scroll to current time
        val dp40 = context?.resources?.getDimension(R.dimen.dp40)?.toInt() ?: 0
        val dp70 = context?.resources?.getDimension(R.dimen.dp70)?.toInt() ?: 0
        val params = FrameLayout.LayoutParams(dp40,
                dp70)
        val marginParams = FrameLayout.LayoutParams(
                params)
        // The marker is a dp40 by dp70 box whose left margin comes from getScrollToTime, e.g. 190
        // pixels at minute 30.
        marginParams.setMargins(getScrollToTime(context).toInt(), 0, 0, 0)
        imgTimeIndicator?.layoutParams = marginParams
        mCurrentTimeView?.text = getCurrentDay()
        startHandler()
    }

    /**
     * Recomputes maximumTime and publishes its length in hours to AppConstants.EPG_TIMELINE_HRS.
     * It then rebuilds the header row with one 500-pixel label per entry of AppUtils.getTimeLine,
     * called with the current hour. Example: maximumTime 172800 gives 172800 / 3600 = 48 hours.
     */
    private fun addTimeLine() {

        maximumTime = 0
        // This call also sets isFlattend, and the channel filter that runs afterwards depends on
        // it.
        maximumTime = getMaximumTimelineHour()
        AppConstants.EPG_TIMELINE_HRS = (maximumTime.div(3600)).toInt()
        timelineLayout?.removeAllViews()
        val timeLine = AppUtils.getTimeLine(getHours().toInt())
        val dp70 = context?.resources?.getDimension(R.dimen.dp70)?.toInt() ?: 0
        // The width is a raw 500 pixels, not dp, matching the 500 used by getWidth and
        // getScrollToTime.
        val params = FrameLayout.LayoutParams(500,
                dp70, Gravity.LEFT or Gravity.CENTER_VERTICAL)
        // The context must be an Activity. The container is inflated without a parent and is added
        // to timelineLayout at the end.
        val layout = (context as Activity?)?.layoutInflater?.inflate(R.layout.horizontal_item, null) as LinearLayout
        for (i in timeLine.indices) {
            val view11 = TextView(context)
            view11.layoutParams = params

            view11.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            view11.text = timeLine[i]
            view11.textSize = 16f
            view11.typeface = secondaryTypeface

            view11.background = context?.resources?.getDrawable(R.drawable.img_timeline_bg)
            context?.resources?.getColor(R.color.description_text)?.let { view11.setTextColor(it) }


            // The background cast needs img_timeline_bg to load as a GradientDrawable; the stroke
            // draws the divider between labels.
            if (epg != null && !TextUtils.isEmpty(epg.timelineDividerColor)) {
                (view11.background as GradientDrawable).setStroke(1, Color.parseColor(epg.timelineDividerColor))
            }

            if (!AppUtils.isEmpty(epg)) {
                if (!AppUtils.isEmpty(epg!!.timelineBackgroundColor)) {
                    (view11.background as GradientDrawable).setColor(Color.parseColor(epg.timelineBackgroundColor))
                    timelineLayout?.setBackgroundColor(Color.parseColor(epg.timelineBackgroundColor))
                }
            }

            // The default description_text color set above stays unless timeDisplayColor is given.
            if (epg != null && !TextUtils.isEmpty(epg.timeDisplayColor)) {
                view11.setTextColor(Color.parseColor(
                        epg.timeDisplayColor))
            } else {
                context?.resources?.getColor(R.color.description_text)?.let { view11.setTextColor(it) }
            }

            layout.addView(view11)
        }
        timelineLayout?.addView(layout)
    }

    /**
     * Today's local midnight. Milliseconds are left as they were, but every caller divides by
     * 1000, which drops them.
     */
    private fun getCurrentDate(): Date {
        val currentDate = Date()
        currentDate.hours = 0
        currentDate.seconds = 0
        currentDate.minutes = 0
        return currentDate
    }

    /**
     * Current local time rounded down to the minute, as unix seconds in an Int.
     */
    private fun getCurrentTime(): Int {

        val hrs = getHours().toInt()
        val minutes = getMinutes().toInt()

        val cal11 = Date()
        cal11.hours = hrs
        cal11.minutes = minutes
        cal11.seconds = 0

        return (cal11.time / 1000).toInt()
    }

    /**
     * Reads epgEndTime in unix seconds. A value with neither a space nor a colon is parsed as a
     * number, e.g. "1503072300" gives 1503072300. Other strings go through AppUtils.convertDate,
     * and a null result gives 0. A non-numeric value with no space or colon makes toLong throw.
     */
    private fun getEndTime(item: Item?): Long {
        var endTime: Long = 0
        if (item?.epgEndTime != null && !item.epgEndTime!!.contains(" ") && !item.epgEndTime!!.contains(":")) {
            return item.epgEndTime!!.toLong()
        }
        val cal1 = AppUtils.convertDate(item?.epgEndTime)
        if (cal1 != null) {
            endTime = cal1.time / 1000
        }
        return endTime
    }

    /**
     * Keeps only the channels that can play video. In the flattening case the channels are
     * themselves programs, so one vid entry among them yields a one-element list holding
     * flattenMenu. Otherwise each channel is kept when any of its child menus has type vid,
     * compared case-insensitively. Null or empty input, or no match, gives an empty list.
     */
    private fun getFinalChannelList(mChannels: ArrayList<Menu>?): ArrayList<Menu?> {
        val finalChannels = ArrayList<Menu?>()
        var isVideoExists = false
        if (mChannels != null && mChannels.size != 0) {
            // Reads isFlattend as last set by getMaximumTimelineHour.
            if (isFlattend) {
                for (menu in mChannels) {
                    if (menu.type.equals("vid", ignoreCase = true)) {
                        isVideoExists = true
                        finalChannels.add(this.flattenMenu)
                        isVideoExists = false
                        break
                    }
                }
            } else {
                for (ii in mChannels.indices) {
                    val subChannels = AppFeedManager.getMenus(mChannels[ii].identifier)
                    if (!AppUtils.isEmpty(subChannels)) {
                        for (menu in subChannels!!) {
                            if (menu?.type.equals("vid", ignoreCase = true)) {
                                isVideoExists = true
                                break
                            }
                        }
                    }
                    if (isVideoExists) {
                        finalChannels.add(mChannels[ii])
                        // Reset so that the next channel is judged on its own children.
                        isVideoExists = false
                    }
                }
            }
        }
        return finalChannels
    }

    /**
     * Returns the panel image size in dp: 170 by 96 for landscape, 85 by 85 otherwise.
     */
    private fun getImageDimen(isHorizontalImage: Boolean): PointF {
        val width: Float
        val height: Float
        val pointF = PointF()
        if (isHorizontalImage) {
            width = LANDSCAPE_WIDTH.toFloat()
            height = LANDSCAPE_HEIGHT.toFloat()
            pointF.x = width
            pointF.y = height
            return pointF
        }
        width = PORTRAIT_WIDTH.toFloat()
        height = PORTRAIT_HEIGHT.toFloat()
        pointF.x = width
        pointF.y = height
        return pointF
    }

    private fun getMaximumTimelineHour(): Long {
        var maximumTime: Long = 0
        if (AppUtils.isFlatteningCase(channels)) {
            isFlattend = true
            // Returns the timeline length in seconds and records whether the flattening case
            // applies. When flattened, the channels are scanned as programs, using the time-zone
            // flag of the first channel's parent. Otherwise every video channel's items are
            // scanned, with the running maximum passed along, so the result is the largest span
            // over all channels.
            return getMaximumTimeLineFlatten(
                    channels,
                    maximumTime,
                    AppFeedManager.getParent(channels?.get(0)?.identifier).isSupporttimezone)
        } else {
            isFlattend = false
            val channelsList = getFinalChannelList(channels)

            if (!AppUtils.isEmpty(channelsList)) {
                if (channelsList.size != 0) {
                    for (k in channelsList.indices) {
                        if (channelsList[k] != null) {
                            val menuItems = AppFeedManager.getMenus(channelsList[k]?.identifier)
                            if (menuItems != null) {
                                if (menuItems.size != 0) {
                                    // The running value is passed in and returned, so a channel
                                    // with a shorter span leaves it unchanged.
                                    maximumTime = getMaximumTimeLineFlatten(menuItems, maximumTime,
                                            channelsList[k] != null && channelsList[k]!!.isSupporttimezone)
                                }
                            }
                        }
                    }
                }
            }
            return maximumTime
        }


    }

    /**
     * Gives the current Minute i.e Minute here and now
     */
    private fun getMinutes(): String {
        // Two-digit minute from 00 to 59; Locale.ENGLISH keeps the digits ASCII for the toInt
        // calls.
        @SuppressLint("SimpleDateFormat") val sdfminute = SimpleDateFormat("mm", Locale.ENGLISH)
        return sdfminute.format(Date())
    }

    private fun getPlayTime(time: Long): Long {
        return time * 1000
    }

    /**
     * Counts whole days since the epoch on the local calendar, adding the zone offset in force at
     * that instant. Example: 23:30 UTC with a +2 h offset is 01:30 local, so it falls on the next
     * day number.
     */
    private fun getLocalDayNumber(date: Date): Long {
        val offset = TimeZone.getDefault().getOffset(date.time)
        return (date.time + offset) / 86400000L
    }

    /**
     * Turns one channel's menus into the row's cells, in order. It inserts placeholder items from
     * getNoItemDate where the schedule has holes and joins consecutive items sharing a nonzero
     * epgId into one cell by adding up their durations. It also fills in missing end times from
     * start plus duration and pads the row up to midnight plus maximumTime. Each element must be
     * an Item, since it is cast, and feed items are changed in place.
     */
    fun getProgramListToShow(itemList: ArrayList<Menu?>): ArrayList<Item?> {
        // Despite its name, this holds the cell added last, real or placeholder, so that the next
        // item can be compared with it.
        var mNoProgramFound: Item? = null
        val programList = ArrayList<Item?>()
        var cal1: Long
        var cal2: Long = 0
        var isFirstProgramPassed: Boolean
        var diff: Long
        var temp: Long = 0
        // Compared with each item's start to find a first program that is still in the future.
        val currentTime = System.currentTimeMillis() / 1000
        isFirstProgramPassed = false
        for (menu in itemList) {
            if (menu?.epgStartTime != null && (menu.epgEndTime != null || menu.duration != null)) {
                // cal1 is where the previous cell ends, or the start of the current hour today
                // when no cell has been added yet.
                if (mNoProgramFound != null) {
                    cal1 = getEndTime(mNoProgramFound)
                } else {
                    val dt = getCurrentDate()
                    dt.hours = getHours().toInt()

                    cal1 = dt.time / 1000
                }

                val item = menu as Item?
                cal2 = getStartTime(item)
                val endTime = getEndTime(item)

                // The first program is in the future, has a date-time start string, and nothing is
                // shown yet, so a gap cell runs from the start of the current hour up to it.
                // Example: hour 14 and a program at 14:40 give a 2400-second gap. mNoProgramFound
                // is not updated here.
                if (cal2 > currentTime && menu.epgStartTime != null && menu.epgStartTime!!.contains(" ") && !isFirstProgramPassed) {
                    val dt = getCurrentDate()
                    dt.hours = getHours().toInt()
                    diff = cal2 - dt.time / 1000
                    programList.add(getNoItemDate(context, diff, dt.toString(), menu.epgStartTime))
                    isFirstProgramPassed = true
                } else if (cal1 < cal2) {
                    val endStr: String?
                    endStr = if (mNoProgramFound != null) mNoProgramFound.epgEndTime else {
                        val dt = getCurrentDate()
                        dt.hours = getHours().toInt()
                        dt.toString()
                    }

                    // A hole between the previous cell's end and this item's start becomes a
                    // placeholder of that many seconds, e.g. a previous end at 15:00 and a next
                    // start at 15:30 give 1800.
                    val endTime1 = cal2 - cal1
                    mNoProgramFound = getNoItemDate(context, endTime1, endStr, menu.epgStartTime)
                    programList.add(mNoProgramFound)
                }

                // With the same nonzero epgId as the previous cell, the two are shown as one cell.
                // Its duration is the running sum in temp, and it replaces the last list entry.
                // Example: two 1800-second parts of one show give one 3600-second cell.
                if (mNoProgramFound != null && mNoProgramFound.epgId == menu.epgId && mNoProgramFound.epgId != 0) {
                    val currentDuration = AppUtils.getTimeInSeconds(menu.duration, true)
                    if (mNoProgramFound.epgId != 0 && mNoProgramFound.epgId == menu.epgId) {
                        temp += currentDuration
                        mNoProgramFound.epgTempDuration = temp
                        if (!AppUtils.isEmpty(mNoProgramFound.epgName)) {
                            mNoProgramFound.title = mNoProgramFound.epgName
                        }
                        // Without an end time, the merged end is start plus the summed duration.
                        // Otherwise it takes the current part's end, and the duration becomes the
                        // sum.
                        if (AppUtils.isEmpty(mNoProgramFound.epgEndTime) && !AppUtils.isEmpty(mNoProgramFound.duration)) {
                            val epgstart = AppUtils.getTimeInSeconds(mNoProgramFound.epgStartTime, false)
                            val epgduration = AppUtils.getTimeInSeconds(mNoProgramFound.epgTempDuration.toString(), true)
                            mNoProgramFound.epgEndTime = (AppUtils.getTimeInSeconds((epgstart + epgduration).toString(), false).toString())
                        } else {
                            mNoProgramFound.epgEndTime = menu.epgEndTime
                            mNoProgramFound.duration = temp.toString()
                        }
                        // A cell with no end time and no duration or start cannot be placed, so
                        // the previous entry is left as it was.
                        if (AppUtils.isEmpty(mNoProgramFound.epgEndTime) &&
                                (AppUtils.isEmpty(mNoProgramFound.duration) || AppUtils.isEmpty(mNoProgramFound.epgStartTime))) {
                        } else {
                            programList[programList.size - 1] = mNoProgramFound
                        }
                    }
                } else {
                    // A new program cell. Its duration in seconds goes to epgTempDuration, and a
                    // missing end is derived from start plus duration. Items that still lack an
                    // end, and also a start or a duration, are left out of the row.
                    item?.epgTempDuration = AppUtils.getTimeInSeconds(menu.duration, true)
                    if (AppUtils.isEmpty(item?.epgEndTime) && !AppUtils.isEmpty(item?.duration)) {
                        val epgstart = AppUtils.getTimeInSeconds(item?.epgStartTime, false)
                        val epgduration = AppUtils.getTimeInSeconds(item?.duration, true)
                        diff = epgstart + epgduration
                        item?.epgEndTime = (AppUtils.getTimeInSeconds(diff.toString(), false).toString())
                    }

                    if (AppUtils.isEmpty(item?.epgEndTime) && (AppUtils.isEmpty(item?.duration) || AppUtils.isEmpty(item?.epgStartTime))) {
                    } else {
                        programList.add(item)
                        isFirstProgramPassed = true
                    }
                    // temp restarts from this item's duration, so a following part with the same
                    // epgId adds onto it.
                    temp = AppUtils.getTimeInSeconds(menu.duration, true)
                    mNoProgramFound = item
                }

                // After the last menu the row is padded. The gap runs from the last cell's end,
                // moved up to midnight if earlier, to midnight plus maximumTime. Example:
                // maximumTime 86400 and a last end at 22:00 give a 7200-second trailing
                // placeholder whose start and end strings are unix seconds.
                if (itemList.indexOf(menu) == itemList.size - 1) {
                    var cal3 = getEndTime(item)
                    if (mNoProgramFound != null) {
                        if (mNoProgramFound.epgId == menu.epgId && menu.epgId != 0) {
                            val itemObj = programList[programList.size - 1]
                            cal3 = AppUtils.getTimeInSeconds(itemObj?.epgEndTime, false)
                        }
                    }

                    val currentTime1 = getCurrentDate().time / 1000
                    if (cal3 <=
                            currentTime1) {
                        cal3 = currentTime1
                    }
                    val endTime1 = maximumTime + currentTime1
                    if (endTime1 > cal3) {
                        programList.add(getNoItemDate(
                                context,
                                endTime1 - cal3,
                                cal3.toString(),
                                endTime1.toString()))
                    }
                }
            } else {
                // An unusable last menu still pads the row. When no cell was added, the padding
                // starts at midnight, so the row becomes one placeholder spanning the whole
                // timeline, e.g. 86400 seconds.
                if (itemList.indexOf(menu) == itemList.size - 1) {
                    val itemObj: Item? = menu as Item?
                    var endTime = getEndTime(itemObj)
                    val currentDate = getCurrentDate()

                    val endTime1 = currentDate.time / 1000 + maximumTime

                    if (programList.size == 0)
                        endTime = currentDate.time / 1000


                    if (endTime1 > endTime) {
                        programList.add(getNoItemDate(
                                context,
                                endTime1 - endTime,
                                endTime.toString(),
                                endTime1.toString()))
                    }
                }
            }
        }

        return programList
    }

    /**
     * Reads epgStartTime in unix seconds. Strings with a space or colon go through
     * AppUtils.convertDate, giving 0 if it returns null. Any other string is parsed as a number,
     * and a null item or start gives 0.
     */
    private fun getStartTime(item: Item?): Long {
        val cal1: Long
        cal1 = if (item?.epgStartTime != null && (item.epgStartTime!!.contains(" ") || item.epgStartTime!!.contains(":"))) {
            val cal = AppUtils.convertDate(item.epgStartTime)
            if (cal != null) cal.time / 1000 else 0
        } else {
            if (item != null && item.epgStartTime != null) {
                item.epgStartTime!!.toLong()
            } else {
                0
            }
        }
        return cal1
    }

    /**
     * Converts a duration in seconds to pixels at 500 pixels per AppConfig.EPG_HEADER_TIME
     * minutes. Example: with 30 minutes, 3600 seconds gives 3600 × 500 / 1800 = 1000 pixels.
     */
    internal fun getWidth(duration: Float): Double {

        val minutes = AppConfig.EPG_HEADER_TIME
        return duration * 500 / (minutes * 60).toDouble()
    }

    /**
     * Description click: plays the program on air now, but only when it is the clicked item. A
     * locked parent goes to the row-click flow instead.
     */
    private fun playOnAirProgram(menus: ArrayList<Menu?>, context: Context?, itemClicked: Item?, videosParent: Menu?) {
        // find the program that is on air right now
        var playItemIndex = 0
        var isPlay = false
        var elapsedTime: Long = 0
        var remainingTime: Long = 0
        // The first menu whose start is at or before now and whose end is after now is on air. If
        // none is, the index stays 0 and isPlay stays false.
        for (menu1 in menus) {
            val programStart = AppUtils.getTimeInSeconds(menu1?.epgStartTime, false)
            val programEnd = AppUtils.getTimeInSeconds(menu1?.epgEndTime, false)
            val currentTime = Date().time / 1000
            if (menu1?.epgStartTime != null && menu1.epgEndTime != null && programStart <= currentTime && programEnd > currentTime) {
                playItemIndex = menus.indexOf(menu1)
                elapsedTime = currentTime - programStart
                // remainingTime runs from now to the end of the timeline (midnight plus
                // maximumTime), not to the end of the program.
                remainingTime = getCurrentDate().time / 1000 + maximumTime - currentTime
                isPlay = true
                break
            }
        }

        // TVOD apps check access only when the parent has a menuAccessBundleModel; other apps ask
        // PurchaseHelper whether the parent is locked.
        val isLocked: Boolean = if (AppConstants.isTvodApp()) {
            if (videosParent?.menuAccess?.menuAccessBundleModel != null) isTVODLocked(videosParent) else false
        } else {
            if (!AppUtils.isEmpty(videosParent)) PurchaseHelper.getInstance().isLocked(videosParent) else false
        }

        if (isLocked) {
            // The locked path needs the EPG fragment's parent to be a BaseFragment, whose section
            // identifier goes with the row-click event. Without a parent, nothing happens.
            val parentFragment = epgLayoutFragment?.parentFragment
            if (parentFragment != null) {
                // The item handed over carries the parent's lock flag and access settings, so the
                // row-click flow judges it like the channel.
                val menuItem: Menu? = menus[playItemIndex]
                menuItem?.isLocked = (videosParent?.isLocked ?: false)
                menuItem?.menuAccess = videosParent?.menuAccess
                ThemeClickUtils.onRowClickedEvent(context as Activity?,
                        menuItem,
                        playItemIndex,
                        null,
                        null,
                        false,
                        false,
                        false,
                        null,
                        (parentFragment as BaseFragment).sectionIdentifier,
                        null,
                        false,
                        false,
                        false)
            }
        } else if (menus[playItemIndex]?.epgStartTime != null &&
                menus[playItemIndex]?.epgEndTime != null && !AppUtils.isEmpty(menus) &&
                menus.size >= playItemIndex &&
                menus[playItemIndex] is Item &&
                menus[playItemIndex]?.type.equals("vid", ignoreCase = true)
                && isPlay
                && menus[playItemIndex]?.identifier.equals(itemClicked?.identifier, ignoreCase = true)) {
            // Playback starts only when the on-air item is a vid Item whose identifier matches the
            // clicked item's, compared case-insensitively.
            val playItem = menus[playItemIndex]
            // Example: with duration 3600, elapsed 600 and remaining 5000, 5000 is not under 3600,
            // so the value is 0, and 0 is under 3600, so startTime is 600. With remaining 1000 it
            // becomes 1600, then 2200.
            var startTime: Long = if (remainingTime < AppUtils.getTimeInSeconds(menus[playItemIndex]?.duration, true)) remainingTime + elapsedTime else 0
            startTime = if (startTime < AppUtils.getTimeInSeconds(menus[playItemIndex]?.duration, true)) startTime + elapsedTime else 0
            // Placeholder cells have an empty contentUrl, so they never start playback here.
            if (!AppUtils.isEmpty(playItem?.contentUrl)) {
                (context as MainActivity?)?.handleClickEvent(
                        playItem?.identifier,
                        context as Activity?,
                        menus,
                        playItemIndex,
                        30,
                        "isSave",
                        false,
                        false,
                        true,
                        null,
                        "row_click",
                        true,
                        "mazIdIdentifier",
                        false,
                        elapsedTime.toString(),
                        startTime.toString(),
                        false)
            }
        }
    }

    /**
     * Fills a program's description panel and places it over the visible part of the grid. The
     * panel is kept in the static mProgramDescription, and its click runs playOnAirProgram with
     * the same arguments. The play overlay on its image appears only under the same conditions as
     * that method's playback branch, found by the same on-air search.
     */
    internal fun handelDescriptionUi(menu: Item?,
                                     programdescription: RelativeLayout,
                                     context: Context?,
                                     itemClicked: Item?,
                                     menus: ArrayList<Menu?>,
                                     videosParent: Menu?) {
        mProgramDescription = programdescription
        programdescription.setOnClickListener { playOnAirProgram(menus, context, itemClicked, videosParent) }
        val mProgramTitle = programdescription.findViewById<TextView>(R.id.tv_program_title)
        val mProgramTime = programdescription.findViewById<TextView>(R.id.tv_program_time)
        val tv_program_desc = programdescription.findViewById<TextView>(R.id.tv_program_desc)
        val img_program = programdescription.findViewById<MazCardView>(R.id.img_program)
        val lp = img_program.layoutParams
        val imageSize = getImageDimen(false)
        lp.width = AppUtils.dipToPixels(context,
                imageSize.x).toInt()
        lp.height = AppUtils.dipToPixels(context,
                imageSize.y).toInt()
        img_program.layoutParams = lp


        // menu.endTime and menu.startTime are unix seconds formatted by getTime. An end exactly at
        // midnight reads 00:00 and is shown as 24:00, e.g. 22:00-24:00. In 12-hour mode the text
        // is 12:00 AM and stays as it is.
        var endTime = getTime(menu?.endTime ?: 0)
        if (endTime == "00:00") {
            endTime = "24:00"
        }
        var desc: Spanned?
        programdescription.tag = menu?.identifier
        mProgramTime.text = getTime(menu?.startTime ?: 0) + "-" + endTime
        if (!AppUtils.isEmpty(menu?.summary)) {
            // FROM_HTML_MODE_LEGACY exists from API 24; older versions use the one-argument form.
            desc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(
                        menu?.summary, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(menu?.summary)
            }

            tv_program_desc.ellipsize = TextUtils.TruncateAt.END
            tv_program_desc.text = desc
        } else {
            tv_program_desc.text = ""
        }

        if (!AppUtils.isEmpty(epg) && !AppUtils.isEmpty(epg!!.detailsPrimaryColor)) {
            mProgramTitle?.setTextColor(Color.parseColor(
                    epg.detailsPrimaryColor))
        }

        if (!AppUtils.isEmpty(epg) && !AppUtils.isEmpty(epg!!.detailsSecondaryColor)) {
            mProgramTime?.setTextColor(Color.parseColor(
                    epg.detailsSecondaryColor))
            tv_program_desc?.setTextColor(Color.parseColor(
                    epg.detailsSecondaryColor))
        }

        mProgramTitle.text = menu?.title
        mProgramTitle.typeface = primaryTypeface
        mProgramTime.typeface = secondaryTypeface
        tv_program_desc.typeface = secondaryTypeface

        programdescription.background = context?.resources?.getDrawable(R.drawable.img_preview_bg)
        if (epg != null && !TextUtils.isEmpty(epg.detailsBackgroundColor)) {
            (programdescription.background as GradientDrawable).setColor(Color.parseColor(
                    epg.detailsBackgroundColor))
        }
        if (epg != null && !TextUtils.isEmpty(epg.borderColor)) {
            (programdescription.background as GradientDrawable).setStroke(1, Color.parseColor(epg.borderColor))
        }
        // The image shows only for a vid item that has an image. A vid item without one, or an
        // item with no type, hides it. Other types with no image keep whatever visibility the view
        // already had.
        if (AppUtils.isEmpty(menu) ||
                AppUtils.isEmpty(menu!!.image) ||
                !menu.type.equals("vid", ignoreCase = true)) {
            if (AppUtils.isEmpty(menu?.type) || menu!!.type.equals("vid", ignoreCase = true)) {
                img_program.visibility = View.GONE
            }
        } else {
            img_program.setData(menu as Menu?, imageSize)
            img_program.visibility = View.VISIBLE
        }

        val marginParams = LinearLayout.LayoutParams(
                context?.resources?.getDimension(R.dimen.dp468)?.toInt() ?: 0, context?.resources
                ?.getDimension(R.dimen.dp142)?.toInt() ?: 0)


        val paramReal = LinearLayout.LayoutParams(
                marginParams)
        // The left margin follows EpgLayoutFragment.scrolX, so the panel's position tracks that
        // value.
        paramReal.setMargins(EpgLayoutFragment.scrolX, 0, 0, 0)
        mProgramDescription?.layoutParams = paramReal

        // Runs once after layout, because the listener removes itself, and caps the lines to what
        // fits: a 100-pixel box with 24-pixel lines allows 4.
        tv_program_desc.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // limit the description to the lines that fit its height
                tv_program_desc.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val lineHeight = tv_program_desc.lineHeight
                if (lineHeight > 0) {
                    tv_program_desc.maxLines = tv_program_desc.height / lineHeight
                }
            }
        })

        val currentTimeSeconds = Date().time / 1000
        var playItemIndex = 0
        var isPlay = false
        for (menu1 in menus) {
            val startTime = AppUtils.getTimeInSeconds(menu1?.epgStartTime, false)
            val endTime1 = AppUtils.getTimeInSeconds(menu1?.epgEndTime, false)

            if (menu1?.epgStartTime != null && menu1.epgEndTime != null && startTime <= currentTimeSeconds && endTime1 > currentTimeSeconds) {
                playItemIndex = menus.indexOf(menu1)
                isPlay = true
                break
            }
        }
        // Same conditions as the playback branch in playOnAirProgram, apart from the lock and
        // content URL checks.
        if (menus[playItemIndex]?.epgStartTime != null &&
                menus[playItemIndex]?.epgEndTime != null && !AppUtils.isEmpty(menus) &&
                menus.size >= playItemIndex &&
                menus[playItemIndex] is Item &&
                menus[playItemIndex]?.type.equals("vid", ignoreCase = true)
                && isPlay
                && menus[playItemIndex]?.identifier.equals(itemClicked?.identifier ?: null, ignoreCase = true)) {
            img_program.ivCoverPlayVideo.visibility = View.VISIBLE
        } else {
            img_program.ivCoverPlayVideo.visibility = View.GONE
        }
    }

    /**
     * Puts every channel row back to row_height, undoing handleChannelLayoutSize.
     */
    private fun handleChannelHieghtHideDesc() {
        for (i in 0 until (mFinalChannelLayou?.childCount ?: 0)) {
            val mChildView = mFinalChannelLayou?.getChildAt(i)
            val height_color = context?.resources?.getDimension(
                    R.dimen.row_height)?.toInt() ?: 0
            val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height_color)
            params.gravity = Gravity.CENTER
            mChildView?.layoutParams = params
        }
    }

    /**
     * size is the index of the child to expand. That child gets expanded_row_height and all others
     * get row_height, and an index with no child leaves every row at normal height.
     */
    internal fun handleChannelLayoutSize(size: Int, context: Context?) {
        for (i in 0 until (mFinalChannelLayou?.childCount ?: 0)) {
            val mChildView = mFinalChannelLayou?.getChildAt(i)
            val height_color = context?.resources?.
            getDimension((if (i == size) R.dimen.expanded_row_height else R.dimen.row_height))?.toInt() ?: 0
            val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height_color)
            params.gravity = Gravity.CENTER
            mChildView?.layoutParams = params
        }
    }

    /**
     * Only direct children with the description id are hidden; program cells stay visible.
     */
    internal fun hideAllDescription() {
        for (ii in 0 until (mFinalProgramLayout?.childCount ?: 0)) {
            val mChild = mFinalProgramLayout?.getChildAt(ii)
            if (mChild != null && mChild.id == R.id.program_description_layout) {
                mChild.visibility = View.GONE
            }
        }
    }

    /**
     * Collapses the grid: hides every description panel, then resets every channel row height.
     */
    internal fun playProgram(itemClicked: Item?, menus: ArrayList<Menu?>) {
        hideAllDescription()
        handleChannelHieghtHideDesc()
    }

    /**
     * Builds the channel-name column with one row_height row per video channel, added in order,
     * and each label clicks through to onChannelClick. In the flattening case the label prefers
     * feedTitle over title. Because isFlattend is read here and in getFinalChannelList,
     * addTimeLineToEPG should have run first.
     */
    fun addChannels(context: MainActivity,
                    channels: ArrayList<Menu>?,
                    mChannelLayout: LinearLayout?,
                    epgLayoutFragment: EpgLayoutFragment) {
        channelslayout = mChannelLayout
        mHelper = PurchaseHelper.getInstance()
        val finalChannels = getFinalChannelList(channels)
        val paramsFrame = LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        )
        val matchWithRowSize = LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                context.resources.getDimension(R.dimen.row_height).toInt()
        )
        if (!AppUtils.isEmpty(finalChannels)) {
            if (finalChannels.size != 0) {
                for (i in finalChannels.indices) {
                    val TextViewLinear = LinearLayout(context)
                    TextViewLinear.layoutParams = matchWithRowSize
                    val tv_channelName = TextView(context)
                    tv_channelName.layoutParams = paramsFrame
                    tv_channelName.ellipsize = TextUtils.TruncateAt.MARQUEE
                    tv_channelName.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    tv_channelName.typeface = primaryTypeface
                    // END replaces the MARQUEE set above, so long names are cut with an ellipsis
                    // on one line.
                    tv_channelName.ellipsize = TextUtils.TruncateAt.END
                    tv_channelName.maxLines = 1
                    tv_channelName.setPadding(20, 0, 0, 0)
                    tv_channelName.background = context.resources.getDrawable(R.drawable.img_channel_bg)

                    if (epg != null && !TextUtils.isEmpty(epg.channelColor)) {
                        (tv_channelName.background as GradientDrawable).setColor(Color.parseColor(
                                epg.channelColor))
                    }

                    if (epg != null && !TextUtils.isEmpty(epg.channelLabelColor)) {
                        tv_channelName.setTextColor(Color.parseColor(
                                epg.channelLabelColor))
                    } else {
                        tv_channelName.setTextColor(context.resources.getColor(R.color.white))
                    }

                    if (isFlattend) {
                        if (!AppUtils.isEmpty(finalChannels[i]?.feedTitle)) {
                            tv_channelName.text = finalChannels[i]?.feedTitle
                        } else {
                            tv_channelName.text = finalChannels[i]?.title
                        }
                    } else {
                        tv_channelName.text = finalChannels[i]?.title
                    }

                    tv_channelName.textSize = 16f
                    // The click takes the channel from finalChannels as built here; onChannelClick
                    // works out the on-air program at click time.
                    tv_channelName.setOnClickListener { onChannelClick(finalChannels[i], context) }
                    TextViewLinear.addView(tv_channelName, 0)
                    channelslayout?.addView(TextViewLinear, i)
                    // Assigned on each pass, so it stays null if the loop never runs.
                    mFinalChannelLayou = channelslayout
                }
            }
        }
    }

    /**
     * Adds a header at index 0 showing the current day and time, dp70 tall to match the timeline
     * labels. It is kept as mCurrentTimeView so the ticker can refresh it.
     */
    fun addDayToEPG(channelsLayout: LinearLayout, context: Context) {
        val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.resources.getDimension(R.dimen.dp70).toInt()
        )
        val currentDayView = TextView(context)
        currentDayView.layoutParams = params
        currentDayView.text = getCurrentDay()
        currentDayView.typeface = secondaryTypeface
        currentDayView.gravity = Gravity.CENTER
        currentDayView.background = context.resources.getDrawable(R.drawable.img_timeline_bg)
        if (!AppUtils.isEmpty(epg) && !AppUtils.isEmpty(epg!!.timelineBackgroundColor)) {
            (currentDayView.background as GradientDrawable).setColor(Color.parseColor(
                    epg.timelineBackgroundColor))
        }

        if (epg != null && !TextUtils.isEmpty(epg.timeMarkerColor)) {
            currentDayView.setTextColor(Color.parseColor(
                    AppUtils.getColor(epg.timeMarkerColor, epg.timeMarkerColor)))
        } else {
            currentDayView.setTextColor(context.resources.getColor(R.color.day_text_color))
        }
        currentDayView.textSize = 16f

        mCurrentTimeView = currentDayView
        channelsLayout.addView(currentDayView, 0)
    }

    /**
     * Stores the views and channels, then builds the rows asynchronously through addPrograms; the
     * context must be a MainActivity.
     */
    fun addProgramsToEPG(mProgramsLayout: LinearLayout?,
                         mContext: Context?,
                         mChannels: ArrayList<Menu>?,
                         mChannelslayout: LinearLayout?,
                         mImgTimeIndicator: ImageView?) {
        programLayout = mProgramsLayout
        context = mContext
        channels = mChannels
        imgTimeIndicator = mImgTimeIndicator
        channelslayout = mChannelslayout
        addPrograms()
    }

    /**
     * First step of the build. Stores the layout and channels and loads the primary and secondary
     * typefaces used by every later view. It then builds the header row, which also sets
     * maximumTime and isFlattend.
     */
    fun addTimeLineToEPG(mTimelineLayout: LinearLayout?,
                         mContext: Context?,
                         sections: ArrayList<Menu>?) {
        timelineLayout = mTimelineLayout
        context = mContext
        channels = sections
        primaryTypeface = FontManger.getTypeface(FontManger.getPrimaryFontName(mContext))
        secondaryTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(context))
        addTimeLine()
    }

    /**
     * Month abbreviation, day and time, using HH:mm or hh:mm aa as chosen by the device's 24-hour
     * setting; the default locale and time zone apply.
     */
    fun getCurrentDay(): String {
        val sdf: java.text.DateFormat
        sdf = if (DateFormat.is24HourFormat(MyApplication.getAppContext())) {
            SimpleDateFormat("MMM dd, HH:mm")
        } else {
            SimpleDateFormat("MMM dd, hh:mm aa")
        }
        return sdf.format(Date(System.currentTimeMillis()))
    }

    fun getEpgLayoutFragment(): Fragment? {
        return epgLayoutFragment
    }

    fun getFlattenMenu(): Menu {
        return flattenMenu
    }

    fun getMCurrentTimeView(): TextView? {
        return mCurrentTimeView
    }

    /**
     * Widens mMaximumTime to cover the latest end time among the items, counted in whole local
     * days from today. Items whose start and end both lack a space count as a single day (86400),
     * and only while no larger span has been found. An end falling after today's midnight gives
     * (days between + 1) × 86400. Each element must be an Item.
     */
    fun getMaximumTimeLineFlatten(itemList: ArrayList<Menu>?,
                                  mMaximumTime: Long, supportTimeZone: Boolean): Long {
        var mMaximumTime = mMaximumTime
        var cal: Long = 0
        if (itemList != null) {
            for (_kk in itemList.indices) {
                val menu = itemList[_kk] as Item
                // With time-zone support, start and end strings containing UTC are rewritten in
                // place to local time, so later readers see the converted strings.
                if (supportTimeZone && !AppUtils.isEmpty(menu) && !AppUtils.isEmpty(menu.epgStartTime) && menu.epgStartTime != null && menu.epgStartTime!!.contains("UTC")) {
                    menu.epgStartTime = AppUtils.convertIntoLocalTime(menu.epgStartTime)
                    if (!AppUtils.isEmpty(menu.epgEndTime)) {
                        menu.epgEndTime = AppUtils.convertIntoLocalTime(menu.epgEndTime)
                    }
                }
                // The == false tests are true only for non-null strings, so a missing start or end
                // falls through to the next branch.
                if (menu.epgEndTime
                                ?.trim { it <= ' ' }?.contains(" ") == false && menu.epgStartTime
                                ?.trim { it <= ' ' }?.contains(" ") == false
                ) {
                    if (mMaximumTime == 0L) mMaximumTime = 86400
                } else if (menu.epgEndTime != null) {
                    isDateExisted = true
                    if (menu.epgEndTime!!.contains(" ")) {
                        cal = AppUtils.convertDate(menu.epgEndTime)?.time?.div(1000) ?: 0
                    } else if (menu.epgEndTime!!.contains(":") || menu.epgEndTime == null) {
                        cal = AppUtils.convertDate(menu.epgEndTime)?.time?.div(1000) ?: 0
                    } else {
                        // With neither a space nor a colon, the end is read as unix seconds.
                        cal = menu.epgEndTime!!.toLong()
                    }
                    val menudate = Date(cal * 1000L)
                    val currentDate = Date()
                    // Today's 00:00, with the seconds left as they are; only ends after it widen
                    // the span.
                    currentDate.hours = 0
                    currentDate.minutes = 0
                    if (menudate.time > currentDate.time) {
                        // Example: an end on the day after today gives day numbers that differ by
                        // 1, so (1 + 1) × 86400 = 172800.
                        val calculatedmaximumTime = (getLocalDayNumber(menudate) - getLocalDayNumber(currentDate) + 1) * 86400L
                        if (calculatedmaximumTime > mMaximumTime) {
                            mMaximumTime = calculatedmaximumTime
                        }
                    }
                }
            }
        }
        return mMaximumTime
    }

    fun getPrimaryTypeface(): Typeface? {
        return primaryTypeface
    }

    fun getRepeatativeTaskRunnable(): Runnable {
        return repeatativeTaskRunnable
    }

    /**
     * Left margin in pixels for the time marker, at 500 pixels per 60 minutes minus a fixed 60.
     * The minute is first kept within 2 to 54.
     */
    fun getScrollToTime(context: Context?): Double {
        var minutes = getMinutes()
        var minute = minutes.toInt()
        // Example: minute 1 becomes 3, giving 500 × 3 / 60 − 60 = −35; minute 58 becomes 53,
        // giving about 381.67.
        if (minute <= 2) {
            minute += 2
            minutes = minute.toString()
        }
        if (minute >= 55) {
            minute -= 5
            minutes = minute.toString()
        }
        val dp500 = 1.0f * 500
        // (500 / 300) truncates to 1, so this is 20 and the subtraction is always 60 pixels.
        val threeHoursSpace = (dp500 / 300).toInt() * 20
        return 500 * minutes.toDouble() / 60 - 3 * threeHoursSpace
    }

    fun getSecondaryTypeface(): Typeface? {
        return secondaryTypeface
    }

    /**
     * @param time = time in unix Time format (1503072300)
     * @return time as HH:mm or hh:mm aa, following the device's 24-hour setting
     */
    fun getTime(time: Long): String {
        // The formatter uses the default locale and time zone, so the same timestamp can render
        // differently on different devices.
        val currentTimeDate = Date()
        val timeMillis = time * 1000
        currentTimeDate.time = timeMillis
        val timeFormat: String
        timeFormat = if (DateFormat.is24HourFormat(MyApplication.getAppContext())) {
            "HH:mm"
        } else {
            "hh:mm aa"
        }
        @SuppressLint("SimpleDateFormat") val formatter4time = SimpleDateFormat(timeFormat)
        return formatter4time.format(currentTimeDate)
    }

    /**
     * Handles a channel-name click by finding the channel's program that is on air now. It plays
     * that program, or routes it through the row-click flow when the channel is locked. Unlike
     * playOnAirProgram, it makes no identifier match and no content URL check.
     */
    fun onChannelClick(menu: Menu?, mActivity: MainActivity) {

        val programList: ArrayList<Menu>? = AppFeedManager.getMenus(menu?.identifier)
        var cal2: Long = 0
        var cal1: Long = 0
        var childItemIndex = 0
        var isFound = false

        if (programList != null) {
            for (obj in programList) {

                val mEpgStartTime: Long
                val mEpgEndTime: Long

                mEpgStartTime = AppUtils.getTimeInSeconds(obj.epgStartTime, false)
                mEpgEndTime = AppUtils.getTimeInSeconds(obj.epgEndTime, false)

                val currentTime = Date().time / 1000
                if (obj.epgStartTime != null &&
                        obj.epgEndTime != null &&
                        mEpgStartTime <= currentTime &&
                        mEpgEndTime > currentTime) {

                    childItemIndex = programList.indexOf(obj)
                    cal1 = currentTime - mEpgStartTime
                    isFound = true
                    // cal1 is the time elapsed in the program, and cal2 is the time left until the
                    // end of the timeline, both in seconds.
                    val durationTemp = getCurrentDate().time / 1000 + maximumTime
                    cal2 = durationTemp - currentTime
                    AppUtils.getTimeInSeconds(obj.duration, true)
                    break
                }
            }
        }


        val isLocked: Boolean
        // The same lock rule as in playOnAirProgram, applied to the channel menu.
        isLocked = if (AppConstants.isTvodApp()) {
            if (menu?.menuAccess?.menuAccessBundleModel != null) isTVODLocked(menu) else false
        } else {
            if (!AppUtils.isEmpty(menu)) PurchaseHelper.getInstance().isLocked(menu) else false
        }

        if (isLocked) {
            if (epgLayoutFragment != null && epgLayoutFragment!!.parentFragment != null) {
                // When nothing is on air, the channel's first program is used.
                val menuItem: Menu? = programList?.get(childItemIndex)
                menuItem?.isLocked = (menu?.isLocked ?: false)
                menuItem?.menuAccess = menu?.menuAccess
                ThemeClickUtils.onRowClickedEvent(mActivity as Activity,
                        menuItem,
                        childItemIndex,
                        null,
                        null,
                        false,
                        false,
                        false,
                        null,
                        (epgLayoutFragment!!.parentFragment as BaseFragment).sectionIdentifier,
                        null,
                        false,
                        false,
                        false)

            }
        } else {


            // Plays only when a vid Item was found on air.
            if (programList != null && programList.get(childItemIndex)?.epgStartTime != null &&
                    programList.get(childItemIndex)?.epgEndTime != null && !AppUtils.isEmpty(programList) &&
                    programList.size != 0 &&
                    programList.size >= childItemIndex &&
                    programList[childItemIndex] is Item &&
                    programList.get(childItemIndex)?.type.equals("vid", true) &&
                    isFound) {
                var startTime: Long
                // When cal2 is at least the duration, the result ends up as cal1. Otherwise it is
                // cal2 + cal1, plus cal1 again if that is still below the duration, else 0.
                startTime = if (cal2 < AppUtils.getTimeInSeconds(programList.get(childItemIndex)?.duration, true)) cal2 + cal1 else 0

                if (startTime < AppUtils.getTimeInSeconds(programList.get(childItemIndex)?.duration, true)) {
                    startTime += cal1
                } else {
                    startTime = 0
                }

                mActivity.handleClickEvent(
                        programList.get(childItemIndex).identifier,
                        mActivity as Activity,
                        programList,
                        childItemIndex,
                        30,
                        "isSave",
                        false,
                        false,
                        true,
                        null,
                        "row_click",
                        true,
                        "mazIdIdentifier",
                        false,
                        cal1.toString(),
                        startTime.toString(),
                        false)
            }
        }
    }

    fun setEpgLayoutFragment(epgLayoutFragment: Fragment?) {
        this.epgLayoutFragment = epgLayoutFragment
    }

    fun setFlattenMenu(flattenMenu: Menu) {
        this.flattenMenu = flattenMenu
    }

    fun setMCurrentTimeView(mCurrentTimeView: TextView?) {
        this.mCurrentTimeView = mCurrentTimeView
    }

    fun setPrimaryTypeface(primaryTypeface: Typeface?) {
        this.primaryTypeface = primaryTypeface
    }

    /**
     * startHandler and stopHandler remove only the runnable stored now, so call stopHandler before
     * replacing one that is posted.
     */
    fun setRepeatativeTaskRunnable(repeatativeTaskRunnable: Runnable) {
        this.repeatativeTaskRunnable = repeatativeTaskRunnable
    }

    fun setSecondaryTypeface(secondaryTypeface: Typeface?) {
        this.secondaryTypeface = secondaryTypeface
    }

    /**
     * Removing first keeps at most one pending copy of this runnable, so repeated calls never
     * stack ticks; the next run comes 10 seconds later.
     */
    fun startHandler() {
        taskHandler.removeCallbacks(repeatativeTaskRunnable)
        taskHandler.postDelayed(repeatativeTaskRunnable, 10000L)
    }

    /**
     * Only this ends the self-reposting loop; until then the handler keeps a reference to the
     * runnable and to this instance.
     */
    fun stopHandler() {
        taskHandler.removeCallbacks(repeatativeTaskRunnable)
    }

    companion object {
        /**
         * Image sizes in dp, returned by getImageDimen.
         */
        private const val LANDSCAPE_HEIGHT = 96
        private const val LANDSCAPE_WIDTH = 170
        private const val PORTRAIT_HEIGHT = 85
        private const val PORTRAIT_WIDTH = 85

        @JvmField
        var mProgramDescription: RelativeLayout? = null

        /**
         * Handler() binds to the Looper of the thread that first initializes the companion, so
         * that first use must happen on a thread with a Looper, usually the main thread. All
         * instances share it, and their ticks are kept apart by runnable.
         */
        private var taskHandler = Handler()

        /**
         * Gives the current hours i.e Hour here and now
         */
        fun getHours(): String {
            // Two-digit hour from 00 to 23, so midnight reads 0, which the ticker's wrap check
            // relies on.
            @SuppressLint("SimpleDateFormat") val sdfhour = SimpleDateFormat("HH", Locale.getDefault())
            return sdfhour.format(Date())
        }

        /**
         * Formats the current date with the "MM" pattern (month of the year)
         */
        fun getMinutes(): String {
            // Calls to getMinutes() from EPGViewUtils members resolve to the private member with
            // pattern mm, not to this one.
            @SuppressLint("SimpleDateFormat") val sdfminute = SimpleDateFormat("MM", Locale.getDefault())
            return sdfminute.format(Date())
        }

        /**
         * Builds a placeholder cell titled with no_program_data_available, or null without a
         * context. Its duration in seconds is stored both as epgTempDuration and as the duration
         * string, and the empty contentUrl keeps it from playing.
         */
        fun getNoItemDate(context: Context?, duration: Long, startTime: String?, endTime: String?): Item {
            val mNoProgramFound = Item()
            val noProgramTitle = context?.resources?.getString(R.string.no_program_data_available)
            mNoProgramFound.title = noProgramTitle
            mNoProgramFound.epgStartTime = startTime
            mNoProgramFound.epgEndTime = endTime
            mNoProgramFound.epgTempDuration = duration
            mNoProgramFound.summary = ""
            mNoProgramFound.contentUrl = ""
            mNoProgramFound.duration = duration.toString()
            return mNoProgramFound
        }

        /**
         * Click on a program's description panel (see EPGViewUtilsProgramDescriptionClickListener).
         */
        @Suppress("UNCHECKED_CAST")
        fun onProgramDescriptionClick(list: ArrayList<Menu>, utils: EPGViewUtils, menu: Menu?, context: Context?, item: Item?, view: View) {
            // The cast only changes the static type; the elements are not checked.
            utils.playOnAirProgram(list as ArrayList<Menu?>, context, item, menu)
        }

        /**
         * Click on the name of the channel at channelIndex (see EPGViewUtilsChannelNameClickListener).
         */
        fun onChannelNameClick(utils: EPGViewUtils, list: ArrayList<*>, channelIndex: Int, activity: MainActivity?, view: View) {
            // A null activity makes the click do nothing; the list element must be a Menu.
            if (activity != null) {
                utils.onChannelClick(list[channelIndex] as Menu?, activity)
            }
        }

        /**
         * One tick of the clock that moves the time marker (see EPGViewUtilsTickerRunnable).
         */
        fun runTicker(utils: EPGViewUtils) {
            // Runs a tick synchronously; since the tick reposts itself, this also restarts the
            // 10-second wait.
            utils.repeatativeTaskRunnable.run()
        }

        fun getTaskHandler(): Handler {
            return taskHandler
        }

        fun setTaskHandler(taskHandler: Handler) {
            Companion.taskHandler = taskHandler
        }
    }
}
