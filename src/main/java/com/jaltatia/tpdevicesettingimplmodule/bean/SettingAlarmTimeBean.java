/*
 * Holds one alarm entry: hour and minute as two-character strings, a 7-bit repeat-day mask, a
 * report-today flag, a comment, a report voice and an alarm flag. An instance is built from
 * defaults, from a Parcel, or from a compact time string that is sliced by position.
 * getDayRepeatInfo renders the mask into localised text, and getAlarmContent appends the
 * report-today label to that text. writeToParcel and the Parcel constructor must use the same
 * field order for instances to survive being passed through a Parcel.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaltatia.log.TPLog;
import com.jaltatia.tplibcomm.app.BaseApplication;

import com.melsaro.ipc.R;

public class SettingAlarmTimeBean implements Parcelable {

    /**
     * Log tag used when parsing the repeat-day mask fails.
     */
    public static final String TAG = SettingAlarmTimeBean.class.getName();

    /**
     * Bit i of the mask marks day i. 0 sets no bits and so means no repeat, while 127 (binary
     * 1111111) sets bits 0–6 and so means every day.
     */
    public static final int DEFAULT_CHECK_STATES_NOT_REPEAT = 0;
    public static final int DEFAULT_CHECK_STATES_EVERYDAY = 127;
    private static final String DEFAULT_HOUR = "08";
    private static final String DEFAULT_MINUTE = "00";
    private static final boolean DEFAULT_IS_REPORT_TODAY = true;
    private static final boolean DEFAULT_IS_ALARM = true;

    private String mAlarmHour;
    private String mAlarmMinute;
    private int mRepeatDays;
    private boolean mIsReportToday;
    private String mComment;
    private String mReportVoice;
    private boolean mIsAlarm;

    /**
     * Defaults to 08:00 repeating every day, with report-today and alarm both on and an empty
     * comment and report voice.
     */
    public SettingAlarmTimeBean() {
        mAlarmHour = DEFAULT_HOUR;
        mAlarmMinute = DEFAULT_MINUTE;
        mRepeatDays = DEFAULT_CHECK_STATES_EVERYDAY;
        mIsReportToday = DEFAULT_IS_REPORT_TODAY;
        mIsAlarm = DEFAULT_IS_ALARM;
        mComment = "";
        mReportVoice = "";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    public SettingAlarmTimeBean(Parcel in) {
        mAlarmHour = in.readString();
        mAlarmMinute = in.readString();
        mRepeatDays = in.readInt();
        mIsReportToday = in.readByte() != 0;
        mComment = in.readString();
        mReportVoice = in.readString();
        mIsAlarm = in.readByte() != 0;
    }

    // alarmTime holds the hour in chars 0-1, the minute in chars 2-3 and the repeat-day bitmask from char 5 on
    public SettingAlarmTimeBean(String alarmTime, boolean isReportToday, boolean isAlarm) {
        // Only lengths 6–8 are parsed. The character at index 4 is skipped, and the mask is taken
        // from index 5 onward. For example, "0830_127" gives hour "08", minute "30" and mask 127.
        // Any other length leaves hour and minute null and the mask at 0. A mask that is not
        // numeric is logged and replaced by 127. A null alarmTime throws NullPointerException.
        if (alarmTime.length() >= 6 && alarmTime.length() <= 8) {
            mAlarmHour = alarmTime.substring(0, 2);
            mAlarmMinute = alarmTime.substring(2, 4);
            try {
                mRepeatDays = Integer.parseInt(alarmTime.substring(5));
            } catch (Exception e) {
                TPLog.e(TAG, e.toString());
                mRepeatDays = DEFAULT_CHECK_STATES_EVERYDAY;
            }
        }
        // This constructor never sets mComment or mReportVoice, so both stay null.
        mIsReportToday = isReportToday;
        mIsAlarm = isAlarm;
    }

    /**
     * Parses alarmTime the same way as the constructor above. mIsReportToday is never set here, so
     * it stays false.
     */
    public SettingAlarmTimeBean(String alarmTime, String comment, String reportVoice, boolean isAlarm) {
        if (alarmTime.length() >= 6 && alarmTime.length() <= 8) {
            mAlarmHour = alarmTime.substring(0, 2);
            mAlarmMinute = alarmTime.substring(2, 4);
            try {
                mRepeatDays = Integer.parseInt(alarmTime.substring(5));
            } catch (Exception e) {
                TPLog.e(TAG, e.toString());
                mRepeatDays = DEFAULT_CHECK_STATES_EVERYDAY;
            }
        }
        mComment = comment;
        mReportVoice = reportVoice;
        mIsAlarm = isAlarm;
    }

    /**
     * Used by the Parcelable machinery to rebuild instances through the Parcel constructor.
     */
    public static final Creator<SettingAlarmTimeBean> CREATOR = new Creator<SettingAlarmTimeBean>() {
        @Override
        public SettingAlarmTimeBean createFromParcel(Parcel in) {
            return new SettingAlarmTimeBean(in);
        }

        @Override
        public SettingAlarmTimeBean[] newArray(int size) {
            return new SettingAlarmTimeBean[size];
        }
    };

    /**
     * Combines the repeat-day text, a separator resource, and one of two labels chosen by
     * mIsReportToday.
     */
    public String getAlarmContent() {
        StringBuilder stringBuilder = new StringBuilder();
        String address = BaseApplication.instance.getApplicationContext().getString(R.string.alarmContentSeparator);

        return stringBuilder.append(getDayRepeatInfo())
                .append(address)
                .append(BaseApplication.instance.getApplicationContext().getString(
                        mIsReportToday ? R.string.reportTodayEnabled : R.string.reportTodayDisabled))
                .toString();
    }

    public String getAlarmHour() {
        return mAlarmHour;
    }

    public String getAlarmMinute() {
        return mAlarmMinute;
    }

    public String getComment() {
        return mComment;
    }

    public boolean isAlarm() {
        return mIsAlarm;
    }

    public boolean isReportToday() {
        return mIsReportToday;
    }

    /**
     * Joins hour and minute with a colon, for example "08:00". A null hour or minute is appended
     * as the text "null".
     */
    public String getShowAlarmTime() {
        StringBuilder stringBuilder = new StringBuilder();
        return stringBuilder.append(mAlarmHour)
                .append(":")
                .append(mAlarmMinute)
                .toString();
    }

    /**
     * Checks bits 0–6 in order. The first set bit gets the prefix resource, and each later set bit
     * gets the separator, followed by that day's name from repeatDayNames[i]. Mask 5 (bits 0 and
     * 2), for instance, gives prefix + name 0 + separator + name 2. Bits above 6 are ignored. No
     * set bit yields repeatDaysNone. A full string equal to one of the three pattern resources is
     * replaced by its matching summary.
     */
    public String getDayRepeatInfo() {
        Context context = BaseApplication.instance.getApplicationContext();
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if ((mRepeatDays & 1 << i) != 0x00) {
                if (days.toString().isEmpty()) {
                    days.append(context.getString(R.string.repeatDaysPrefix));
                } else {
                    days.append(context.getString(R.string.repeatDaysSeparator));
                }
                days.append(context.getResources().getStringArray(R.array.repeatDayNames)[i]);
            }
        }
        String daysInfo = days.toString();
        if (daysInfo.isEmpty()) {
            daysInfo = context.getString(R.string.repeatDaysNone);
        } else if (TextUtils.equals(daysInfo, context.getString(R.string.repeatDaysFirstPattern))) {
            daysInfo = context.getString(R.string.repeatDaysFirstSummary);
        } else if (TextUtils.equals(daysInfo, context.getString(R.string.repeatDaysSecondPattern))) {
            daysInfo = context.getString(R.string.repeatDaysSecondSummary);
        } else if (TextUtils.equals(daysInfo, context.getString(R.string.repeatDaysThirdPattern))) {
            daysInfo = context.getString(R.string.repeatDaysThirdSummary);
        }
        return daysInfo;

    }

    public int getRepeatDays() {
        return mRepeatDays;
    }

    public String getReportVoice() {
        return mReportVoice;
    }

    public void setAlarmHour(String alarmHour) {
        mAlarmHour = alarmHour;
    }

    public void setAlarmMinute(String alarmMinute) {
        mAlarmMinute = alarmMinute;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public void setIsAlarm(boolean isAlarm) {
        mIsAlarm = isAlarm;
    }

    public void setRepeatDays(int repeatDays) {
        mRepeatDays = repeatDays;
    }

    public void setReportToday(boolean isReportToday) {
        mIsReportToday = isReportToday;
    }

    public void setReportVoice(String reportVoice) {
        mReportVoice = reportVoice;
    }

    @Override
    public String toString() {
        return "SettingAlarmTimeBean{" +
                "mAlarmHour=" + mAlarmHour + "mAlarmMinute=" + mAlarmMinute + "mRepeatDays=" + mRepeatDays +
                ", mIsReportToday=" + mIsReportToday +
                ", mComment=" + mComment +
                ", mReportVoice=" + mReportVoice +
                ", mIsAlarm=" + mIsAlarm + '}';
    }

    /**
     * Returns 0 because the Parcel contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them, with booleans encoded as one
     * byte each (1 or 0).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAlarmHour);
        dest.writeString(mAlarmMinute);
        dest.writeInt(mRepeatDays);
        dest.writeByte((byte) (mIsReportToday ? 1 : 0));
        dest.writeString(mComment);
        dest.writeString(mReportVoice);
        dest.writeByte((byte) (mIsAlarm ? 1 : 0));
    }
}
