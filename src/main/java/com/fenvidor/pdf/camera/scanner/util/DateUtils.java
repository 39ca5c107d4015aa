/*
 * Day checks and date strings from epoch milliseconds, in the device's default time zone. Each
 * format call builds a new SimpleDateFormat with Locale.US, so digits and separators don't vary
 * with the device language.
 */
package com.fenvidor.pdf.camera.scanner.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static boolean isSameDay(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        // Year and day-of-year must both match, so 31 Dec and 1 Jan never compare equal; a time of
        // 0 falls in 1970 and is never today.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** Folder names: "doc " + this. */
    public static String format(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** The date under a document. */
    public static String formatDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** Safe in a file name. */
    public static String formatTime(long time) {
        return format("yyyyMMdd_HHmmss", time);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }
}
