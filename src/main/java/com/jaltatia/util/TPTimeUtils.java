/*
 * Turns epoch-millisecond timestamps and second counts into date, clock and duration text, parses
 * date strings back into instants, and builds Calendars cut to day or month boundaries. Most
 * zone-aware methods go through getTimeZone, which reads the static flag useLocalTimeZone set by
 * setTimeZoneSyncStatus. When the flag is false the zone is a fixed GMT+08:00; when true it is the
 * device default zone. getSimpleDateFormatInGMT is the one formatter pinned to GMT whatever the
 * flag says. The flag is shared by every caller, so it should be set before any formatting whose
 * zone matters.
 */
package com.jaltatia.util;

import com.jaltatia.constant.TimeConstants;
import com.jaltatia.log.TPLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class TPTimeUtils {

    private static final String logTag = "TPTimeUtils";
    /**
     * False by default, so output starts in fixed GMT+08:00. It is a boxed Boolean, so setting it
     * to null makes the unboxing in getTimeZone and getTimeZoneName throw NullPointerException.
     */
    private static Boolean useLocalTimeZone = false;

    /**
     * Affects only calls made afterwards; formatters and calendars created earlier keep the zone
     * they were given.
     */
    public static void setTimeZoneSyncStatus(Boolean isLocal) {
        useLocalTimeZone = isLocal;
    }

    /**
     * The order is the reverse of Comparator convention: 1 when timestamp2 is later, -1 when
     * earlier, 0 when equal, so compareTimestamp(100, 200) gives 1.
     */
    public static int compareTimestamp(long timestamp1, long timestamp2) {
        long compareResult = timestamp2 - timestamp1;
        if (compareResult == 0) {
            return 0;
        } else {
            return compareResult > 0 ? 1 : -1;
        }
    }

    /**
     * Only 1 to 9 get a leading zero: 7 gives "07" and 12 gives "12", while 0 and negative values
     * stay unpadded.
     */
    public static String dateInt2DateString(int date) {
        return (date > 0 && date < 10 ? "0" + date : date + "");
    }

    /**
     * Uses the zone from getTimeZone rather than GMT, so timestamp 0 gives the epoch day as seen
     * at GMT+08:00 while the flag is false.
     */
    public static String formatTimeStamp2DateString(long timestamp) {
        return getSimpleDateFormatInGMTByTimeZone("yyyy-MM-dd").format(timestamp);
    }

    /**
     * With the flag false, timestamp 0 gives "08:00:00".
     */
    public static String formatTimeStamp2TimeString(long timestamp) {
        return getSimpleDateFormatInGMTByTimeZone("HH:mm:ss").format(timestamp);
    }

    /**
     * @param time   秒
     */
    public static String formatTimeToString(long time, TimeConstants.TimeFormat format) {
        // time is in seconds and hours are not wrapped at 24. For 3725, FORMAT_SHOW_HOUR gives
        // "01:02:05" and FORMAT_SHOW_HOUR_IF_NEED gives "1:02:05"; for 125 the latter drops the
        // hour and gives "2:05".
        int hour = (int) (time / 3600);
        int min = (int) (time % 3600 / 60);
        int sec = (int) (time % 60);
        switch (format) {
            case FORMAT_SHOW_HOUR:
                return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, sec);
            case FORMAT_SHOW_HOUR_IF_NEED:
                if (hour > 0) {
                    return String.format(Locale.getDefault(), "%d:%02d:%02d", hour, min, sec);
                }
                return String.format(Locale.getDefault(), "%d:%02d", min, sec);
        }
        // Reached only for a format constant the switch does not handle; a null format throws
        // NullPointerException at the switch instead.
        return "";
    }

    /**
     * The calendar starts at the current instant; callers overwrite its time.
     */
    public static Calendar getCalendarInGMTByTimeZone() {
        return Calendar.getInstance(getTimeZone());
    }

    /**
     * 获取倒计时时长文本
     */
    public static String getCountDownDurationStringWithChineseUnit(int sec) {
        // Negative input is clamped to 0, and only the largest nonzero unit is reported. 90000 has
        // 1 day and uses pattern [0]; 3700 uses [1] with 1 hour; 125 uses [2] with 2 minutes and 5
        // seconds; 45 uses [3].
        sec = Math.max(0, sec);
        int days = sec / (3600 * 24);
        if (days > 0) {
            return String.format(Locale.getDefault(), TimeConstants.TIME_FORMAT_COUNT_DOWN_WITH_CHINESE_UNIT[0], days);
        }
        int hours = sec / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), TimeConstants.TIME_FORMAT_COUNT_DOWN_WITH_CHINESE_UNIT[1], hours);
        }
        int minutes = sec / 60;
        int seconds = sec % 60;
        if (minutes > 0) {
            return String.format(Locale.getDefault(), TimeConstants.TIME_FORMAT_COUNT_DOWN_WITH_CHINESE_UNIT[2], minutes, seconds);
        }

        return String.format(Locale.getDefault(), TimeConstants.TIME_FORMAT_COUNT_DOWN_WITH_CHINESE_UNIT[3], seconds);
    }

    /**
     * Parses as GMT. On a ParseException it logs and returns the current time instead of null, so
     * a bad string cannot be told apart from a string that parses to now.
     */
    public static Date getDateInGMT(String pattern, String time) {
        try {
            return getSimpleDateFormatInGMT(pattern).parse(time);
        } catch (ParseException e) {
            TPLog.e(logTag, e.toString());
        }
        return new Date();
    }

    /**
     * The same text read in GMT+08:00 is an instant 8 hours earlier than getDateInGMT returns for
     * it. A failed parse also falls back to now.
     */
    public static Date getDateInGMTByTimeZone(String pattern, String time) {
        try {
            return getSimpleDateFormatInGMTByTimeZone(pattern).parse(time);
        } catch (ParseException e) {
            TPLog.e(logTag, e.toString());
        }
        return new Date();
    }

    /**
     * 获取时长文本
     */
    public static String getDurationString(int sec) {
        // Negative input is clamped. Under an hour it uses TIME_FORMAT[0] with (minutes, seconds):
        // 125 gives 2 and 5. From an hour up it uses [1] with (hours, minutes % 60, seconds): 3725
        // gives 1, 2 and 5.
        sec = Math.max(0, sec);
        int per = sec % 60;
        int min = sec / 60;

        // mm:ss
        if (min < 60) {
            return String.format(Locale.getDefault(), TimeConstants.TIME_FORMAT[0], min, per);
        }
        // hh:mm:ss
        return String.format(Locale.getDefault(), TimeConstants.TIME_FORMAT[1], min / 60, min % 60, per);
    }

    /**
     * 获取时长文本
     */
    public static String getDurationStringWithChineseUnit(int sec) {
        // hour comes from sec directly, but min is total minutes, which is why the hour branch
        // passes min % 60. 3725 gives [0] with 1, 2 and 5; 125 gives [1] with 2 and 5; 45 gives
        // [2] with 45.
        sec = Math.max(0, sec);
        int per = sec % 60;
        int min = sec / 60;
        int hour = sec / 3600;

        // 00小时00分00秒
        if (hour > 0) {
            return String.format(Locale.getDefault(), TimeConstants.TIME_FORMAT_WITH_CHINESE_UNIT[0], hour, min % 60, per);
        }
        // 00分00秒
        if (min > 0) {
            return String.format(Locale.getDefault(), TimeConstants.TIME_FORMAT_WITH_CHINESE_UNIT[1], min, per);
        }
        // 00秒
        return String.format(Locale.getDefault(), TimeConstants.TIME_FORMAT_WITH_CHINESE_UNIT[2], per);
    }

    /**
     * month is zero-based. The result is 23:59:59.000 in getTimeZone's zone, so the last 999 ms of
     * the day fall after it. Calendar is lenient, so day 32 of month 0 rolls into month 1.
     */
    public static long getEndTimeMillis(int year, int month, int day) {
        Calendar calendar = new GregorianCalendar(getTimeZone());
        calendar.set(Calendar.YEAR, year);
        // 月从0开始计算
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Gives the same output as formatTimeStamp2DateString, building the formatter inline.
     */
    public static String getFormatDateString(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        simpleDateFormat.setTimeZone(getTimeZone());
        return simpleDateFormat.format(timestamp);
    }

    public static String getFormatDurationFromTimeInMillis(long timeInMillis, boolean isShowSecond) {
        // Truncates to whole seconds first, so 1999 ms counts as 1 s.
        return getFormatDurationFromTimeSec((timeInMillis - timeInMillis % 1000) / 1000, isShowSecond);
    }

    public static String getFormatDurationFromTimeSec(long timeInSec, boolean isShowSecond) {
        String result = "";
        // Zero or negative input yields "0秒" when seconds are shown and "0分钟" otherwise.
        if (timeInSec <= 0) {
            result = "0";
            result += isShowSecond ? "秒" : "分钟";
            return result;
        }

        long day = timeInSec / 3600 / 24;
        if (day >= 1) {
            result = (int) day + "天";
            timeInSec = timeInSec % (3600 * 24);
        }

        long hour = timeInSec / 3600;
        // Once a day is printed the hour is always printed, even when zero: 86460 s gives
        // "1天0小时1分钟".
        if (hour >= 1 || result.contains("天")) {
            result += (int) hour + "小时";
            timeInSec = timeInSec % 3600;
        }

        long min = timeInSec / 60;
        if (min >= 1 || result.contains("小时")) {
            result += (int) min + "分钟";
            timeInSec = timeInSec % 60;
        }

        // Seconds are dropped only when an hour part exists. 90061 s gives "1天1小时1分钟" without
        // seconds and "1天1小时1分钟1秒" with them, while 65 s gives "1分钟5秒" either way.
        if (result.contains("小时") && !isShowSecond) {
            return result;
        }

        result += (int) timeInSec + "秒";

        return result;
    }

    public static String getFormatSimplifyDurationFromTimeMillis(long timeInMillis) {
        String result = "";
        // Always shows hours and minutes and drops the seconds: 3725000 ms gives "1小时2分钟", and
        // 59000 ms gives "0小时0分钟".
        long timeInSec = timeInMillis / 1000;
        if (timeInSec <= 0) {
            result = "0小时0分钟";
            return result;
        }

        long hour = timeInSec / 3600;
        if (hour > 0) {
            result = (int) hour + "小时";
            timeInSec = timeInSec % 3600;
        } else {
            result = "" + "0" + "小时";
        }

        long min = timeInSec / 60;
        result += (int) min + "分钟";

        return result;
    }

    public static String getFormatSimplifyDurationFromTimeSec(long timeInSec) {
        String result = "";
        // Leaves out zero units and uses the short minute suffix "分": 3605 gives "1小时5秒", 60 gives
        // "1分", and non-positive input gives "0秒".
        if (timeInSec <= 0) {
            result = "0秒";
            return result;
        }

        long hour = timeInSec / 3600;
        if (hour > 0) {
            result = (int) hour + "小时";
            timeInSec = timeInSec % 3600;
        }

        long min = timeInSec / 60;
        if (min > 0) {
            result += (int) min + "分";
            timeInSec = timeInSec % 60;
        }

        if (timeInSec > 0) {
            result += timeInSec + "秒";
        }

        return result;
    }

    /**
     * Counts seconds since midnight in getTimeZone's zone; with the flag false, timestamp 0 gives
     * 28800.
     */
    public static int getSecondsInDay(long timeInMillis) {
        Calendar calendar = getCalendarInGMTByTimeZone();
        calendar.setTimeInMillis(timeInMillis);
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600
                + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
    }

    /**
     * Pinned to GMT whatever the flag says. A new instance is built on each call, so callers never
     * share this mutable formatter.
     */
    public static SimpleDateFormat getSimpleDateFormatInGMT(String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat;
    }

    /**
     * The zone is read once, at creation; a flag change afterwards does not alter a formatter
     * already returned.
     */
    public static SimpleDateFormat getSimpleDateFormatInGMTByTimeZone(String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        simpleDateFormat.setTimeZone(getTimeZone());
        return simpleDateFormat;
    }

    /**
     * Zero-based month, with the time at 00:00:00.000. Together with getEndTimeMillis it brackets
     * one calendar day.
     */
    public static long getStartTimeMillis(int year, int month, int day) {
        Calendar calendar = new GregorianCalendar(getTimeZone());
        calendar.set(Calendar.YEAR, year);
        // 月从0开始计算
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * duration is in seconds. The unit is days from one day up, hours from one hour up, and
     * minutes otherwise. The value is floored to one decimal, not rounded: 5400 gives "1.5小时", but
     * 5399 gives 1.4997, floored to "1.4小时". The decimal separator follows the default locale.
     */
    public static String getTimeDurationText(double duration) {
        StringBuilder builder = new StringBuilder();
        Formatter formatter = new Formatter(builder, Locale.getDefault());
        // 保留一位小数并舍弃
        String unit;
        double temp;
        // 超过一天
        if (new Double(duration / 3600 / 24).doubleValue() >= 1) {
            // 天
            unit = "天";
            temp = duration / 3600 / 24;
        } else if (new Double(duration / 3600).doubleValue() >= 1) {
            // 小时
            unit = "小时";
            temp = duration / 3600;
        } else {
            // 分钟
            unit = "分钟";
            temp = duration / 60;
        }
        double rate = Math.floor(temp * 10) / 10;
        String durationStr = formatter.format("%.1f", rate).toString();
        durationStr += unit;
        return durationStr;
    }

    /**
     * The argument is in seconds and is multiplied by 1000 before being formatted as yyyy-MM-dd in
     * getTimeZone's zone.
     */
    public static String getTimeFromUTCLong(long currentTimeInLong) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(currentTimeInLong * 1000);
        SimpleDateFormat simpleDateFormat = getSimpleDateFormatInGMTByTimeZone("yyyy-MM-dd");
        return simpleDateFormat.format(currentTimeInLong * 1000);
    }

    /**
     * Calendar numbers days from Sunday, but DAY_OF_WEEK in TimeConstants is read Monday-first:
     * Monday maps to index 0 and Sunday to index 6.
     */
    public static String getTimeStamp2DayOfWeek(long timestamp) {
        Calendar c2 = getCalendarInGMTByTimeZone();
        c2.setTime(new Date(timestamp));

        switch (c2.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return TimeConstants.DAY_OF_WEEK[0];
            case Calendar.TUESDAY:
                return TimeConstants.DAY_OF_WEEK[1];
            case Calendar.WEDNESDAY:
                return TimeConstants.DAY_OF_WEEK[2];
            case Calendar.THURSDAY:
                return TimeConstants.DAY_OF_WEEK[3];
            case Calendar.FRIDAY:
                return TimeConstants.DAY_OF_WEEK[4];
            case Calendar.SATURDAY:
                return TimeConstants.DAY_OF_WEEK[5];
            case Calendar.SUNDAY:
                return TimeConstants.DAY_OF_WEEK[6];
        }
        return TimeConstants.DAY_OF_WEEK[0];
    }

    /**
     * 返回指定时间戳是今天还是昨天，如果是else中则返回*月，**
     */
    public static String getTimeStamp2TodayOrYesterday(long timestamp) {
        // Both calendars use getTimeZone's zone, so "today" means the current day in that zone,
        // not necessarily on the device.
        Calendar c2 = getCalendarInGMTByTimeZone();
        c2.setTime(new Date(timestamp));

        Calendar c3 = getCalendarInGMTByTimeZone();
        c3.setTime(new Date(System.currentTimeMillis()));

        // 如果是同年
        if (c2.get(Calendar.YEAR) == c3.get(Calendar.YEAR)) {
            // 当天
            if (c2.get(Calendar.DAY_OF_YEAR) == c3.get(Calendar.DAY_OF_YEAR)) {
                return "今天";
            }
        }
        // Stepping back with add crosses month and year boundaries, so the first day of a year
        // still finds the previous year's last day. Future timestamps fall through to the
        // month-and-day text.
        c3.add(Calendar.DAY_OF_YEAR, -1);
        if (c2.get(Calendar.YEAR) == c3.get(Calendar.YEAR)
                && c2.get(Calendar.DAY_OF_YEAR) == c3.get(Calendar.DAY_OF_YEAR)) {
            return "昨天";
        }
        // The two ints are added before any string joins, so MONTH 2 becomes "3月," and not "21月,".
        // Day 5 is padded to "05".
        return c2.get(Calendar.MONTH) + 1 + "月," + dateInt2DateString(c2.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Boxing to Long uses DateFormat.format(Object), which takes a Number as epoch milliseconds.
     */
    public static String getTimeStringFromUTCLong(SimpleDateFormat simpleDateFormat, long timestamp) {
        return simpleDateFormat.format(Long.valueOf(timestamp));
    }

    /**
     * 获取日期字符串
     */
    public static String getTimeStringWithTimeZone(String simpleDateFormat, long timestamp) {
        // The suffix is the zone name for that instant: "GMT+08:00" while the flag is false,
        // otherwise the device zone's short daylight or standard name.
        return getTimeStringFromUTCLong(getSimpleDateFormatInGMTByTimeZone(simpleDateFormat), timestamp) + " " + getTimeZoneName(new Date(timestamp));
    }

    public static TimeZone getTimeZone() {
        // When the flag is on this returns the device's default zone directly.
        if (useLocalTimeZone) {
            return TimeZone.getDefault();
        }
        return TimeZone.getTimeZone(getTimeZoneName());
    }

    public static String getTimeZoneName() {
        return getTimeZoneName(new Date());
    }

    /**
     * Only the false branch's ID is passed back to TimeZone.getTimeZone (through getTimeZone); the
     * true branch returns locale-dependent display text for people to read.
     */
    private static String getTimeZoneName(Date when) {
        if (!useLocalTimeZone) {
            return "GMT+08:00";
        }
        String displayName;
        TimeZone tz = TimeZone.getDefault();
        // The choice between daylight and standard names depends on whether daylight time is in
        // effect at the given time.
        if (tz.useDaylightTime() && tz.inDaylightTime(when)) {
            // 时区名字的夏令时简称
            displayName = tz.getDisplayName(true, TimeZone.SHORT);
        } else {
            // 时区名字的标准简称（非夏令时）
            displayName = tz.getDisplayName(false, TimeZone.SHORT);
        }
        return displayName;
    }

    /**
     * The zone and locale come from the caller's formatter. Failure returns 0, which is the same
     * value a string parsing exactly to the epoch would give.
     */
    public static long getUTCLongFromTimeString(SimpleDateFormat simpleDateFormat, String time) {
        try {
            Date date = simpleDateFormat.parse(time);
            if (date != null) {
                return date.getTime();
            }
        } catch (ParseException e) {
            TPLog.e(logTag, e.toString());
        }
        return 0;
    }

    /**
     * 保留指定时间戳一日之内的年月日，忽略具体时分秒
     */
    public static Calendar ignoreTimeInADay(long timeInMillis) {
        // Clears the time to midnight in getTimeZone's zone and hands back the Calendar so callers
        // can keep adjusting it.
        Calendar calendar = Calendar.getInstance(getTimeZone());
        calendar.setTimeInMillis(timeInMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 保留指定时间戳一月之内的年月，忽略具体时分秒
     */
    public static Calendar ignoreTimeInAMonth(long timeInMillis, int month, boolean lastYear) {
        // month is zero-based and replaces the current month rather than shifting it; lastYear
        // first subtracts one year from the timestamp's year.
        Calendar calendar = Calendar.getInstance(getTimeZone());
        calendar.setTimeInMillis(timeInMillis);
        if (lastYear) {
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
        }
        calendar.set(Calendar.MONTH, month);
        // Forcing day 1 keeps a source day such as 31 from rolling into the next month when the
        // target month is shorter.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 设置日历到当天的00:00:00
     */
    public static void setStartTimeInDay(Calendar timeInMillis) {
        // Mutates the given Calendar in place, whatever its name suggests, and keeps that
        // Calendar's own zone.
        timeInMillis.set(Calendar.HOUR_OF_DAY, 0);
        timeInMillis.set(Calendar.MINUTE, 0);
        timeInMillis.set(Calendar.SECOND, 0);
        timeInMillis.set(Calendar.MILLISECOND, 0);
    }
}
