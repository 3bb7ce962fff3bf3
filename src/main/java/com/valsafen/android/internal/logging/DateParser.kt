package com.valsafen.android.internal.logging

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateParser {
    /**
     * A yyyy-MM-dd date as a calendar at midnight, or null when the text is not such a date.
     */
    @JvmStatic
    fun parseSimpleDateStringToCalendar(date: String): Calendar? {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }
        return try {
            Calendar.getInstance().apply { time = format.parse(date)!! }
        } catch (e: ParseException) {
            null
        }
    }
}
