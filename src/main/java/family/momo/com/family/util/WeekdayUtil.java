/*
 * Names the local weekday of a time in Chinese.
 */
package family.momo.com.family.util;

import java.util.Calendar;

public class WeekdayUtil {
    private static final String[] NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** The weekday of the time, such as 星期一. */
    public static String getWeekdayName(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes NAMES starting at 星期日.
        return NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
