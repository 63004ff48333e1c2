/*
 * Decides whether a millisecond timestamp falls on today or an earlier day, using the device's
 * default time zone and calendar. It also holds shared SimpleDateFormat patterns for callers.
 */
package com.mi.android.globallauncher.commonlib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public final class DateUtil {
    public static final SimpleDateFormat dateTime12hFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static TimeZone timeZone = null;

    // Days since the epoch in the default time zone.
    private static int toDayIndex(long time) {
        TimeZone aTimeZone = TimeZone.getDefault();
        // Adding the zone offset before dividing by 86,400,000 ms per day makes the index roll
        // over at local midnight. For example, in UTC+8, 16:00 UTC plus 28,800,000 ms lands on the
        // next day's index.
        return (int) ((((long) aTimeZone.getOffset(time)) + time) / 86400000);
    }

    public static boolean isSameDay(long time) {
        return toDayIndex(time) == toDayIndex(System.currentTimeMillis());
    }

    // True for 0, or for a time on an earlier day than now.
    public static boolean isBeforeToday(long time) {
        boolean result = true;
        long currentTimeMillis = System.currentTimeMillis();
        if (time != 0) {
            Calendar now = Calendar.getInstance();
            Calendar other = Calendar.getInstance();
            now.setTimeInMillis(currentTimeMillis);
            other.setTimeInMillis(time);
            // Fields 1 and 6 are Calendar.YEAR and Calendar.DAY_OF_YEAR, so the times must share
            // both the year and the day within the year.
            boolean sameDay = now.get(1) == other.get(1) && now.get(6) == other.get(6);
            // A time on today's date or later than now gives false, so only a time on an earlier
            // calendar day keeps true.
            if (sameDay || !now.after(other)) {
                result = false;
            }
        }
        return result;

    }

}
