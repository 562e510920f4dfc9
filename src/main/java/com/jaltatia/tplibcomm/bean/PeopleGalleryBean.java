/*
 * Describes one person entry in a gallery, built either from a summary record or from a capture,
 * and produces a numeric key for caching its image. The two constructors treat the time
 * differently. The first multiplies it by 1000; the second stores it as given and marks the entry
 * as a capture, which later selects the key formula in getCacheKey.
 */
package com.jaltatia.tplibcomm.bean;

import java.io.Serializable;

public class PeopleGalleryBean implements Serializable {

    private static final int MS_ONE_SECOND = 1000;

    private String mPeopleId;

    private String mPath;

    private int mVideoNum;

    private long mLatestTime;

    private String mDecryptKey = "";

    private String mCachedImagePath;

    private boolean mFromCapture = false;


    public PeopleGalleryBean(String peopleId, String path, int videoNum, long latestTime) {
        mPeopleId = peopleId;
        mPath = path;
        mVideoNum = videoNum;
        mLatestTime = latestTime * MS_ONE_SECOND;
    }

    public PeopleGalleryBean(String peopleId, String path, long latestTime, String decryptKey) {
        mPeopleId = peopleId;
        mPath = path;
        mVideoNum = 0;
        mLatestTime = latestTime;
        mDecryptKey = decryptKey;
        mFromCapture = true;
    }

    public long getCacheKey() {
        if (!mFromCapture) {
            // For non-capture entries the key is the ID's characters followed by the time's
            // digits, parsed as a long. ID "12" with stored time 5000 gives 125000. A non-numeric
            // ID or a result too large for a long throws NumberFormatException.
            return Long.parseLong(mPeopleId + String.valueOf(mLatestTime));

        } else {
            if (mPeopleId != null && mPath != null) {
                // Capture entries multiply whole seconds by both string hashes in long arithmetic,
                // then take the absolute value. If either string is null, the raw stored time is
                // used instead.
                return Math.abs((mLatestTime / MS_ONE_SECOND) * mPeopleId.hashCode() * mPath.hashCode());
            } else {
                return mLatestTime;
            }
        }
    }

    public String getCachedImagePath() {
        return mCachedImagePath;
    }

    public void setCachedImagePath(String cachedImagePath) {
        mCachedImagePath = cachedImagePath;
    }

    public long getLatestTime() {
        return mLatestTime;
    }

    public void setLatestTime(long latestTime) {
        mLatestTime = latestTime;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getPeopleId() {
        return mPeopleId;
    }

    public void setPeopleId(String peopleId) {
        mPeopleId = peopleId;
    }

    public int getVideoNum() {
        return mVideoNum;
    }

    public void setVideoNum(int videoNum) {
        mVideoNum = videoNum;
    }

    public boolean isPeopleCapture() {
        return mFromCapture;
    }

    @Override
    public String toString() {
        return "PeopleGalleryBean{" +
                "mPeopleId=" + mPeopleId +
                ", mPath=" + mPath +
                ", mVideoNum=" + mVideoNum +
                ", mLatestTime=" + mLatestTime +
                '}';
    }
}
