/*
 * Holds one alarm clock plan: an index, an enabled flag, a packed time string, an audio ID with a
 * type prefix, a comment and an audio name, and can be passed through a Parcel. setPlanTime packs
 * hour, minute, a comma and the repeat value into one string, and the getters read it back from
 * fixed positions. The audio ID is split at its first comma into a numeric type and the rest.
 * getDayRepeatInfo turns a seven-bit repeat mask into display text from app resources, and
 * fixAudioNameIfNecessary trims the name to a byte limit.
 */
package com.jaltatia.ipc.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melsaro.ipc.R;
import com.jaltatia.tplibcomm.app.BaseApplication;

public class AudioAlarmClockPlanBean implements Parcelable {
    /**
     * Byte bound for the audio name: a name whose bytes number this or more is cut by
     * fixAudioNameIfNecessary.
     */
    private static final int RINGTONE_NAME_LIMIT = 96;
    public static final Creator<AudioAlarmClockPlanBean> CREATOR = new Creator<AudioAlarmClockPlanBean>() {
        @Override
        public AudioAlarmClockPlanBean createFromParcel(Parcel in) {
            return new AudioAlarmClockPlanBean(in);
        }

        @Override
        public AudioAlarmClockPlanBean[] newArray(int size) {
            return new AudioAlarmClockPlanBean[size];
        }
    };

    /**
     * Values getAudioType can return from the number before the comma in the audio ID; 0 is also
     * what it returns when no number can be parsed.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DEV_PRE = 1;
    public static final int TYPE_SD_CARD_PRE = 2;
    public static final int TYPE_SD_CARD_USR_DEF = 3;
    public static final int TYPE_CLOUD = 4;

    private int mIndex;
    private boolean mEnabled;
    private String mPlanTime;
    private String mAudioID;
    private String mPlanComment;
    private String mAudioName;

    public AudioAlarmClockPlanBean(int mIndex, boolean mEnabled, String mPlanTime, String mAudioID, String mPlanComment, String mAudioName) {
        this.mIndex = mIndex;
        this.mEnabled = mEnabled;
        this.mPlanTime = mPlanTime;
        this.mAudioID = mAudioID;
        this.mPlanComment = mPlanComment;
        this.mAudioName = mAudioName;
    }

    /**
     * Bytes are counted in the default charset, one code point at a time. With one-byte characters
     * and a 100-byte name, the running total reaches 96 on the 96th character, so the loop breaks
     * with index at 95 and 95 characters are kept. A name under 96 bytes is left unchanged, and a
     * null name throws.
     */
    public void fixAudioNameIfNecessary(){
        if (mAudioName.getBytes().length < RINGTONE_NAME_LIMIT){
            return;
        }
        int nameByteLength = 0;
        int index = 0;
        // keep only the characters before the one that reaches the byte limit
        while (index < mAudioName.length()){
            // Steps by code point rather than by char, so a surrogate pair is counted and kept or
            // dropped as one unit.
            int next = mAudioName.offsetByCodePoints(index, 1);
            nameByteLength+= mAudioName.substring(index,next).getBytes().length;
            if (nameByteLength >= RINGTONE_NAME_LIMIT) {
                break;
            }
            index = next;
        }
        mAudioName = mAudioName.substring(0,index);
    }

    public String getAudioID() {
        return mAudioID;
    }

    /**
     * Returns the text after the first comma, so "2,abc" gives "abc". With no comma it returns an
     * empty string, not the whole ID.
     */
    public String getAudioIDWithoutTypePrefix() {
        String prefix = "";
        if (mAudioID.indexOf(",") != -1) {
            prefix = mAudioID.substring(mAudioID.indexOf(",") + 1);
        }
        return prefix;
    }

    public String getAudioName() {
        return mAudioName;
    }

    /**
     * Parses the text before the first comma, so "3,abc" gives 3. An ID with no comma, or with a
     * non-numeric prefix, gives 0.
     */
    public int getAudioType() {
        int type = 0;
        if (mAudioID.indexOf(",") != -1) {
            String prefix = mAudioID.substring(0, mAudioID.indexOf(","));
            try {
                type = Integer.parseInt(prefix);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return type;
    }

    /**
     * Bit i of days, for i from 0 to 6, selects entry i of the week_day array; bits above 6 are
     * ignored. The first chosen day gets the every-week text in front, and each later one the
     * separator. For days = 5 (bits 0 and 2) the text is every-week, day 0, separator, day 2. The
     * whole text is then compared with three resource strings, so those exact day sets get their
     * own label instead. Zero days gives the never text.
     */
    public String getDayRepeatInfo(int days) {
        Context context = BaseApplication.instance.getApplicationContext();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (((1 << i) & days) != 0) {
                if (sb.toString().isEmpty()) {
                    sb.append(context.getString(R.string.setting_alarm_day_repeat_everyweek));
                } else {
                    sb.append(context.getString(R.string.setting_alarm_day_repeat_separate));
                }
                sb.append(context.getResources().getStringArray(R.array.week_day)[i]);
            }
        }

        String daysStr = sb.toString();
        if (daysStr.isEmpty()) {
            return context.getString(R.string.setting_alarm_day_repeat_never);
        } else {
            if (TextUtils.equals(daysStr, context.getString(R.string.setting_alarm_day_repeat_everyday_str))) {
                return context.getString(R.string.setting_alarm_day_repeat_everyday);
            } else if (TextUtils.equals(daysStr, context.getString(R.string.setting_alarm_day_repeat_everyweekday_str))) {
                return context.getString(R.string.setting_alarm_day_repeat_everyweekday);
            } else if (TextUtils.equals(daysStr, context.getString(R.string.setting_alarm_day_repeat_everyweekend_str))) {
                return context.getString(R.string.setting_alarm_day_repeat_everyweekend);
            } else {
                return daysStr;
            }
        }
    }

    /**
     * Reads fixed positions: characters 0-1 are the hour and 2-3 the minute. setPlanTime must
     * therefore be given two-character hour and minute strings, and a string shorter than 4
     * characters throws.
     */
    public String getHour() {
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

    /**
     * Skips the four time characters and the comma at index 4, then parses the rest. For "0730,31"
     * this returns 31; text that does not parse gives 0.
     */
    public int getRepeatDate() {
        int dateValue = 0;
        String dateStr = mPlanTime.substring(5);
        try {
            dateValue = Integer.parseInt(dateStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return dateValue;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setAudioID(String audioId) {
        mAudioID = audioId;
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
     * Builds the layout the getters read: "07", "30" and 31 give "0730,31".
     */
    public void setPlanTime(String hour, String minute, int repeatDate) {
        mPlanTime = hour + minute + "," + repeatDate;
    }

    @Override
    @NonNull
    public String toString() {
        return super.toString();
    }

    /**
     * Values are read back by position, so this order must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mIndex);
        dest.writeByte(this.mEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.mPlanTime);
        dest.writeString(this.mAudioID);
        dest.writeString(this.mPlanComment);
        dest.writeString(this.mAudioName);
    }

    protected AudioAlarmClockPlanBean(Parcel in) {
        this.mIndex = in.readInt();
        this.mEnabled = in.readByte() != 0;
        this.mPlanTime = in.readString();
        this.mAudioID = in.readString();
        this.mPlanComment = in.readString();
        this.mAudioName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
