package com.jaltatia.ipc.util;

import com.jaltatia.util.TPTimeUtils;

/**
 * Written for this build (missing from the first commit): the older app's small helpers that the
 * legacy classes in the build call, with only those members.
 */
public class DateUtils {

    /**
     * A device model for the cloud's client info: trimmed, never null.
     */
    public static String normalize(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * A share's creation time (UTC seconds, as the share beans hold it) as a date, through the
     * app's time helper.
     */
    public static String formatTime(long timeUTC) {
        return TPTimeUtils.formatTimeStamp2DateString(timeUTC * 1000L);
    }

    /**
     * Whether a scan tour's times (minutes since midnight) are the fixed day plan, 8:00-18:00.
     */
    public static boolean isDayTimePlan(int startTime, int endTime) {
        return startTime == 8 * 60 && endTime == 18 * 60;
    }

    /**
     * Whether a scan tour's times (minutes since midnight) are the fixed night plan, 18:00-8:00.
     */
    public static boolean isNightTimePlan(int startTime, int endTime) {
        return startTime == 18 * 60 && endTime == 8 * 60;
    }
}
