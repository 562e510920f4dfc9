/*
 * One recording found by a playback search: type, start and end time in seconds, size, file ID,
 * media type and channel, plus a cached two-digit start hour. Each constructor and setStartTime
 * turn the start time into milliseconds, format it as HH:mm:ss with a format from TPTimeUtils, and
 * keep the first two characters. The parcel carries the seven plain fields, and the reading
 * constructor rebuilds the format and the hour. Items sort by start time, and equality uses type,
 * both times, channel and file ID.
 */
package com.jaltatia.tpplayexport.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaltatia.util.TPTimeUtils;

import java.text.DateFormat;
import java.util.Objects;

public class PlaybackSearchVideoItemInfo implements Parcelable, Comparable<PlaybackSearchVideoItemInfo> {

    public static final Parcelable.Creator<PlaybackSearchVideoItemInfo> CREATOR = new Parcelable.Creator<PlaybackSearchVideoItemInfo>() {
        @Override
        public PlaybackSearchVideoItemInfo createFromParcel(Parcel source) {
            return new PlaybackSearchVideoItemInfo(source);
        }

        @Override
        public PlaybackSearchVideoItemInfo[] newArray(int size) {
            return new PlaybackSearchVideoItemInfo[size];
        }
    };

    private final int mType;
    private long mStartTime;
    private long mEndTime;
    private String mStartHour;
    private int mSize;
    private String mFileId;
    private int mMediaType;
    private int mChannel;

    private DateFormat mDateFormat;

    /**
     * Leaves size, file ID, media type and channel at their defaults of 0 and null.
     */
    public PlaybackSearchVideoItemInfo(int type, long startTime, long endTime) {
        mDateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("HH:mm:ss");
        this.mType = type;
        this.mStartTime = startTime;
        this.mEndTime = endTime;

        // DateFormat.format accepts a Number as milliseconds, hence the multiplication by 1000 and
        // the boxing; substring(0, 2) keeps the hours, so "13:45:09" yields "13".
        String startTimeFormson = mDateFormat.format(Long.valueOf(startTime * 1000L));
        int endIndex = 2;
        mStartHour = startTimeFormson.substring(0, endIndex);
    }

    public PlaybackSearchVideoItemInfo(int type, long startTime, long endTime, int size, String fileId, int mediaType) {
        mDateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("HH:mm:ss");
        this.mType = type;
        this.mStartTime = startTime;
        this.mEndTime = endTime;

        String startTimeFormson = mDateFormat.format(Long.valueOf(startTime * 1000L));
        int endIndex = 2;
        mStartHour = startTimeFormson.substring(0, endIndex);
        this.mSize = size;
        this.mFileId = fileId;
        this.mMediaType = mediaType;
    }

    /**
     * Delegates to the six-argument constructor and then sets the channel, which the other
     * constructors leave at 0.
     */
    public PlaybackSearchVideoItemInfo(int channel, int type, long startTime, long endTime, int size, String fileId, int mediaType) {
        this(type, startTime, endTime, size, fileId, mediaType);
        this.mChannel = channel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Size and media type are left out, so results that differ only in those fields are equal;
     * TextUtils.equals treats two null file IDs as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlaybackSearchVideoItemInfo that = (PlaybackSearchVideoItemInfo) o;
        return mStartTime == that.mStartTime
                && mEndTime == that.mEndTime
                && mType == that.mType
                && mChannel == that.mChannel
                && TextUtils.equals(mFileId, that.mFileId);
    }

    public int getChannel() {
        return mChannel;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public String getFileId() {
        return mFileId;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public int getSize() {
        return mSize;
    }

    public String getStartHour() {
        return mStartHour;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public int getType() {
        return mType;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields as equals, boxing primitives through Objects.hashCode; a
        // null file ID contributes 0.
        int result = Objects.hashCode(mType);
        result = 31 * result + Objects.hashCode(mStartTime);
        result = 31 * result + Objects.hashCode(mEndTime);
        result = 31 * result + Objects.hashCode(mChannel);
        result = 31 * result + Objects.hashCode(mFileId);
        return result;
    }

    /**
     * Changes only the end time; the cached start hour depends on the start time alone.
     */
    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public void setFileId(String fileId) {
        mFileId = fileId;
    }

    public void setSize(int size) {
        mSize = size;
    }

    /**
     * Recomputes the cached hour so it keeps matching the new start; every constructor sets
     * mDateFormat, so it is never null here.
     */
    public void setStartTime(long startTime) {
        mStartTime = startTime;
        mStartHour = mDateFormat.format(Long.valueOf(startTime * 1000L)).substring(0, 2);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seven fields in the order the Parcel constructor reads them; mStartHour and
        // mDateFormat are not written and are rebuilt on read.
        dest.writeInt(this.mType);
        dest.writeLong(this.mStartTime);
        dest.writeLong(this.mEndTime);
        dest.writeInt(this.mSize);
        dest.writeString(this.mFileId);
        dest.writeInt(this.mMediaType);
        dest.writeInt(this.mChannel);
    }

    public PlaybackSearchVideoItemInfo(Parcel in) {
        this.mType = in.readInt();
        this.mStartTime = in.readLong();
        this.mEndTime = in.readLong();
        this.mSize = in.readInt();
        this.mFileId = in.readString();
        this.mMediaType = in.readInt();
        this.mChannel = in.readInt();
        mDateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("HH:mm:ss");
        mStartHour = mDateFormat.format(Long.valueOf(mStartTime * 1000L)).substring(0, 2);
    }

    @Override
    public int compareTo(PlaybackSearchVideoItemInfo o2) {
        // The sign of the start-time difference gives the order: 100 against 40 yields 60, so
        // later starts sort after earlier ones.
        long minus = mStartTime - o2.mStartTime;
        return (int) minus;
    }
}
