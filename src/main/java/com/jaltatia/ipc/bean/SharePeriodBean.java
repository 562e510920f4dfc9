/*
 * Describes one daily time window by start and end hour and minute, where an end not after the
 * start runs into the next day and equal ends mean a full day. ShareInfoDeviceBean keeps lists of
 * these and checks isFullDay when building its summary. Only the four time fields are parcelled,
 * compared and hashed; the delete flag lives in memory and survives only through clone.
 */
package com.jaltatia.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.melsaro.ipc.R;
import com.jaltatia.tplibcomm.app.BaseApplication;

import java.util.ArrayList;

public class SharePeriodBean implements Parcelable,Cloneable {

    /**
     * Resolved when the class loads, so BaseApplication.instance must already exist.
     */
    private static final String TIME_NEXT_DAY_SUFFIX = BaseApplication.instance.getString(R.string.share_setting_time_next_day_suffix);
    /**
     * The next-day suffix is appended to this pattern and used as one format string, so any
     * percent sign in that resource would be read as a format specifier.
     */
    private static final String TIME_FORMAT = "%02d:%02d";

    private int mStartHour, mStartMinute, mEndHour, mEndMinute;

    /**
     * Not written to the Parcel and not part of equals or hashCode, so an unparcelled copy starts
     * with it false and two periods differing only here are equal.
     */
    private boolean mShouldDelete;

    public SharePeriodBean(int startHour, int startMinute, int endHour, int endMinute) {
        mShouldDelete = false;
        mStartHour = startHour;
        mStartMinute = startMinute;
        mEndHour = endHour;
        mEndMinute = endMinute;
    }

    /**
     * Start and end are both 00:00, which isFullDay treats as a whole day.
     */
    public static SharePeriodBean getDefaultSharePeriod() {
        return new SharePeriodBean(0,0,0,0);
    }

    public static ArrayList<SharePeriodBean> getDefaultSharePeriodList() {
        ArrayList<SharePeriodBean> list = new ArrayList<>();
        list.add(new SharePeriodBean(0,0,0,0));
        return list;
    }

    /**
     * Any period whose start equals its end counts as full-day, not only 00:00 to 00:00.
     */
    public boolean isFullDay() {
        return mStartHour == mEndHour && mStartMinute == mEndMinute;
    }

    public String getStartTime() {
        return String.format(TIME_FORMAT, mStartHour, mStartMinute);
    }

    public String getEndTime() {
        // Each time is packed as hour * 64 + minute; minutes stay below 64, so this orders times
        // correctly. For 22:00 to 06:00, 1408 >= 384 and the end gets the next-day suffix; equal
        // times also get it, while 08:00 to 17:30 (512 against 1118) does not.
        if (((mStartHour << 6) + mStartMinute) >= ((mEndHour << 6) + mEndMinute)) {
            return String.format(TIME_FORMAT + TIME_NEXT_DAY_SUFFIX, mEndHour, mEndMinute);
        } else {
            return String.format(TIME_FORMAT, mEndHour, mEndMinute);
        }
    }

    public int getEndHour() {
        return mEndHour;
    }

    public int getEndMinute() {
        return mEndMinute;
    }

    public int getStartHour() {
        return mStartHour;
    }

    public int getStartMinute() {
        return mStartMinute;
    }

    public void setStartHour(int startHour) {
        mStartHour = startHour;
    }

    public void setStartMinute(int startMinute) {
        mStartMinute = startMinute;
    }

    public void setEndHour(int endHour) {
        mEndHour = endHour;
    }

    public void setEndMinute(int endMinute) {
        mEndMinute = endMinute;
    }

    public boolean ismShouldDelete() {
        return mShouldDelete;
    }

    public void setmShouldDelete(boolean mShouldDelete) {
        this.mShouldDelete = mShouldDelete;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mStartHour);
        dest.writeInt(this.mStartMinute);
        dest.writeInt(this.mEndHour);
        dest.writeInt(this.mEndMinute);
    }

    /**
     * Reads the four ints in the order writeToParcel wrote them; mShouldDelete keeps its default
     * false.
     */
    protected SharePeriodBean(Parcel in) {
        this.mStartHour = in.readInt();
        this.mStartMinute = in.readInt();
        this.mEndHour = in.readInt();
        this.mEndMinute = in.readInt();
    }

    public static final Parcelable.Creator<SharePeriodBean> CREATOR = new Parcelable.Creator<SharePeriodBean>() {
        @Override
        public SharePeriodBean createFromParcel(Parcel source) {
            return new SharePeriodBean(source);
        }

        @Override
        public SharePeriodBean[] newArray(int size) {
            return new SharePeriodBean[size];
        }
    };

    @Override
    public String toString() {
        return "SharePeriodBean{" +
                "mStartHour=" + mStartHour +
                ", mStartMinute=" + mStartMinute +
                ", mEndHour=" + mEndHour +
                ", mEndMinute=" + mEndMinute +
                '}';
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        } else if (obj instanceof SharePeriodBean) {
            SharePeriodBean sharePeriodBean = (SharePeriodBean) obj;
            return (mStartHour == sharePeriodBean.mStartHour) && (mStartMinute == sharePeriodBean.mStartMinute) && (mEndHour == sharePeriodBean.mEndHour) && (mEndMinute == sharePeriodBean.mEndMinute);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, keeping hash and equality consistent.
        int result = mStartHour;
        result = 31 * result + mStartMinute;
        result = 31 * result + mEndHour;
        result = 31 * result + mEndMinute;
        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        SharePeriodBean bean = (SharePeriodBean) super.clone();
        // 基本类型成员，clone 直接覆盖
        return bean;
    }
}
