/*
 * Holds one daily time window as start and end hour and minute, passes it between Android
 * components as a Parcelable, and formats both ends as zero-padded HH:MM strings. An end that is
 * not later than the start counts as falling on the next day, so getEndTime appends a localized
 * suffix. When start equals end, isFullDay reports a whole day. The delete mark is a separate flag
 * that equality, hashing and parceling ignore, so it exists only on the in-memory object.
 */
package com.jaltatia.tplibcomm.bean;


import com.melsaro.ipc.R;
import android.os.Parcel;
import android.os.Parcelable;

import com.jaltatia.tplibcomm.app.BaseApplication;

import app.ids.ResourceIdTable;

import java.util.ArrayList;
import java.util.Locale;

public class SharePeriodBean implements Parcelable, Cloneable {
    private int mEndHour;
    private int mEndMinute;
    private int mStartHour;
    private int mStartMinute;
    /**
     * Kept only in memory: writeToParcel does not write it, so an unparceled copy starts with
     * false.
     */
    private boolean mShouldDelete = false;

    public SharePeriodBean(int mStartHour, int mStartMinute, int mEndHour, int mEndMinute) {
        this.mStartHour = mStartHour;
        this.mStartMinute = mStartMinute;
        this.mEndHour = mEndHour;
        this.mEndMinute = mEndMinute;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mStartHour);
        dest.writeInt(mStartMinute);
        dest.writeInt(mEndHour);
        dest.writeInt(mEndMinute);
    }

    public SharePeriodBean(Parcel in) {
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

    /**
     * All-zero period: start equals end, so isFullDay is true and getEndTime adds the next-day
     * suffix.
     */
    public static SharePeriodBean getDefaultSharePeriod() {
        return new SharePeriodBean(0, 0, 0, 0);
    }

    /**
     * Returns a new mutable list holding one default period, so callers may add to it.
     */
    public static ArrayList<SharePeriodBean> getDefaultSharePeriodList() {
        ArrayList<SharePeriodBean> periodList = new ArrayList<>();
        periodList.add(getDefaultSharePeriod());
        return periodList;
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

    public void setEndHour(int endHour) {
        this.mEndHour = endHour;
    }

    public void setEndMinute(int endMinute) {
        this.mEndMinute = endMinute;
    }

    public void setStartHour(int startHour) {
        this.mStartHour = startHour;
    }

    public void setStartMinute(int startMinute) {
        this.mStartMinute = startMinute;
    }

    private static final String TIME_FORMAT = "%02d:%02d";
    /**
     * Resolved once at class initialization from BaseApplication.instance, so that instance must
     * exist before this class is first used; later locale changes are not picked up.
     */
    private static final String TIME_NEXT_DAY_SUFFIX = BaseApplication.instance.getString(R.string.timeNextDaySuffix);

    public String getEndTime() {
        // Each time is packed as hour*64+minute; minutes below 60 fit under 64, so the sums order
        // times the same as hour then minute. For example, 22:30 to 06:15 gives 1438 >= 399, so
        // the end shows as 06:15 plus the suffix; equal times also take this branch.
        if ((mStartHour << 6) + mStartMinute >= (mEndHour << 6) + mEndMinute) {
            //Display a special suffix if the end time is not after the start time.
            return String.format(TIME_FORMAT + TIME_NEXT_DAY_SUFFIX, mEndHour, mEndMinute);
        }
        return String.format(Locale.getDefault(), TIME_FORMAT, mEndHour, mEndMinute);
    }

    public String getStartTime() {
        return String.format(Locale.getDefault(), TIME_FORMAT, mStartHour, mStartMinute);
    }

    public boolean ismShouldDelete() {
        return mShouldDelete;
    }

    public void setmShouldDelete(boolean mShouldDelete) {
        this.mShouldDelete = mShouldDelete;
    }

    /**
     * Compares only the four time fields, so two periods that differ only in the delete mark are
     * equal, which matches hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SharePeriodBean)) return false;

        SharePeriodBean that = (SharePeriodBean) o;

        if (mStartHour != that.mStartHour) return false;
        if (mStartMinute != that.mStartMinute) return false;
        if (mEndHour != that.mEndHour) return false;
        return mEndMinute == that.mEndMinute;

    }

    @Override
    public int hashCode() {
        int result = mStartHour;
        result = 31 * result + mStartMinute;
        result = 31 * result + mEndHour;
        result = 31 * result + mEndMinute;
        return result;
    }

    /**
     * True when start and end coincide, which getEndTime also treats as ending on the next day.
     */
    public boolean isFullDay() {
        return mStartHour == mEndHour && mStartMinute == mEndMinute;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (SharePeriodBean) super.clone();
    }

    @Override
    public String toString() {
        return "SharePeriodBean{" +
                "mStartHour=" + mStartHour +
                ", mStartMinute=" + mStartMinute +
                ", mEndHour=" + mEndHour +
                ", mEndMinute=" + mEndMinute +
                '}';
    }

}
