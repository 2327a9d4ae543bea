/*
 * Converts between date strings and epoch milliseconds with SimpleDateFormat and an English
 * locale. Parsing uses the device time zone unless UTC is requested, toUtcString always formats in
 * UTC, and formatMillis always uses the device zone. The $default variants fill in omitted
 * arguments from a bit mask, taking the pattern from dateTimeFormat.
 */
package com.solvinia.pathmile.extensions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

public final class DateUtilsKt {
    private static final String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * Any parse failure is swallowed and returns 0, so callers cannot tell bad input from the
     * epoch itself: "1970-01-01 00:00:00" with isUtc true also gives 0.
     */
    public static final long toMillis(String date, boolean isUtc, String format) {
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(format, "format");
        long millis = 0L;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
            if (isUtc) {
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            Date parsed = formatter.parse(date);
            Intrinsics.checkNotNullExpressionValue(parsed, "formatter.parse(date)");
            millis = parsed.getTime();
        } catch (Exception e) {
            // unparsable dates yield 0
        }
        return millis;
    }

    /**
     * Bit 2 resets isUtc to false and bit 4 resets format to dateTimeFormat; bit 1 is not checked,
     * so date is always used as passed. For example, mask 6 parses with the device zone and the
     * default pattern.
     */
    public static long toMillis$default(String date, boolean isUtc, String format, int mask, Object marker) {
        if ((mask & 2) != 0) {
            isUtc = false;
        }
        if ((mask & 4) != 0) {
            format = dateTimeFormat;
        }
        return toMillis(date, isUtc, format);
    }

    /**
     * Other name of toMillis$default used by callers, with the same mask bits.
     */
    public static long parseToMillis$default(String date, boolean isUtc, String format, int mask, Object marker) {
        return toMillis$default(date, isUtc, format, mask, marker);
    }

    /**
     * Pairs with toMillis(date, true, dateTimeFormat): feeding the output back through that call
     * returns the same value with the millisecond part dropped.
     */
    public static final String toUtcString(long millis) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateTimeFormat, Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String format = formatter.format(new Date(millis));
        Intrinsics.checkNotNullExpressionValue(format, "formatter.format(Date(this))");
        return format;
    }

    /**
     * No time zone is set here, so the same millis give different text on devices in different
     * zones.
     */
    public static final String formatMillis(long millis, String formatString) {
        Intrinsics.checkNotNullParameter(formatString, "formatString");
        String format = new SimpleDateFormat(formatString, Locale.ENGLISH).format(new Date(millis));
        Intrinsics.checkNotNullExpressionValue(format, "formatter.format(Date(this))");
        return format;
    }

    /**
     * Only bit 1 is checked; when set, the pattern falls back to dateTimeFormat.
     */
    public static String formatMillis$default(long millis, String formatString, int mask, Object marker) {
        if ((mask & 1) != 0) {
            formatString = dateTimeFormat;
        }
        return formatMillis(millis, formatString);
    }
}
