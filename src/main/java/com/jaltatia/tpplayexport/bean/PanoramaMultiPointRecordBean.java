/*
 * Time window that ties a preset ID to a start and end time counted in minutes, with an active
 * flag and an action type. Records sort by start time, getTimeString renders the window as
 * HH:mm-HH:mm, and isAllDay checks for the full 0 to 1440 span. equals and hashCode cover the
 * active flag, preset ID and both times but not the action type, which only the parcel carries.
 * Because the fields have setters, a record must not be changed while it sits in a hash-based
 * collection.
 */
package com.jaltatia.tpplayexport.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PanoramaMultiPointRecordBean implements Comparable<PanoramaMultiPointRecordBean>, Parcelable {
    private boolean isActive;

    private int presetId;

    private int startTime;
    private int endTime;

    /**
     * Values for mActionType; the constructor picks PTZ_ACTION_MODE_PRESET, and setActionType can
     * swap in PTZ_ACTION_MODE_TOUR.
     */
    public static final int PTZ_ACTION_MODE_TOUR = 3;
    public static final int PTZ_PATH_TOUR_ACTION_ID = 1;
    public static final int PTZ_ACTION_MODE_PRESET = 4;

    private int mActionType;

    public PanoramaMultiPointRecordBean(boolean isActive, int presetId, int startTime, int endTime) {
        this.isActive = isActive;
        this.presetId = presetId;
        this.startTime = startTime;
        this.endTime = endTime;
        mActionType = PTZ_ACTION_MODE_PRESET;
    }

    /**
     * Splits a minute count into hour and minute and zero-pads each one below 10. Example: 545
     * gives 9 and 5, so "09:05"; 1440 gives "24:00". An hour of 100 or more keeps all its digits.
     */
    private String getFormatTimeString(int minutes) {
        int hour = minutes / 60;
        int minute = minutes % 60;

        String hourString = String.valueOf(hour);
        if (hour < 10) {
            hourString = "0" + hourString;
        }

        String minuteString = String.valueOf(minute);
        if (minute < 10) {
            minuteString = "0" + minuteString;
        }

        return hourString + ":" + minuteString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PanoramaMultiPointRecordBean that = (PanoramaMultiPointRecordBean) o;
        return isActive == that.isActive
                && presetId == that.presetId
                && startTime == that.startTime
                && endTime == that.endTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getPresetId() {
        return presetId;
    }

    public int getStartTime() {
        return startTime;
    }

    public String getTimeString() {
        return getFormatTimeString(startTime) + "-" + getFormatTimeString(endTime);
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals, with the active flag counted as 1 or 0, so
        // equal records get equal hashes.
        int result = (isActive ? 1 : 0);
        result = 31 * result + presetId;
        result = 31 * result + startTime;
        result = 31 * result + endTime;
        return result;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isAllDay() {
        // Counts as a full day only when the window runs from 0 to exactly 24 * 60 = 1440 minutes.
        return startTime == 0 && endTime == 24 * 60;
    }

    public void setActionType(int actionType) {
        mActionType = actionType;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setPresetId(int presetId) {
        this.presetId = presetId;
    }

    @Override
    public String toString() {
        return "PanoramaMultiPointRecordBean{" +
                "isActive=" + isActive +
                ", presetId=" + presetId +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }

    public void updateEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void updateStartTime(int startTime) {
        this.startTime = startTime;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as one byte, 1 or 0; the Parcel constructor reads the five values
        // in this same order and maps any non-zero byte back to true.
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
        dest.writeInt(this.presetId);
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
        dest.writeInt(this.mActionType);
    }

    @Override
    public int compareTo(PanoramaMultiPointRecordBean their) {
        // Orders by start time alone, using Integer.compare rather than subtraction; records with
        // the same start compare as 0 whatever their preset.
        return Integer.compare(this.getStartTime(), their.getStartTime());
    }

    public static final Parcelable.Creator<PanoramaMultiPointRecordBean> CREATOR = new Parcelable.Creator<PanoramaMultiPointRecordBean>() {
        @Override
        public PanoramaMultiPointRecordBean createFromParcel(Parcel source) {
            return new PanoramaMultiPointRecordBean(source);
        }

        @Override
        public PanoramaMultiPointRecordBean[] newArray(int size) {
            return new PanoramaMultiPointRecordBean[size];
        }
    };

    public PanoramaMultiPointRecordBean(Parcel in) {
        this.isActive = in.readByte() != 0;
        this.presetId = in.readInt();
        this.startTime = in.readInt();
        this.endTime = in.readInt();
        this.mActionType = in.readInt();
    }
}
