package core2.maz.com.core2.utills;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting and parsing with explicit patterns. Parsing failures give null (or 0 for the
 * long form) instead of an exception.
 */
public class DateUtils {

    public static String getCurrentDateTime(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    public static Long getCurrentDateInLong() {
        return System.currentTimeMillis();
    }

    public static String convertLongToDate(long timeInMillis, String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date(timeInMillis));
    }

    public static Date getDateObject(String date, String format) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Parses a date the server wrote in UTC (e.g. a feed's "modified" stamp). */
    public static Date getDateWithTimeZoneObject(String date, String format) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static long getDateConversionToLong(String date, String format) {
        Date parsed = getDateObject(date, format);
        return parsed == null ? 0L : parsed.getTime();
    }

    /** Re-formats a date from one pattern to another; the input is returned when unreadable. */
    public static String getAutoFormattedDate(String date, String inputFormat, String outputFormat) {
        Date parsed = getDateObject(date, inputFormat);
        return parsed == null ? date : new SimpleDateFormat(outputFormat, Locale.US).format(parsed);
    }
}
