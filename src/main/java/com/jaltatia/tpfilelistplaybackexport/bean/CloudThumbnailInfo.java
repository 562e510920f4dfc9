/*
 * Immutable record of a cloud thumbnail's path and three flags (validity, car, human), all fixed
 * in the constructor. It has getters and a logging toString but no setters.
 */
package com.jaltatia.tpfilelistplaybackexport.bean;

public class CloudThumbnailInfo {
    private final String mPath;
    private final boolean mIsValid;
    private final boolean mHasCar;
    private final boolean mHasHuman;

    public CloudThumbnailInfo(String path, boolean isValid, boolean hasCar, boolean hasHuman) {
        mPath = path;
        mIsValid = isValid;
        mHasCar = hasCar;
        mHasHuman = hasHuman;
    }

    public String getPath() {
        return mPath;
    }

    public boolean hasCar() {
        return mHasCar;
    }

    public boolean hasHuman() {
        return mHasHuman;
    }

    public boolean isValid() {
        return mIsValid;
    }

    /**
     * Prints every field; an absent path shows as null.
     */
    @Override
    public String toString() {
        return "CloudThumbnailInfo{" +
                "mPath=" + mPath +
                ", mIsValid=" + mIsValid +
                ", mHasCar=" + mHasCar +
                ", mHasHuman=" + mHasHuman +
                '}';
    }
}
