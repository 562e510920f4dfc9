/*
 * Holds one cloud-stored recording event: start time and duration in milliseconds, event type,
 * file size kept as text, and file path. It also holds download details (base URL, key, cover
 * image URL) and flags such as collection and highlight state. Gson fills most fields from JSON
 * and accepts alternate keys for several of them, while the hand-written constructors build events
 * from either seconds or milliseconds. End time is derived from start plus duration, and file size
 * is parsed on each request. Only five fields survive parceling, and they are written and read in
 * the same fixed order.
 */
package com.jaltatia.tplibcomm.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloudStorageEvent implements Parcelable {

    public static final String FUNCTION_MAP_SUPPORT_HIDDEN_VIDEO_KEY = "supportHiddenVideo";
    public static final String FUNCTION_MAP_SUPPORT_COVER_KEY = "supportCover";
    public static final String META_MAP_NEED_COVER_KEY = "needCover";
    /**
     * Value of needHiddenVideo that getNeedHiddenVideo treats as enabled; any other number,
     * including the default 0, reads as false.
     */
    public static final int ENABLE_STATUS = 1;

    /**
     * Gson reads the start time from either timestamp or startTimestamp and writes it as
     * timestamp; the value is in milliseconds, as the seconds constructor shows by scaling by
     * 1000.
     */
    @SerializedName(value = "timestamp", alternate = "startTimestamp")
    protected long mStartTimeStamp;
    @SerializedName("duration")
    protected int mDuration;
    public int index;
    public long mVideoTimeStamp;
    private int mEventType;
    protected String mPath = "";
    private ArrayList<String> mThumbUrls = new ArrayList<>();
    private ArrayList<String> mThumbPaths = new ArrayList<>();
    /**
     * Only the seconds constructor sets this; getEndTimeStamp ignores it and adds mDuration to the
     * start instead.
     */
    protected long mEndTimeStamp;

    public static final Creator<CloudStorageEvent> CREATOR = new Creator<CloudStorageEvent>() {
        @Override
        public CloudStorageEvent createFromParcel(Parcel in) {
            return new CloudStorageEvent(in);
        }

        @Override
        public CloudStorageEvent[] newArray(int size) {
            return new CloudStorageEvent[size];
        }
    };

    @SerializedName("baseUrl")
    public String mBaseUrl = "";

    @SerializedName("eventType")
    List<Integer> mEventTypeList = new ArrayList<>();

    @SerializedName(value = "encryptionKey", alternate = "secretKeyId")
    public String mEncryptKey = "";

    /**
     * File size kept as raw text; getFileSize turns it into a number on each call, and the two
     * path-based constructors set it to null.
     */
    @SerializedName("fileSize")
    public String mStrFileSize = "";

    public boolean coverLoaded = false;

    @SerializedName(value = "snapshotUrl", alternate = "imageUrl")
    public String coverImgpath = "";

    @SerializedName(value = "collectionStatus", alternate = "collectState")
    public boolean mIsCollected = false;

    @SerializedName(value = "petDetected")
    public boolean mIsPetDetected = false;

    private boolean mIsNewestPetHighlightEvent = false;
    private boolean mIsNewestTimeMiniatureEvent = false;

    private String mAesThumbPath = "";
    @SerializedName("needHiddenVideo")
    private int mNeedHiddenVideo;

    @SerializedName(value = "metaMap")
    public Map<String, String> mMetaMap = null;

    public CloudStorageEvent() {
    }

    /**
     * Takes seconds and converts them to milliseconds, and duration is the millisecond difference
     * cast to int: start 10 and end 25 give 10000, 25000 and 15000, and a span past
     * Integer.MAX_VALUE ms wraps. Two int literals select the next constructor instead, because
     * (long, int, String) is the more specific match.
     */
    public CloudStorageEvent(long startTimeSec, long endTimeSec, String filePath) {
        mStartTimeStamp = startTimeSec * 1000L;
        mEndTimeStamp = endTimeSec * 1000L;
        mPath = filePath;
        mDuration = (int) (mEndTimeStamp - mStartTimeStamp);
        mEventType = 0;
        mStrFileSize = null;
    }

    /**
     * Start is taken in milliseconds and duration as given, with no scaling; copy() lands on this
     * overload because mDuration is an int.
     */
    public CloudStorageEvent(long startTime, int duration, String filePath) {
        mStartTimeStamp = startTime;
        mDuration = duration;
        mPath = filePath;
        mEventType = 0;
        mStrFileSize = null;
    }

    /**
     * Size is stored as its decimal text, so 2048 becomes "2048" and getFileSize returns 2048
     * again.
     */
    public CloudStorageEvent(long startTime, int duration, int nEventType, long strFileSize) {
        mStartTimeStamp = startTime;
        mDuration = duration;
        mEventType = nEventType;
        mStrFileSize = String.valueOf(strFileSize);
        mPath = "";
    }

    public String getPath() {
        return mPath;
    }

    public long getStartTimeStamp() {
        return mStartTimeStamp;
    }

    public long getEndTimeStamp() {
        return (mStartTimeStamp + (long) mDuration);
    }

    public int getDuration() {
        return mDuration;
    }

    public long getVideoTimeStamp() {
        return mVideoTimeStamp;
    }

    public int getEventType() {
        return mEventType;
    }

    /**
     * Returns 0 for null, empty, or any text with a non-digit, so "-5" and "1.5" give 0 while
     * "1024" gives 1024; a digit string too large for a long makes parseLong throw
     * NumberFormatException.
     */
    public long getFileSize() {
        if (mStrFileSize == null || TextUtils.isEmpty(mStrFileSize) || !TextUtils.isDigitsOnly(mStrFileSize)) {
            return 0;
        }
        return Long.parseLong(mStrFileSize);
    }

    /**
     * Stores the argument unscaled, unlike the seconds constructor, so callers pass milliseconds.
     */
    public void setStartTimeStamp(long startTimeSec) {
        mStartTimeStamp = startTimeSec;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void changeEventCollectState() {
        mIsCollected = !mIsCollected;
    }

    public boolean getEventCollectState() {
        return mIsCollected;
    }

    public ArrayList<String> getThumbPaths() {
        return mThumbPaths;
    }

    public void setThumbPaths(ArrayList<String> thumbPaths) {
        mThumbPaths = thumbPaths;
    }

    public ArrayList<String> getThumbUrls() {
        return mThumbUrls;
    }

    public void setThumbUrls(ArrayList<String> thumbUrls) {
        mThumbUrls = thumbUrls;
    }

    public String getStrFileSize() {
        return mStrFileSize;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public String getEncryptKey() {
        return mEncryptKey;
    }

    public List<Integer> getEventTypeList() {
        return mEventTypeList;
    }

    public boolean getPetDetected() {
        return mIsPetDetected;
    }

    public String getAesThumbPath() {
        return mAesThumbPath;
    }

    public void setAesThumbPath(String aesThumbPath) {
        mAesThumbPath = aesThumbPath;
    }

    public boolean isNewestPetHighlightEvent() {
        return mIsNewestPetHighlightEvent;
    }

    public void setIsNewestPetHighlightEvent(boolean einkPetHighlightEvent) {
        mIsNewestPetHighlightEvent = einkPetHighlightEvent;
    }

    public boolean isNewestTimeMiniatureEvent() {
        return mIsNewestTimeMiniatureEvent;
    }

    public void setIsNewestTimeMiniatureEvent(boolean IsNewestTimeMiniatureEvent) {
        mIsNewestTimeMiniatureEvent = IsNewestTimeMiniatureEvent;
    }

    public boolean getNeedHiddenVideo() {
        return mNeedHiddenVideo == ENABLE_STATUS;
    }

    public void setNeedHiddenVideo(int needHiddenVideo) {
        mNeedHiddenVideo = needHiddenVideo;
    }

    public boolean getNeedCover() {
        return false;
    }

    private int compareTimestamp(long oldVal, long newVal) {
        if (newVal - oldVal == 0) {
            return 0;
        } else if (newVal - oldVal > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Builds the duplicate through the millisecond constructor and then copies six more fields;
     * thumbnail lists, collection and pet flags, meta map, index and mEndTimeStamp keep their
     * defaults in the copy.
     */
    public CloudStorageEvent copy() {
        CloudStorageEvent mCopyCloudStorageEventBean = new CloudStorageEvent(mStartTimeStamp, mDuration, mPath);
        mCopyCloudStorageEventBean.mVideoTimeStamp = mVideoTimeStamp;
        mCopyCloudStorageEventBean.mEventType = mEventType;
        mCopyCloudStorageEventBean.mEncryptKey = mEncryptKey;
        mCopyCloudStorageEventBean.mBaseUrl = mBaseUrl;
        mCopyCloudStorageEventBean.coverImgpath = coverImgpath;
        mCopyCloudStorageEventBean.mStrFileSize = mStrFileSize;
        return mCopyCloudStorageEventBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CloudStorageEvent{" +
                "mStartTimeStamp=" + mStartTimeStamp +
                ", mDuration=" + mDuration +
                ", mVideoTimeStamp=" + mVideoTimeStamp +
                ", mIndex=" + index +
                ", mEventType=" + mEventType +
                ", mStrFileSize=" + mStrFileSize +
                ", mPath=" + mPath +
                '}';
    }

    /**
     * Writes five fields in a fixed order that the Parcel constructor reads back in the same
     * order; changing one side alone misreads every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mStartTimeStamp);
        dest.writeInt(mDuration);
        dest.writeInt(mEventType);
        dest.writeString(mStrFileSize);
        dest.writeString(mPath);
    }

    /**
     * Reads in the order writeToParcel writes; every field not read here keeps its initializer
     * value, such as empty strings, empty lists or a null meta map.
     */
    public CloudStorageEvent(Parcel in) {
        mStartTimeStamp = in.readLong();
        mDuration = in.readInt();
        mEventType = in.readInt();
        mStrFileSize = in.readString();
        mPath = in.readString();
    }
}
