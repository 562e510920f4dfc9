package com.jaltatia.foundation;

import java.util.Calendar;

/**
 * Time helpers of the foundation layer.
 */
public class TimeUtils {
    private TimeUtils() {
    }

    public static Calendar toCalendar(long timestamp) {
        return ScreenUtils.toCalendar(timestamp);
    }
}
