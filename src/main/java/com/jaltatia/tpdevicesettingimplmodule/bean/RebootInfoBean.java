/*
 * Holds the scheduled-reboot setting: an enabled flag stored as an int, a day code and a time
 * string. getDayString turns the day code into a localised label through the application-wide
 * BaseApplication.instance context. getTime falls back to 03:00:00 when no time is set. The no-arg
 * constructor leaves the day at 0, the flag at 0 and the time at null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean;

import com.melsaro.ipc.R;
import android.content.Context;
import android.text.TextUtils;

import com.jaltatia.tplibcomm.app.BaseApplication;


public class RebootInfoBean {
    /**
     * Label resource ids in the order rebootDay1…rebootDay7, followed by rebootDay0 at index 7.
     * getDayString relies on this order.
     */
    private final int[] stringWeekday;
    private int mDay;
    /**
     * Stored as 0 or nonzero; setEnabled only writes 1 or 0, but the int constructor keeps any
     * value it is given.
     */
    private int mEnabled;
    public static final int DEFAULT_DAY = 7;
    public static final String DEFAULT_TIME = "03:00:00";
    private String mTime;

    public RebootInfoBean() {
        this.stringWeekday = new int[]{R.string.rebootDay1, R.string.rebootDay2, R.string.rebootDay3, R.string.rebootDay4, R.string.rebootDay5, R.string.rebootDay6, R.string.rebootDay7, R.string.rebootDay0};
    }

    public RebootInfoBean(int enabled, int day, String time) {
        this.stringWeekday = new int[]{R.string.rebootDay1, R.string.rebootDay2, R.string.rebootDay3, R.string.rebootDay4, R.string.rebootDay5, R.string.rebootDay6, R.string.rebootDay7, R.string.rebootDay0};
        this.mEnabled = enabled;
        this.mDay = day;
        this.mTime = time;
    }


    public int getDay() {
        return this.mDay;
    }

    /**
     * Day codes 1–7 use index day-1, and day 0 uses index 7. For example, day 3 gives rebootDay3,
     * day 0 gives rebootDay0, and day 8 or -1 returns an empty string instead of going out of
     * bounds.
     */
    public String getDayString() {
        int day = this.mDay;
        if (day < 0 || day > 7) {
            return "";
        }
        if (day == 0) {
            return BaseApplication.instance.getString(this.stringWeekday[7]);
        } else {
            Context context = BaseApplication.instance;
            int[] weekdayResIds = this.stringWeekday;
            int dayCode = this.mDay;
            return context.getString(weekdayResIds[dayCode - 1]);
        }
    }

    public int getEnabled() {
        return this.mEnabled;
    }

    public String getTime() {
        // A null or empty time both return DEFAULT_TIME. The stored field stays unchanged, so
        // toString can still show null.
        if (TextUtils.isEmpty(this.mTime)) {
            return DEFAULT_TIME;
        }
        return this.mTime;
    }

    public boolean isEnabled() {
        // Any nonzero value counts as enabled, not only 1.
        return this.mEnabled != 0;
    }

    public void setDay(int day) {
        this.mDay = day;
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled ? 1 : 0;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public String toString() {
        return "RebootInfoBean{mEnabled=" + this.mEnabled + ", mDay=" + this.mDay + ", mTime='" + this.mTime + '\'' + '}';
    }
}
