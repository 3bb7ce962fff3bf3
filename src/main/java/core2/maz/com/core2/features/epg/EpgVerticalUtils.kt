/*
 * Turns EPG schedule times into epoch seconds, Dates and display strings, always resolved against
 * the day held in a HorizontalDateItem. A time can arrive as plain epoch-second digits, as a clock
 * time, or as a full date in one of several text layouts. getStartTime and getEndTime pass digits
 * straight through and send everything else to convertDateNew. getProgramListToShow then uses both
 * to walk a menu list and fold runs of items that share a nonzero epg id into one item. That walk
 * edits the items it is given. The object keeps no state, and every call builds its own
 * formatters.
 */
package core2.maz.com.core2.features.epg

import android.content.Context
import android.text.format.DateFormat
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.utills.AppUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object EpgVerticalUtils {

    /**
     * Works with the deprecated Date setters in the default time zone. Milliseconds are left
     * untouched, so the result is midnight plus the current millisecond fraction.
     */
    private fun getCurrentDate(): Date {
        val date = Date()
        date.hours = 0
        date.seconds = 0
        date.minutes = 0
        return date
    }

    /**
     * Tries several layouts in a fixed order and returns the first one that parses. Returns null
     * when strDate has neither a space nor a colon, or when a colon-separated part is not a
     * number.
     */
    fun convertDateNew(strDate: String?, selectedDate: HorizontalDateItem): Date? {

        // Year, month and day are read before cal is overwritten by parse results, so branches
        // that parse only a time or a year-less date can re-anchor to the selected day.
        val date = Date(AppUtils.getTimeInSeconds(selectedDate.date, false) * 1000L)
        val cal = Calendar.getInstance()
        cal.time = date

        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        val day = cal.get(Calendar.DATE)

        // A null input does not return null. It returns the selected day moved to January, with
        // seconds set to zero.
        if (strDate == null) {
            cal.set(Calendar.MONTH, Calendar.JANUARY)
            cal.set(Calendar.SECOND, 0)
            return cal.time
        }

        if (strDate.contains(" ")) {

            // This layout has no year, so the parse yields 1970 and the selected year is then put
            // back. The formatter uses the default locale, so day and month names must be in the
            // device language.
            val formatter1 = SimpleDateFormat("EEE, d MMM HH:mm:ss")
            var epgHrsDate: Date? = date

            try {
                epgHrsDate = formatter1.parse(strDate)
                cal.time = epgHrsDate!!
                cal.set(Calendar.YEAR, year)
                return cal.time
            } catch (e1: ParseException) {

                val formatter2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

                try {
                    // A full timestamp is returned exactly as parsed, without re-anchoring to the
                    // selected day.
                    epgHrsDate = formatter2.parse(strDate)
                    return epgHrsDate
                } catch (e2: Exception) {
                    val formatter = SimpleDateFormat("EEE MMM d HH:mm:ss zzz yyyy")
                    var e: ParseException? = null
                    try {
                        epgHrsDate = formatter.parse(strDate)
                        cal.time = epgHrsDate
                        return epgHrsDate
                    } catch (e3: ParseException) {
                        e = e3
                    }

                    val formatter3 = SimpleDateFormat("EEE, d MMM HH:mm:ss yyyy")
                    var fullDateError: ParseException? = null
                    try {
                        epgHrsDate = formatter3.parse(strDate)
                        cal.time = epgHrsDate
                        return epgHrsDate
                    } catch (e3: ParseException) {
                        fullDateError = e3
                    }

                    // parse ignores trailing text, so this catches strings that start with a clock
                    // time. For example, "14:30:00 x" becomes 14:30:00 on the selected year, month
                    // and day.
                    val formatter4 = SimpleDateFormat("HH:mm:ss")
                    try {
                        epgHrsDate = formatter4.parse(strDate)
                        cal.time = epgHrsDate
                        cal.set(Calendar.YEAR, year)
                        cal.set(Calendar.MONTH, month)
                        cal.set(Calendar.DATE, day)
                        return cal.time
                    } catch (e4: Exception) {
                    }

                    // A failed parse never assigns, so at this point epgHrsDate still holds the
                    // selected-day Date built at the top.
                    fullDateError?.printStackTrace()
                    e?.printStackTrace()
                    return epgHrsDate
                }

            }
        } else if (strDate.contains(":")) {
            // Without a space the string is read as H[:M[:S]] on the selected day, so "6:15" gives
            // 06:15:00. Kotlin split keeps empty parts, so "7:" fails in parseInt and returns
            // null. Calendar is lenient, so "25:10" rolls over to 01:10 on the next day.
            val arr = strDate.split(":").toTypedArray()
            val length = arr.size

            try {
                if (length >= 1)
                    cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(arr[0]))
                if (length >= 2)
                    cal.set(Calendar.MINUTE, Integer.parseInt(arr[1]))
                if (length >= 3)
                    cal.set(Calendar.SECOND, Integer.parseInt(arr[2]))
                if (length == 1) {
                    cal.set(Calendar.MINUTE, 0)
                    cal.set(Calendar.SECOND, 0)
                }
                if (length == 2) {
                    cal.set(Calendar.SECOND, 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

            return cal.time
        }
        return null
    }

    /**
     * Reads either "yyyy-MM-dd HH:mm:ss" or the Date.toString layout, and prints "HH:mm" or "hh:mm
     * aa" to match the device's 24-hour setting. A time of 18:05:00 gives "18:05" or "06:05 PM".
     * If neither layout parses, it returns "".
     */
    fun convertDatesToHours(date: String): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        var format: SimpleDateFormat? = null
        if (DateFormat.is24HourFormat(MyApplication.getAppContext())) {
            format = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        } else {
            format = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
        }
        try {
            return format.format(simpleDateFormat.parse(date))

        } catch (e: Exception) {
            val simpleDateFormat2 = SimpleDateFormat("EEE MMM d HH:mm:ss zzz yyyy")
            try {
                return format.format(simpleDateFormat2.parse(date))

            } catch (e1: Exception) {
                return ""
            }

        }

    }

    /**
     * Reformats an "HH:mm" string for the device clock setting, so "18:05" becomes "06:05 PM" in
     * 12-hour mode. Input that cannot be parsed comes back unchanged.
     */
    fun convertHoursToFormat(date: String): String {
        var format: SimpleDateFormat? = null
        try {
            val simpleDateFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)
            if (DateFormat.is24HourFormat(MyApplication.getAppContext())) {
                format = SimpleDateFormat("HH:mm", Locale.ENGLISH)
            } else {
                format = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
            }
            return format.format(simpleDateFormat.parse(date))

        } catch (e: Exception) {
            return date
        }

    }


    /**
     * Treats the time as UTC and prints it in the same layout in the device zone. In a UTC+2 zone,
     * 10:00:00 becomes 12:00:00. If nothing parses, the input is returned with " UTC" removed.
     */
    fun convertIntoLocalTime(time: String): String {
        var time = time
        var date: Date? = null

        if (time.contains(" UTC")) {
            time = time.replace(" UTC", "")
        }
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

        // Strings with no inner space after trimming are handed to AppUtils.convertDate instead of
        // this layout.
        if (!time.trim { it <= ' ' }.contains(" ")) {
            date = AppUtils.convertDate(time)
        } else {
            try {
                date = simpleDateFormat.parse(time)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        }

        // The parse and the format share one formatter, so switching its zone between them is what
        // shifts the clock time.
        simpleDateFormat.timeZone = TimeZone.getDefault()

        if (date == null) {
            return time
        }
        return simpleDateFormat.format(date)
    }


    /**
     * The input is epoch seconds as text, multiplied by 1000 for Calendar. Non-numeric input is
     * caught and gives "".
     */
    fun convertLongToHours(date: String): String {
        val format: SimpleDateFormat
        if (DateFormat.is24HourFormat(MyApplication.getAppContext())) {
            format = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        } else {
            format = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
        }
        try {
            val cal = Calendar.getInstance()
            cal.timeInMillis = java.lang.Long.valueOf(date) * 1000
            return format.format(cal.time)

        } catch (e: Exception) {

        }

        return ""
    }

    /**
     * Today at the hour returned by EPGViewUtils.getHours(), in epoch seconds narrowed to Int. A
     * non-numeric hour throws NumberFormatException out of this method.
     */
    fun getCurrentTime(): Int {
        val hrs = Integer.parseInt(EPGViewUtils.getHours())
        val date = Date()

        date.hours = hrs
        date.minutes = 0
        date.seconds = 0

        return (date.time / 1000).toInt()
    }

    /**
     * Digits with no space or colon are taken as epoch seconds. Anything else goes through
     * convertDateNew, and 0 is returned when that yields null.
     */
    fun getEndTime(item: Item, selectedDate: HorizontalDateItem): Long {


        if (item.getEpgEndTime() != null && !item.getEpgEndTime().isEmpty() && !item.getEpgEndTime().contains(" ") && !item.getEpgEndTime().contains(":")) {
            return java.lang.Long.valueOf(item.getEpgEndTime())
        }

        val epgSecond = if (convertDateNew(item.getEpgEndTime(), selectedDate) != null) convertDateNew(item.getEpgEndTime(), selectedDate)!!.time / 1000 else 0L
        return epgSecond
    }

    /**
     * Returns, in input order, the items that end up with an end time, or with both a duration and
     * a start time. Consecutive items with the same nonzero epg id become a single list entry. End
     * times, durations, titles and temp durations are written back onto the passed items.
     */
    fun getProgramListToShow(context: Context?, itemList: ArrayList<Menu>, dates: HorizontalDateItem): ArrayList<Item> {
        val programList = ArrayList<Item>()
        var end: Long = 0
        var prev: Item? = null
        var isSpaceAdded = false

        // Starts at the selected day in seconds. It later holds the end computed for the last
        // duration-only item, or the end of the first item that starts after the day begins.
        var durationLong = AppUtils.getTimeInSeconds(dates.date, false)

        if (itemList.isEmpty()) {
            val currentDate = getCurrentDate()
            end = currentDate.getTime() / 1000
        } else {
            var durationTemp: Long = 0
            for (menu in itemList) {
                // && binds tighter than ||. An item is skipped when its start is missing, or when
                // both its end and its duration are missing.
                if (menu.getEpgStartTime() == null || menu.getEpgEndTime() == null && menu.getDuration() == null) {
                    if (itemList.indexOf(menu) == itemList.size - 1) {
                        var start = getEndTime(menu as Item, dates)
                        start = Date(durationLong * 1000L).time / 1000
                        if (programList.size == 0) {
                            start = Date(durationLong * 1000L).time / 1000
                        }
                    }
                } else {


                    // end of the previous program, or the start of the selected day
                    if (prev != null)
                        end = getEndTime(prev, dates)
                    else
                        end = Date(1000 * durationLong).time / 1000

                    var start = getStartTime(menu as Item, dates)

                    val menuEnd = getEndTime(menu, dates)

                    if (start > durationLong && !isSpaceAdded) {
                        val spaceEnd = Date(durationLong * 1000).time / 1000
                        durationLong = menuEnd
                        isSpaceAdded = true
                    } else if (end < start) {
                        val title = if (prev != null) prev.getEpgEndTime() else Date(durationLong * 1000).toString()
                    }

                    // An epg id of 0 never merges, so each such item starts its own group.
                    if (prev == null || (prev.getEpgId() != menu.getEpgId() || prev.getEpgId() == 0)) {
                        (menu as Item).setEpgTempDuration(AppUtils.getTimeInSeconds(menu.getDuration(), true))
                        // With no end but a duration, the end is start seconds plus duration
                        // seconds. For example, a start plus 1800 gives a point 30 minutes later,
                        // which is also stored in durationLong.
                        if (AppUtils.isEmpty(menu.getEpgEndTime()) && !AppUtils.isEmpty(menu.getDuration())) {
                            val endSeconds = AppUtils.getTimeInSeconds(menu.getEpgStartTime(), false) + AppUtils.getTimeInSeconds(menu.getDuration(), true)
                            durationLong = endSeconds
                            menu.setEpgEndTime(AppUtils.getTimeInSeconds(endSeconds.toString(), false).toString())
                        }

                        // Same precedence as above: either an end is present, or both a duration
                        // and a start are present.
                        if (!AppUtils.isEmpty(menu.getEpgEndTime()) || !AppUtils.isEmpty(menu.getDuration()) && !AppUtils.isEmpty(menu.getEpgStartTime())) {
                            programList.add(menu)
                            isSpaceAdded = true
                        }

                        prev = menu
                        // The merged duration restarts from this item's duration for each new group.
                        durationTemp = AppUtils.getTimeInSeconds(menu.getDuration(), true)
                    } else {
                        // same EPG entry as the previous program: merge into it
                        if (prev!!.getEpgId() != 0 && prev.getEpgId() == menu.getEpgId()) {
                            // Two 1800-second parts add up to 3600 on prev.
                            durationTemp += AppUtils.getTimeInSeconds(menu.getDuration(), true)
                            prev.setEpgTempDuration(durationTemp)
                            if (!AppUtils.isEmpty(prev.getEpgName())) {
                                prev.setTitle(prev.getEpgName())
                            }
                            if (AppUtils.isEmpty(prev.getEpgEndTime()) && !AppUtils.isEmpty(prev.getDuration())) {
                                val eTime = (AppUtils.getTimeInSeconds(prev.getEpgStartTime(), false) + AppUtils.getTimeInSeconds(prev.getEpgTempDuration().toString(), true)).toString()
                                prev.setEpgEndTime(AppUtils.getTimeInSeconds(eTime, false).toString())
                            } else {
                                // prev takes the later item's end, so the merged entry spans both
                                // parts.
                                prev.setEpgEndTime(menu.getEpgEndTime())
                                prev.setDuration(durationTemp.toString())
                            }
                            if (!AppUtils.isEmpty(prev.getEpgEndTime()) || !AppUtils.isEmpty(prev.getDuration()) && !AppUtils.isEmpty(prev.getEpgStartTime())) {
                                // Overwrites the last list slot with the merged prev.
                                programList[programList.size - 1] = prev
                            }
                        }
                    }

                    // For the final item, end is clamped so that it never falls before
                    // durationLong.
                    if (itemList.indexOf(menu) == itemList.size - 1) {
                        end = getEndTime(menu, dates)

                        if (prev!!.getEpgId() == menu.getEpgId() && menu.getEpgId() != 0) {
                            // When the final item was merged, its end is read back from the merged
                            // list entry.
                            end = AppUtils.getTimeInSeconds(programList[programList.size - 1].getEpgEndTime(), false)
                        }

                        start = Date(durationLong * 1000L).time / 1000

                        if (end < start) {
                            end = start
                        }

                        if (start + 86400 > end) {
                            isSameDay(Date(end * 1000L), Date(start * 1000L))
                        }

                    }

                }
            }
        }


        return programList
    }

    /**
     * Same rules as getEndTime, but a null start time throws here because contains is called on it
     * directly.
     */
    fun getStartTime(item: Item, selectedDate: HorizontalDateItem): Long {
        if (!item.getEpgStartTime().contains(" ") && !item.getEpgStartTime().contains(":")) {
            return java.lang.Long.valueOf(item.getEpgStartTime())
        }
        return if (convertDateNew(item.getEpgStartTime(), selectedDate) != null) convertDateNew(item.getEpgStartTime(), selectedDate)!!.time / 1000 else 0L
    }


    /**
     * Takes the day from utcDate, parsed with the default zone, and sets its clock to "HH:mm:ss"
     * or "HH:mm". "06:30" gives 06:30:00 on that day. Any other shape, a space in the time, or any
     * exception gives 0.
     */
    fun getTimeInSecondForGivenDate(timeToBeConverted: String, utcDate: String): Long {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            val date1 = sdf.parse(utcDate)

            val calendar = Calendar.getInstance()
            calendar.time = date1!!

            if (!timeToBeConverted.contains(" ")) {
                val arr = timeToBeConverted.split(":")
                if (arr.size == 3) {
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(arr[0]))
                    calendar.set(Calendar.MINUTE, Integer.parseInt(arr[1]))
                    calendar.set(Calendar.SECOND, Integer.parseInt(arr[2]))
                    return calendar.timeInMillis / 1000
                } else if (arr.size == 2) {
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(arr[0]))
                    calendar.set(Calendar.MINUTE, Integer.parseInt(arr[1]))
                    calendar.set(Calendar.SECOND, 0)
                    return calendar.timeInMillis / 1000
                }
            }

        } catch (e: Exception) {
        }

        return 0
    }

    /**
     * Compares the calendar days in the default zone by formatting both dates as "yyyy-MM-dd".
     */
    fun isSameDay(date1: Date, date2: Date): Boolean {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        return simpleDateFormat.format(date1) == simpleDateFormat.format(date2)
    }

    /**
     * Returns true when the start and the selected date share the same day of month. Month and
     * year are not compared.
     */
    fun isStartDateNotSelected(item: Item, dates: HorizontalDateItem): Boolean {
        val start = AppUtils.getTimeInSeconds(item.getEpgStartTime(), false)
        val selectedDate = AppUtils.getTimeInSeconds(dates.date, false)
        val startD = Date(start * 1000L)
        val selectedD = Date(selectedDate * 1000L)
        return startD.date == selectedD.date

    }
}
