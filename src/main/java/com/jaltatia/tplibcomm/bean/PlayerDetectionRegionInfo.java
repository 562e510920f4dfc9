/*
 * Immutable record of one detection rectangle reported for a channel at a timestamp, in device
 * coordinates, with helpers that return the rectangle's centre.
 */
package com.jaltatia.tplibcomm.bean;

/**
 * detection region info with timestamp
 */
public class PlayerDetectionRegionInfo {

    private final int mType;
    private final int mDevCoordinateX;
    private final int mDevCoordinateY;
    private final int mWidth;
    private final int mHeight;
    private final long mTimestamp;
    private final int mChannelId;

    public PlayerDetectionRegionInfo(int type, int coordinateX, int coordinateY, int width, int height, long timestamp, int channelId) {
        mType = type;
        mDevCoordinateX = coordinateX;
        mDevCoordinateY = coordinateY;
        mWidth = width;
        mHeight = height;
        mTimestamp = timestamp;
        mChannelId = channelId;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public int getDevCoordinateX() {
        return mDevCoordinateX;
    }

    public int getDevCoordinateY() {
        return mDevCoordinateY;
    }

    public int getHeight() {
        return mHeight;
    }

    public float getRegionCenterPointX() {
        // Width is halved in integer arithmetic before the sum is widened to float. So x 10 with
        // width 5 gives 12.0, not 12.5.
        return mDevCoordinateX + mWidth / 2;
    }

    public float getRegionCenterPointY() {
        // Same truncation as the X centre: y 0 with height 3 gives 1.0.
        return mDevCoordinateY + mHeight / 2;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public int getType() {
        return mType;
    }

    public int getWidth() {
        return mWidth;
    }

    @Override
    public String toString() {
        return "PlayerDetectionRegionInfo{" +
                "mType=" + mType + "," +
                " mDevCoordinateX=" + mDevCoordinateX + "," +
                " mDevCoordinateY=" + mDevCoordinateY + "," +
                " mWidth=" + mWidth + "," +
                " mHeight=" + mHeight + "," +
                " mTimestamp=" + mTimestamp + "," +
                " mChannelId=" + mChannelId +
                '}';
    }
}
