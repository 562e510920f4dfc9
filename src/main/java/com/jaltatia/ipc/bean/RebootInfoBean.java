/*
 * Holds a scheduled reboot setting: an enabled flag stored as an int, a day code and a time
 * string. getTime falls back to DEFAULT_TIME when the stored time is null or empty. getDayString
 * turns the day code into a localized label through the application context captured at
 * construction.
 */
package com.jaltatia.ipc.bean;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melsaro.ipc.R;
import com.jaltatia.tplibcomm.app.BaseApplication;

public class RebootInfoBean {
    /**
     * DEFAULT_DAY is 7, which getDayString shows as the Sunday label.
     */
    public static final String DEFAULT_TIME = "00:00:00";
    public static final int DEFAULT_DAY = 7;

    private int mEnabled;
    private int mDay;
    private String mTime;
    // 星期对应的字符串资源ID
    private int[] stringWeekday = {R.string.common_every_monday, R.string.common_every_tuesday, R.string.common_every_wednesday,
            R.string.common_every_thursday, R.string.common_every_friday, R.string.common_every_saturday,
            R.string.common_every_sunday, R.string.setting_everyday};
    private Context mContext;

    public RebootInfoBean(int enabled, int day, String time) {
        // The context is taken from BaseApplication.instance when the bean is built and is used
        // later to resolve day strings.
        mContext = BaseApplication.instance;
        mEnabled = enabled;
        mDay = day;
        mTime = time;
    }

    public int getEnabled() {
        return mEnabled;
    }

    /**
     * Any nonzero value counts as enabled, while setEnabled only ever writes 1 or 0.
     */
    public boolean isEnabled() {
        return mEnabled != 0;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled ? 1 : 0;
    }

    public int getDay() {
        return mDay;
    }

    public String getTime() {
        return TextUtils.isEmpty(mTime) ? DEFAULT_TIME : mTime;
    }

    public void setDay(int day) {
        mDay = day;
    }

    public void setTime(String time) {
        mTime = time;
    }

    // 0每天，1周一 ... 7周日，其它非法 -> 不显示
    @NonNull
    public String getDayString() {
        // Day 0 maps to the last entry, the everyday string. Day 3 reads index 2, the Wednesday
        // string. 8 or -1 gives an empty string.
        if (0 <= mDay && mDay <= 7) {
            if (mDay == 0) {
                return mContext.getString(stringWeekday[7]);
            } else {
                return mContext.getString(stringWeekday[mDay - 1]);
            }
        } else {
            return "";
        }
    }

    @Override
    public String toString() {
        return "RebootInfoBean{" +
                "mEnabled=" + mEnabled +
                ", mDay=" + mDay +
                ", mTime='" + mTime + '\'' +
                '}';
    }
}
