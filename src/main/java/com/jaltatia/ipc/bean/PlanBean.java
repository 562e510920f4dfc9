/*
 * Models one recording or alarm schedule slot: a start and end time of day, a weekday bitmask, an
 * enable flag and an index. It converts that slot to and from the compact text "HHMM-HHMM,mask",
 * both plain and URL-encoded, and renders localized start, end and weekday labels from Android
 * string resources. It also crosses process boundaries as a Parcelable. Any text that fails to
 * parse falls back to the all-day, every-day default written by setDefaultPlan.
 */
package com.jaltatia.ipc.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

import com.melsaro.ipc.R;

public class PlanBean implements Parcelable {

    private final static String TAG = PlanBean.class.getSimpleName();
    /**
     * WEEKDAY MASK
     */
    public static final int MASK_SUNDAY = 1;
    public static final int MASK_MONDAY = 1 << 1;
    public static final int MASK_TUESDAY = 1 << 2;
    public static final int MASK_WEDNESDAY = 1 << 3;
    public static final int MASK_THURSDAY = 1 << 4;
    public static final int MASK_FRIDAY = 1 << 5;
    public static final int MASK_SATURDAY = 1 << 6;
    public static final int MASK_WORKDAY = MASK_MONDAY | MASK_TUESDAY | MASK_WEDNESDAY
            | MASK_THURSDAY | MASK_FRIDAY;
    public static final int MASK_WEEKDAY = MASK_SUNDAY | MASK_SATURDAY;
    public static final int MASK_EVERYDAY = MASK_WORKDAY | MASK_WEEKDAY;

    public static final String UTF_8_STRING = "UTF-8";

    /**
     * URL-encoded form of "0000-0000,127", which is the same text setDefaultPlan would produce,
     * returned when encoding fails.
     */
    private static final String DEFAULT_PLAN_URL_STRING = "0000-0000%2C127";

    /**
     * For example, 8:30 to 17:05 on workdays formats as "0830-1705,62"; the constructor that takes
     * a String reads these same fixed positions back.
     */
    private static final String PLAN_FORMAT = "%02d%02d-%02d%02d,%d";

    private static final int TIME_FORMAT = R.string.TIME_FORMAT;

    private static final int TIME_NEXT_DAY_SUFFIX = R.string.TIME_NEXT_DAY_SUFFIX;

    /**
     * Indexed 0 for Sunday to 6 for Saturday; getWeekdaysString walks it against a rotated mask so
     * that index 0 means Monday there.
     */
    protected static final int[] WEEKDAY_MASKS = {
            MASK_SUNDAY,
            MASK_MONDAY,
            MASK_TUESDAY,
            MASK_WEDNESDAY,
            MASK_THURSDAY,
            MASK_FRIDAY,
            MASK_SATURDAY,
    };

    private int mPlanIndex;
    private int mStartHour;
    private int mStartMin;
    private int mEndHour;
    private int mEndMin;
    private int mWeekdays;
    private int mPlanEnable;

    public PlanBean() {
    }

    public PlanBean(int startHour, int startMin, int endHour, int endMin, int weekdays, int enable) {
        init(startHour, startMin, endHour, endMin, weekdays, enable);
    }

    public PlanBean(int planIndex, int startHour, int startMin, int endHour, int endMin,
                    int weekdays, int enable) {
        mPlanIndex = planIndex;
        init(startHour, startMin, endHour, endMin, weekdays, enable);
    }

    public PlanBean(Parcel in) {
        mPlanIndex = in.readInt();
        mStartHour = in.readInt();
        mStartMin = in.readInt();
        mEndHour = in.readInt();
        mEndMin = in.readInt();
        mWeekdays = in.readInt();
        mPlanEnable = in.readInt();
    }

