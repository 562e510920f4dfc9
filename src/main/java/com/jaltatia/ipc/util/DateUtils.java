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
}
