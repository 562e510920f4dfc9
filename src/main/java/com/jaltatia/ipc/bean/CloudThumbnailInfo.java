/*
 * Holds the details of one cloud thumbnail: its path, a validity flag, and whether a car or a
 * human was flagged. The constructor sets all four values once, there are no setters, and callers
 * read them through the getters.
 */
package com.jaltatia.ipc.bean;

public class CloudThumbnailInfo {
    private String mPath;
    private boolean mIsValid;
    private boolean mHasCar;
    private boolean mHasHuman;

    public CloudThumbnailInfo(String path, boolean isValid, boolean hasCar, boolean hasHuman) {
        mPath = path;
        mIsValid = isValid;
        mHasCar = hasCar;
        mHasHuman = hasHuman;
    }

    public String getPath() {
        return mPath;
    }

    public boolean isValid() {
        return mIsValid;
    }

    public boolean hasCar() {
        return mHasCar;
    }

    public boolean hasHuman() {
        return mHasHuman;
    }

    @Override
    public String toString() {
        return ("CloudThumbnailInfo{")
                + "mPath=" + mPath
                + ", mIsValid=" + mIsValid
                + ", mHasCar=" + mHasCar
                + ", mHasHuman=" + mHasHuman
                + "}";
    }
}