    /**
     * Characters 0-3 and 5-8 are read as fixed two-digit fields, skipping the dash at 4 and the
     * comma at 9. The weekday mask is read only when text follows the comma; otherwise it stays 0,
     * meaning never. Any exception, such as a null or short string or a non-digit, resets every
     * field to the default. The enable flag is assigned afterwards so the caller's value survives
     * that reset.
     */
    public PlanBean(String plan, int planEnable) {
        try {
            String temp = URLDecoder.decode(plan, UTF_8_STRING);
            mStartHour = Integer.parseInt(temp.substring(0, 2));
            mStartMin = Integer.parseInt(temp.substring(2, 4));
            mEndHour = Integer.parseInt(temp.substring(5, 7));
            mEndMin = Integer.parseInt(temp.substring(7, 9));
            if (temp.length() > 10) {
                mWeekdays = Integer.parseInt(temp.substring(10));
            }
        } catch (Exception e) {
            Log.e("PlanBean", e.toString());
            setDefaultPlan();
        }
        mPlanEnable = planEnable;
    }

    /**
     * Field-by-field copy, so the UI can edit it without changing this instance.
     */
    public PlanBean getPlanBeanForUI() {
        return new PlanBean(mPlanIndex, mStartHour, mStartMin, mEndHour, mEndMin, mWeekdays, mPlanEnable);
    }

    /**
     * Ignores the enable flag and index; only the all-zero times with all seven days count as
     * default.
     */
    public boolean isDefault() {
        return mStartHour == 0 && mStartMin == 0 && mEndHour == 0 && mEndMin == 0 && mWeekdays == MASK_EVERYDAY;
    }

    public boolean isPlanEnable() {
        return mPlanEnable == 1;
    }

    public String planBean2String() {
        return String.format(Locale.US, PLAN_FORMAT, mStartHour, mStartMin, mEndHour, mEndMin, mWeekdays);
    }

    /**
     * The comma becomes "%2C"; if UTF-8 is unavailable the default plan string is returned in
     * place of this plan.
     */
    public String planBean2URLString() {
        try {
            return URLEncoder.encode(String.format(Locale.US, PLAN_FORMAT, mStartHour, mStartMin, mEndHour, mEndMin, mWeekdays), UTF_8_STRING);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UTF-8 is not supported");
        }
        return DEFAULT_PLAN_URL_STRING;
    }

    public void setDefaultPlan() {
        init(0, 0, 0, 0, MASK_EVERYDAY, 0);
    }

    /**
     * Leaves mPlanIndex unchanged, so callers that reset a slot keep its position.
     */
    public void init(int startHour, int startMin, int endHour, int endMin, int weekdays, int enable) {
        mStartHour = startHour;
        mStartMin = startMin;
        mEndHour = endHour;
        mEndMin = endMin;
        mWeekdays = weekdays;
        mPlanEnable = enable;
    }

    public String getStartTimeString(Context context) {
        return context.getString(TIME_FORMAT, mStartHour, mStartMin);
    }

    public String getEndTimeString(Context context) {
        String endTime = context.getString(TIME_FORMAT, mEndHour, mEndMin);
        // Weighting hours by 64 keeps minute values (0-59) from overlapping the next hour, so this
        // compares times of day. A start at or after the end, such as 22:00 to 06:00 (1408 >=
        // 384), marks the end as next day; equal times do too.
        if (mStartHour * 64 + mStartMin >= mEndHour * 64 + mEndMin) {
            endTime += context.getString(TIME_NEXT_DAY_SUFFIX);
        }
        return endTime;
    }

    public String getWeekdaysString(Context context) {
        return getWeekdaysString(context, true);
    }

