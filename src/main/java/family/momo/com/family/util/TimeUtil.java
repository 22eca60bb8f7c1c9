/*
 * Computes local midnights as epoch milliseconds: today's start, and the week's start, which is
 * found by stepping back from today's start.
 */
package family.momo.com.family.util;

import java.util.Calendar;

/**
 * Day and week starts in local time.
 */
public class TimeUtil {

    /** Today's 00:00. */
    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** 00:00 of this week's Monday. */
    public static long getWeekStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTodayStartMillis());
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (value+5)%7 gives Monday 0, Wednesday 2
        // and Sunday 6; on a Sunday the result is six days back.
        int daysSinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -daysSinceMonday);
        return calendar.getTimeInMillis();
    }
}
