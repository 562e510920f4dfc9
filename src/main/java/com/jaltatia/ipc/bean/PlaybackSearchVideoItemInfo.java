/*
 * Represents one video item found by a playback search; it can pass between Android components as
 * a Parcelable and sorts by start time. Start and end times are in seconds. Every place that sets
 * the start time multiplies it by 1000, formats it as HH:mm:ss and keeps the first two characters
 * as mStartHour, so the hour always follows the start time.
 */
package com.jaltatia.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class PlaybackSearchVideoItemInfo implements Parcelable, Comparable<PlaybackSearchVideoItemInfo> {
    private int mType;
    private String mStartHour;
    private long mStartTime;
    private long mEndTime;
    private int mSize;
    private String mFileId;
    private int mMediaType; //媒体类型
    /**
     * No time zone is set, so the device's default zone is used and the same start time can give
     * different hours on different devices.
     */
    private DateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss");

    public PlaybackSearchVideoItemInfo(int type, long startTime, long endTime) {
        mType = type;
        mStartTime = startTime;
        mEndTime = endTime;
        // Example: a start time of 3600 becomes 3,600,000 ms; in a UTC zone this formats to
        // "01:00:00", and substring(0, 2) gives "01".
        mStartHour = mDateFormat.format(mStartTime * 1000).substring(0, 2);
    }

    public PlaybackSearchVideoItemInfo(int type, long startTime, long endTime, int size, String fileId, int mediaType) {
        mType = type;
        mStartTime = startTime;
        mEndTime = endTime;
        mStartHour = mDateFormat.format(mStartTime * 1000).substring(0, 2);
        mSize = size;
        mFileId = fileId;
        mMediaType = mediaType;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. mStartHour is neither
     * written nor read; it is recomputed from the start time on an unparcelled copy.
     */
    protected PlaybackSearchVideoItemInfo(Parcel in) {
        mType = in.readInt();
        mStartTime = in.readLong();
        mEndTime = in.readLong();
        mSize = in.readInt();
        mFileId = in.readString();
        mMediaType = in.readInt();
        mStartHour = mDateFormat.format(mStartTime * 1000).substring(0, 2);
    }

    /**
     * Android looks up this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<PlaybackSearchVideoItemInfo> CREATOR = new Creator<PlaybackSearchVideoItemInfo>() {
        @Override
        public PlaybackSearchVideoItemInfo createFromParcel(Parcel in) {
            return new PlaybackSearchVideoItemInfo(in);
        }

        @Override
        public PlaybackSearchVideoItemInfo[] newArray(int size) {
            return new PlaybackSearchVideoItemInfo[size];
        }
    };

    public int getType() {
        return mType;
    }

    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Changing the start time here also recomputes mStartHour.
     */
    public void setStartTime(long startTime) {
        mStartTime = startTime;
        mStartHour = mDateFormat.format(mStartTime * 1000).substring(0, 2);
    }

    /**
     * Unlike setStartTime, this updates nothing else, and nothing here checks that the end falls
     * after the start.
     */
    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public String getStartHour() {
        return mStartHour;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public String getFileId() {
        return mFileId;
    }

    public void setFileId(String fileId) {
        mFileId = fileId;
    }

    public int getMediaType() {
        return mMediaType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeLong(mStartTime);
        dest.writeLong(mEndTime);
        dest.writeInt(mSize);
        dest.writeString(mFileId);
        dest.writeInt(mMediaType);
    }

    @Override
    public int compareTo(@NonNull PlaybackSearchVideoItemInfo info) {
        // Sorts by start time ascending: start times 500 and 200 give 300, so the earlier item
        // comes first.
        return (int) (mStartTime - info.mStartTime);
    }
}
