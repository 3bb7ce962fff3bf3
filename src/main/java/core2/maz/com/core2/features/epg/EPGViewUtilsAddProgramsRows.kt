/*
 * Builds one channel row of the program guide and appends it, with its description panel, to
 * programLayout. Each program's EPG times are converted to seconds, and an entry is added for each
 * program not fully in the past. Entry width comes from getWidth applied to the time still to run,
 * and colors come from the epg settings when they are present. Clicking a video entry opens the
 * shared description panel; clicking it again plays the program or, when locked, closes the panel.
 * After the last channel index the finished layout is stored and the time indicator is positioned.
 */
package core2.maz.com.core2.features.epg

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.utills.AppUtils

suspend fun EPGViewUtils.addProgramsRows(
    menus: ArrayList<Menu>?,
    currentTime: Int,
    j: Int,
    itemList: ArrayList<Menu>
) {
    // Local copy so the null checks below smart-cast epg for the rest of the function.
    val epg = epg
    val row = (context as Activity?)?.layoutInflater?.inflate(R.layout.horizontal_item, null)  as LinearLayout
    // One description panel per row, shared by every program entry in it; its tag is compared with
    // a program identifier to tell which description is open.
    val rowItem = (context as Activity?)?.layoutInflater?.inflate(R.layout.epg_program_item_layout, null) as RelativeLayout
    // menus!! throws if menus is null.
    val programListToShow: ArrayList<Item?> = getProgramListToShow(menus!! as ArrayList<Menu?>)

    // Running sum of the programs' durations, used to clip durations at maximumTime.
    var totalDuration = 0L
    for (x in programListToShow.indices) {
        var duration: Long = 0
        if (totalDuration < maximumTime) {
            duration = AppUtils.getTimeInSeconds(programListToShow[x]?.epgTempDuration.toString(), true)
            totalDuration = totalDuration + duration
            // Trims the program that crosses the limit, e.g. maximumTime 3600 and durations 1800,
            // 1200, 1200 give 1800, 1200, 600; later programs keep duration 0. Duration only
            // matters when epgEndTime is empty.
            if (totalDuration > maximumTime) {
                duration -= totalDuration - maximumTime
            }
        }
        val startTime = AppUtils.getTimeInSeconds(programListToShow[x]?.epgStartTime, false)
        programListToShow[x]?.startTime = startTime
        val endTime: Long
        // Without an explicit end time, the end is derived from the start plus the clipped
        // duration.
        endTime = if (AppUtils.isEmpty(programListToShow[x]?.epgEndTime)) {
            startTime + duration
        } else {
            AppUtils.getTimeInSeconds(programListToShow[x]?.epgEndTime, false)
        }

        val epgProgramDuration = endTime - startTime
        programListToShow[x]?.endTime = endTime
        // Skips programs that both start and end before currentTime.
        if (startTime >= currentTime || endTime >= currentTime) {
            // The first entry is always added; consecutive entries sharing a non-zero epgId are shown once.
            if (x == 0 || programListToShow[x]?.epgId == 0 || programListToShow[x]?.epgId != programListToShow[x - 1]?.epgId) {
                val flProgramBg = FrameLayout(context as MainActivity)
                flProgramBg.background = context?.resources?.getDrawable(R.drawable.img_program_bg)
                if (epg != null && !TextUtils.isEmpty(epg.inactiveProgramColor)) {
                    flProgramBg.getBackground()
                        .setColorFilter(
                            Color.parseColor(epg.inactiveProgramColor),
                            PorterDuff.Mode.SRC_IN
                        )
                }
                if (epg != null && !TextUtils.isEmpty(epg.borderColor)) {
                    (flProgramBg.getBackground() as GradientDrawable).setStroke(
                        1,
                        Color.parseColor(epg.borderColor)
                    )
                }
                var progDuration: Long
                progDuration =
                    if (startTime < currentTime) {
                        epgProgramDuration - (currentTime - startTime)
                    } else {
                        epgProgramDuration
                    }
                //Creating layout params for FL
                val iWidth =
                    Math.round(getWidth(progDuration.toFloat())).toInt()
                // Falls back to 0 when there is no context.
                val iHeight = context?.resources?.getDimension(R.dimen.row_height)?.toInt() ?: 0
                val lpForFL = LinearLayout.LayoutParams(iWidth, iHeight)
                lpForFL.gravity = Gravity.LEFT
                flProgramBg.layoutParams = lpForFL
                val tvProgramEntry = TextView(context)
                val layoutParamsForTV = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER
                )
                tvProgramEntry.setLayoutParams(layoutParamsForTV)
                tvProgramEntry.ellipsize = TextUtils.TruncateAt.END
                tvProgramEntry.maxLines = 1
                tvProgramEntry.typeface = getPrimaryTypeface()
                tvProgramEntry.setPadding(10, 0, 10, 0)
                // mutate() gives this entry its own drawable state, so the color and stroke set
                // below affect only this entry.
                tvProgramEntry.background =
                    context?.resources?.getDrawable(R.drawable.img_program_bg)?.mutate()
                val title: String? = programListToShow[x]?.title
                val noDataText: String? = context?.getString(R.string.no_program_data_available)
                // Only a program running at currentTime, and not titled with the "no program data"
                // text, gets the active color; every other entry gets the inactive color.
                if (startTime <= currentTime && endTime > currentTime && !title.equals(
                        noDataText,
                        ignoreCase = true
                    )
                ) {
                    if (epg != null && !TextUtils.isEmpty(epg.activeProgramColor)) {
                        (tvProgramEntry.getBackground() as GradientDrawable).setColor(
                            Color.parseColor(epg.activeProgramColor)
                        )
                    }
                } else {
                    if (epg != null && !TextUtils.isEmpty(epg.inactiveProgramColor)) {
                        (tvProgramEntry.getBackground() as GradientDrawable).setColor(
                            Color.parseColor(
                                epg.inactiveProgramColor
                            )
                        )
                    }
                }
                if (epg != null && !TextUtils.isEmpty(epg.borderColor)) {
                    (tvProgramEntry.getBackground() as GradientDrawable).setStroke(
                        1,
                        Color.parseColor(epg.borderColor)
                    )
                }
                tvProgramEntry.gravity = (Gravity.START or Gravity.CENTER_VERTICAL)
                tvProgramEntry.text = programListToShow[x]?.title
                if (epg != null && !TextUtils.isEmpty(epg.programLabelColor)) {
                    tvProgramEntry.setTextColor(Color.parseColor(epg.programLabelColor))
                } else {
                    // Without a configured label color the text falls back to white.
                    context?.resources?.getColor(R.color.white)
                        ?.let { tvProgramEntry.setTextColor(it) }
                }
                tvProgramEntry.setOnClickListener {
                    // menuFullList!! further down throws if no menus are found for this channel's
                    // identifier.
                    val menuFullList: ArrayList<Menu>? = AppFeedManager.getMenus(itemList[j].identifier)
                    val menu =
                        itemList[j]
                    // A second click on the program whose description is open plays it, or closes it when locked.
                    if (rowItem.getVisibility() == View.VISIBLE && !AppUtils.isEmpty(rowItem.getTag()) && rowItem.getTag()
                            .toString()
                            .equals(programListToShow[x]?.identifier, ignoreCase = true)
                    ) {
                        // A null mHelper is treated like a locked menu: the panel is hidden and
                        // the channel layout size is reset with -1.
                        if (mHelper?.isLocked(menu) != false) {
                            handleChannelLayoutSize(-1, context)
                            hideAllDescription()
                            rowItem.setVisibility(View.GONE)
                        } else {
                            playProgram(programListToShow[x], menuFullList!! as ArrayList<Menu?>)
                        }
                    } else {
                        // Only programs of type "vid" open a description; a click on any other
                        // type does nothing unless its description is already open.
                        if (!AppUtils.isEmpty(programListToShow[x]?.type)
                            && programListToShow[x]?.type.equals("vid", ignoreCase = true)
                        ) {
                            handelDescriptionUi(
                                programListToShow[x],
                                rowItem,
                                context,
                                programListToShow[x],
                                menuFullList!! as ArrayList<Menu?>,
                                itemList[j]
                            )
                            // hideAllDescription runs before this panel is made visible, so the
                            // other open panels are closed while this one stays shown.
                            handleChannelLayoutSize(j, context)
                            hideAllDescription()
                            rowItem.setVisibility(View.VISIBLE)
                        }
                    }
                }
                flProgramBg.addView(tvProgramEntry)
                // Entries are added left to right in list order, so their widths lay out the
                // timeline.
                row.addView(flProgramBg)
            }
        }
    }
    // The panel is added right after its row, so it appears directly below that channel's
    // programs.
    programLayout?.addView(row)
    programLayout?.addView(rowItem)
    // Only the call for the last channel index stores the finished layout and aligns it with the
    // current time.
    if (j == itemList.size - 1) {
        mFinalProgramLayout = programLayout
        handleViewAsPerCurrentTime(context, programLayout, imgTimeIndicator)
    }
}
