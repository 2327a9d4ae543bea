/*
 * Converts between date strings, Date objects and the current time using SimpleDateFormat with an
 * English locale, mostly around the pattern held in UTC_DATE_PATTERN. reformatDate is the shared
 * step behind many helpers. It parses with one pattern and formats with another, both in the
 * device time zone. It catches every exception itself, records it to Crashlytics and returns an
 * empty string. Functions that set a UTC zone read or write the string as UTC; the rest use the
 * device zone.
 */
package com.solvinia.pathmile.util

import android.annotation.SuppressLint

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {

    const val UTC_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"

    fun toLowerTime24(stringDate: String): String {
        return try {
            // Turns a 12-hour time such as "3:05 PM" into "15:05"; a string that does not parse
            // gives "", because reformatDate catches the error itself.
            reformatDate(stringDate, "h:mm a", "HH:mm").lowercase()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            ""
        }

    }

    fun toDateTimeLabel(stringDate: String): String {
        return try {
            // A time part of 14:30:00 comes out as "2:30PM", with no space before the marker since
            // the pattern is h:mma.
            reformatDate(stringDate, UTC_DATE_PATTERN, "EEEE d MMM, h:mma")
                .replace("AM", "AM")
                .replace("PM", "PM")
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            ""
        }

    }

    // Converts a UTC date string to the same pattern in the device's time zone.
    fun utcToLocal(date: String): String {
        return try {
            // Reading with a UTC formatter and writing with a device-zone formatter shifts the
            // clock: 10:00:00 in UTC comes out as 12:00:00 on a device at UTC+2, and the date part
            // moves too when the shift crosses midnight.
            val format = SimpleDateFormat(UTC_DATE_PATTERN, Locale.ENGLISH)
            format.timeZone = TimeZone.getTimeZone("UTC")
            val value = format.parse(date)
            val dateFormatter = SimpleDateFormat(UTC_DATE_PATTERN, Locale.ENGLISH)
            dateFormatter.timeZone = TimeZone.getDefault()
            dateFormatter.format(value)
        } catch (e: Exception) {
            ""
        }
    }

    fun toDayAndTime(stringDate: String): String {
        return try {
            reformatDate(stringDate, UTC_DATE_PATTERN, "EEEE d MMM, HH:mm")
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            ""
        }
    }

    fun toTimeLabel(stringDate: String): String {
        var date = ""
        try {
            // A time part of 09:05:00 gives "9:05 AM".
            date = reformatDate(stringDate, UTC_DATE_PATTERN, "h:mm a").uppercase()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return date
    }

    fun formatDate(date: Date, toFormat: String): String {
        return try {
            SimpleDateFormat(toFormat, Locale.ENGLISH).format(date)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            ""
        }
    }

    /**
     * Writes the instant as UTC wall-clock time; formatLocal below writes the same instant in the
     * device zone.
     */
    fun formatUtc(date: Date): String {
        return try {
            val format = SimpleDateFormat(UTC_DATE_PATTERN, Locale.ENGLISH)
            format.timeZone = TimeZone.getTimeZone("UTC")
            format.format(date)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            ""
        }
    }

    fun formatLocal(date: Date): String {
        return try {
            val format = SimpleDateFormat(UTC_DATE_PATTERN, Locale.ENGLISH)
            format.format(date)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            ""
        }
    }

    fun reformatDate(firstDate: String, inFormat: String, toFormat: String): String {
        return try {
            val inSdf = SimpleDateFormat(inFormat, Locale.ENGLISH)
            // Both formatters use the device zone, so the clock value carries over with no zone
            // shift and only the layout changes.
            val date = inSdf.parse(firstDate)

            val outSdf = SimpleDateFormat(toFormat, Locale.ENGLISH)
            outSdf.format(date!!)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            ""
        }
    }

    fun currentUtcDate(): Date {
        val currentTime = Calendar.getInstance()
        val currentDate =
            SimpleDateFormat(UTC_DATE_PATTERN, Locale.ENGLISH)
        currentDate.timeZone = TimeZone.getTimeZone("UTC")
        // Formatting and reparsing with the same UTC formatter keeps the instant but drops
        // milliseconds: a current time of 12:00:05.789 becomes 12:00:05.000.
        val formatted = currentDate.format(currentTime.time)
        return currentDate.parse(formatted)!!
    }

    fun currentUtcString(): String {
        val currentTime = Calendar.getInstance()
        val currentDate =
            SimpleDateFormat(UTC_DATE_PATTERN, Locale.ENGLISH)
        currentDate.timeZone = TimeZone.getTimeZone("UTC")
        return currentDate.format(currentTime.time)
    }


    fun reformatDateOrEmpty(stringDate: String, fromFormat: String, toFormat: String): String {
        return try {
            // Gives the same result as reformatDate, an empty string on any parse or pattern
            // failure.
            reformatDate(stringDate, fromFormat, toFormat)
        } catch (e: Exception) {
            ""
        }
    }

    fun reformatDateSafe(date: String, fromFormat: String, toFormat: String): String {
        var reformattedDate = ""
        try {
            reformattedDate = reformatDate(date, fromFormat, toFormat)
        } catch (ex: Exception) {
        }

        return reformattedDate
    }


    // Always parses with UTC_DATE_PATTERN; formatString is not used.
    @SuppressLint("SimpleDateFormat")
    fun parseDateOrNow(sDate: String, formatString: String): Date {
        val date: Date
        // No time zone is set, so the string is read in the device zone, unlike parseDate, which
        // reads it as UTC.
        val format = SimpleDateFormat(UTC_DATE_PATTERN, Locale.ENGLISH)
        try {
            date = format.parse(sDate)!!
        } catch (e: ParseException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            // On a parse failure the current time, cut to whole seconds, is returned instead of an
            // error.
            return currentUtcDate()
        }

        return date
    }

    fun formatMillis(millis: Long): String {
        // Writes epoch milliseconds in the device time zone using UTC_DATE_PATTERN.
        return formatLocal(Date(millis))
    }

    fun isDaylightTime(): Boolean {
        val currentTime: Calendar = Calendar.getInstance()
        val timeZone: TimeZone = TimeZone.getDefault()
        // True when the device zone is in daylight saving time at this moment.
        return timeZone.inDaylightTime(currentTime.time)
    }

    fun getUtcOffsetHours(): Float {
        val currentTime = Calendar.getInstance()
        val timeZone: TimeZone = currentTime.timeZone
        // The offset includes any daylight saving now in effect; -18000000 ms gives -5.0, and a
        // half-hour zone gives a fraction such as 5.5.
        return timeZone.getOffset(currentTime.timeInMillis)/3600000f
    }


    fun formatTime12Hour(stringDate: String): String {
        var date = ""
        try {
            val format = "HH:mm"
            val previousFormat = "h:mm a"
            // "15:05" becomes "3:05 PM"; input that does not parse gives "".
            date = reformatDate(stringDate, format, previousFormat).uppercase()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return date
    }

    @SuppressLint("SimpleDateFormat")
    fun parseDate(date: String, formatString: String = UTC_DATE_PATTERN): Date {
        return try {
            val format = SimpleDateFormat(formatString, Locale.ENGLISH)
            format.timeZone = TimeZone.getTimeZone("UTC")
            // Reads the string as UTC. A ParseException yields the current time, while other
            // errors, such as an invalid pattern, reach the caller.
            format.parse(date)!!
        } catch (e: ParseException) {
            return currentUtcDate()
        }
    }

    /**
     * Other names used by callers: nowString() and currentUtcString are currentUtcString(),
     * utcToLocalString() and toLocalString() are utcToLocal().
     */
    fun nowString(): String {
        return currentUtcString()
    }

    val currentUtcString: String
        get() = currentUtcString()

    fun utcToLocalString(date: String): String {
        return utcToLocal(date)
    }

    fun toLocalString(date: String): String {
        return utcToLocal(date)
    }
}