    public String getWeekdaysString(Context context, boolean showEtc) {
        // Exact matches to the named masks get a single label before any per-day listing.
        if (mWeekdays == MASK_EVERYDAY) {
            return context.getString(R.string.EVERYDAY);
        } else if (mWeekdays == MASK_WORKDAY) {
            return context.getString(R.string.WORKDAY);
        } else if (mWeekdays == MASK_WEEKDAY) {
            return context.getString(R.string.WEEKDAY);
        } else if (mWeekdays == 0) {
            return context.getString(R.string.NEVER);
        } else {
            StringBuilder sb = new StringBuilder();
            int counter = 0;
            int[] weeksString = new int[]{
                    R.string.MONDAY,
                    R.string.TUESDAY,
                    R.string.WEDNESDAY,
                    R.string.THURSDAY,
                    R.string.FRIDAY,
                    R.string.SATURDAY,
                    R.string.SUNDAY
            };
            // Rotates the mask so Monday moves to bit 0 and Sunday to bit 6, matching weeksString
            // order. For example, Sunday plus Monday (3) becomes 1 | 64 = 65, giving
            // "Monday、Sunday".
            int weekdaysOld = (mWeekdays & 0xff) >> 1 | (mWeekdays & 0x01) << 6;
            for (int i = 0; i < WEEKDAY_MASKS.length; i++) {
                if ((WEEKDAY_MASKS[i] & weekdaysOld) != 0) {
                    counter++;
                    // The first three set days are always listed. On the fourth, showEtc appends
                    // the "etc" label and stops; otherwise every set day is listed. Monday to
                    // Thursday (30) gives three names plus etc.
                    if (counter == 1) {
                        sb.append(context.getString(weeksString[i]));
                    } else if (counter <= 3) {
                        sb.append("、").append(context.getString(weeksString[i]));
                    } else {
                        if (showEtc) {
                            sb.append("、").append(context.getString(R.string.ETC));
                            break;
                        } else {
                            sb.append("、").append(context.getString(weeksString[i]));
                        }
                    }
                }
            }
            return sb.toString();
        }
    }

    public int getPlanIndex() {
        return mPlanIndex;
    }

    public void setPlanIndex(int planIndex) {
        mPlanIndex = planIndex;
    }

    public int getStartHour() {
        return mStartHour;
    }

    public void setStartHour(int startHour) {
        mStartHour = startHour;
    }

    public int getStartMin() {
        return mStartMin;
    }

    public void setStartMin(int startMin) {
        mStartMin = startMin;
    }

    public int getEndHour() {
        return mEndHour;
    }

    public void setEndHour(int endHour) {
        mEndHour = endHour;
    }

    public int getEndMin() {
        return mEndMin;
    }

    public void setEndMin(int endMin) {
        mEndMin = endMin;
    }

    public int getWeekdays() {
        return mWeekdays;
    }

    public void setWeekdays(int weekdays) {
        mWeekdays = weekdays;
    }

    public void setPlanEnable(int planEnable) {
        mPlanEnable = planEnable;
    }

    /**
     * Rebuilds instances through the Parcel constructor, which reads fields in the order
     * writeToParcel wrote them.
     */
    public static final Creator<PlanBean> CREATOR = new Creator<PlanBean>() {
        @Override
        public PlanBean createFromParcel(Parcel in) {
            return new PlanBean(in);
        }

        @Override
        public PlanBean[] newArray(int size) {
            return new PlanBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor; reordering either
        // side swaps fields on the receiving end.
        dest.writeInt(mPlanIndex);
        dest.writeInt(mStartHour);
        dest.writeInt(mStartMin);
        dest.writeInt(mEndHour);
        dest.writeInt(mEndMin);
        dest.writeInt(mWeekdays);
        dest.writeInt(mPlanEnable);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        PlanBean sp = (PlanBean) obj;
        if (this.mPlanIndex != sp.mPlanIndex) return false;
        if (this.mStartHour != sp.mStartHour) return false;
        if (this.mStartMin != sp.mStartMin) return false;
        if (this.mEndHour != sp.mEndHour) return false;
        if (this.mEndMin != sp.mEndMin) return false;
        if (this.mWeekdays != sp.mWeekdays) return false;
        return this.mPlanEnable == sp.mPlanEnable;
    }

    @Override
    public int hashCode() {
        int result = mPlanIndex;
        result = 31 * result + mStartHour;
        result = 31 * result + mStartMin;
        result = 31 * result + mEndHour;
        result = 31 * result + mEndMin;
        result = 31 * result + mWeekdays;
        result = 31 * result + mPlanEnable;
        return result;
    }

    @Override
    public String toString() {
        return "PlanBean{" +
                "mPlanIndex=" + mPlanIndex +
                ", mStartHour=" + mStartHour +
                ", mStartMin=" + mStartMin +
                ", mEndHour=" + mEndHour +
                ", mEndMin=" + mEndMin +
                ", mWeekdays=" + mWeekdays +
                ", mPlanEnable=" + mPlanEnable +
                '}';
    }
}
