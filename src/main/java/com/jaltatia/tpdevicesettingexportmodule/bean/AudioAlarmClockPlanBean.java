/*
 * Holds one audio alarm-clock plan: its slot index, on/off flag, a plan time string in the form
 * "HHMM,repeat", an audio ID in the form "type,id", a comment and the ringtone name. The time,
 * minute and repeat getters all cut fixed positions out of the string that setPlanTime builds, so
 * they depend on that layout. The audio ID getters split on the first comma to get the numeric
 * source type and the bare ID. getDayRepeatInfo turns a repeat bitmask into a localized label, and
 * the Parcelable members copy all six fields in a fixed order.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaltatia.log.TPLog;
import com.jaltatia.tplibcomm.app.BaseApplication;

import java.nio.charset.StandardCharsets;

import com.melsaro.ipc.R;

public class AudioAlarmClockPlanBean implements Parcelable {

    /**
     * Log tag used when a type or repeat prefix fails to parse as an integer.
     */
    private static final String TAG = AudioAlarmClockPlanBean.class.getSimpleName();

    /**
     * Source type codes, as read from the number before the comma in mAudioID by getAudioType.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DEV_PRE = 1;
    public static final int TYPE_SD_CARD_PRE = 2;
    public static final int TYPE_SD_CARD_USR_DEF = 3;
    public static final int TYPE_CLOUD = 4;

    /**
     * Limit in UTF-8 bytes, not characters, applied by fixAudioNameIfNecessary.
     */
    private final static int RINGTONE_NAME_LIMIT = 96;

    private final int mIndex;

    private boolean mEnabled;
    private String mPlanTime;
    private String mAudioID;
    private String mPlanComment;
    private String mAudioName;

    public AudioAlarmClockPlanBean(int index, boolean status, String time, String id, String comment, String name) {
        mIndex = index;
        mEnabled = status;
        mPlanTime = time;
        mAudioID = id;
        mPlanComment = comment;
        mAudioName = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Truncates the name so that its UTF-8 encoding stays below RINGTONE_NAME_LIMIT bytes.
    public void fixAudioNameIfNecessary() {
        if (mAudioName.getBytes(StandardCharsets.UTF_8).length < RINGTONE_NAME_LIMIT)
            return;

        // Walks the name one code point at a time, so a surrogate pair is never split. It stops
        // before the code point that would bring the running total to the limit. For example, 40
        // three-byte characters make 120 bytes: after 31 characters the total is 93, the 32nd
        // would reach 96, so the name is cut to 31 characters.
        int byteCount = 0;
        int end = 0;
        while (end < mAudioName.length()) {
            int next = mAudioName.offsetByCodePoints(end, 1);
            byteCount += mAudioName.substring(end, next).getBytes(StandardCharsets.UTF_8).length;
            if (byteCount >= RINGTONE_NAME_LIMIT) {
                break;
            }
            end = next;
        }
        mAudioName = mAudioName.substring(0, end);
    }

    public String getAudioID() {
        return mAudioID;
    }

    /**
     * "3,abc" gives "abc". An ID without a comma gives an empty string, not the whole ID.
     */
    public String getAudioIDWithoutTypePrefix() {
        int symbolIndex = mAudioID.indexOf(",");
        if (symbolIndex != -1)
            return mAudioID.substring(symbolIndex + 1);
        return "";

    }

    public String getAudioName() {
        return mAudioName;
    }

    public int getAudioType() {
        // "2,xyz" gives 2. With no comma, or a prefix that is not an int, the method logs and
        // returns TYPE_NONE.
        int symbolIndex = mAudioID.indexOf(",");
        int type = TYPE_NONE;
        if (symbolIndex != -1) {
            String typeStr = mAudioID.substring(0, mAudioID.indexOf(","));
            try {
                type = Integer.parseInt(typeStr);
            } catch (NumberFormatException e) {
                TPLog.e(TAG, e.toString());
            }
        }
        return type;
    }

    /**
     * Bit i selects week_day[i] for i from 0 to 6, and higher bits are ignored. The first set day
     * is preceded by the every-week prefix and later days by the separator. The finished string is
     * then compared with the resource strings for the everyday, weekday and weekend combinations
     * and swapped for their short labels. A value of 0 gives the never label.
     */
    public String getDayRepeatInfo(int bits) {
        Context context = BaseApplication.instance.getApplicationContext();
        StringBuilder repeatBuilder = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if ((bits & (1 << i)) != 0) {
                if (repeatBuilder.toString().isEmpty()) {
                    repeatBuilder.append(context.getString(R.string.setting_alarm_day_repeat_everyweek));
                } else {
                    repeatBuilder.append(context.getString(R.string.setting_alarm_day_repeat_separate));
                }
                repeatBuilder.append(context.getResources().getStringArray(R.array.week_day)[i]);
            }
        }
        String repeat = repeatBuilder.toString();
        if (repeat.isEmpty()) {
            repeat = context.getString(R.string.setting_alarm_day_repeat_never);
        } else if (TextUtils.equals(repeat, context.getString(R.string.setting_alarm_day_repeat_everyday_str))) {
            repeat = context.getString(R.string.setting_alarm_day_repeat_everyday);
        } else if (TextUtils.equals(repeat, context.getString(R.string.setting_alarm_day_repeat_everyweekday_str))) {
            repeat = context.getString(R.string.setting_alarm_day_repeat_everyweekday);
        } else if (TextUtils.equals(repeat, context.getString(R.string.setting_alarm_day_repeat_everyweekend_str))) {
            repeat = context.getString(R.string.setting_alarm_day_repeat_everyweekend);
        }
        return repeat;
    }

    public String getHour() {
        // mPlanTime must start with two hour digits followed by two minute digits, as setPlanTime
        // writes them.
        return mPlanTime.substring(0, 2);
    }

    public int getIndex() {
        return mIndex;
    }

    public String getMinute() {
        return mPlanTime.substring(2, 4);
    }

    public String getPlanComment() {
        return mPlanComment;
    }

    public String getPlanShowTime() {
        return getHour() + ":" + getMinute();
    }

    public String getPlanTime() {
        return mPlanTime;
    }

    public int getRepeatDate() {
        // Skips "HHMM," so that "0730,5" gives 5. A value that does not parse is logged and
        // returns 0.
        String repeatDate = mPlanTime.substring(5);
        int date = 0;
        try {
            date = Integer.parseInt(repeatDate);
        } catch (NumberFormatException e) {
            TPLog.e(TAG, e.toString());
        }
        return date;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setAudioID(String audioID) {
        mAudioID = audioID;
    }

    public void setAudioName(String audioName) {
        mAudioName = audioName;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setPlanComment(String planComment) {
        mPlanComment = planComment;
    }

    /**
     * hour and minute must each be exactly two characters, or the fixed offsets in the getters go
     * wrong. For example, "07", "30", 5 becomes "0730,5".
     */
    public void setPlanTime(String hour, String minute, int repeat) {
        mPlanTime = hour + minute + "," + repeat;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeInt(this.mIndex);
        dest.writeByte((byte) (this.mEnabled ? 1 : 0));
        dest.writeString(this.mPlanTime);
        dest.writeString(this.mAudioID);
        dest.writeString(this.mPlanComment);
        dest.writeString(this.mAudioName);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public AudioAlarmClockPlanBean(Parcel in) {
        this.mIndex = in.readInt();
        this.mEnabled = in.readByte() != 0;
        this.mPlanTime = in.readString();
        this.mAudioID = in.readString();
        this.mPlanComment = in.readString();
        this.mAudioName = in.readString();
    }

    /**
     * Used by Parcel to rebuild beans and typed arrays.
     */
    public static final Parcelable.Creator<AudioAlarmClockPlanBean> CREATOR =
            new Parcelable.Creator<AudioAlarmClockPlanBean>() {
                @Override
                public AudioAlarmClockPlanBean createFromParcel(Parcel source) {
                    return new AudioAlarmClockPlanBean(source);
                }

                @Override
                public AudioAlarmClockPlanBean[] newArray(int size) {
                    return new AudioAlarmClockPlanBean[size];
                }
            };
}
