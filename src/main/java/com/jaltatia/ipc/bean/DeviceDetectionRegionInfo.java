/*
 * Holds one detection region as four vertex coordinate pairs, three integer settings and pan, tilt
 * and zoom position strings. The constructor assigns every field once and the class offers only
 * getters, so an instance keeps its values for its whole life. No value is checked, clamped or
 * converted on the way in or out.
 */
package com.jaltatia.ipc.bean;

/**
 * 侦测区域实体类
 */
public class DeviceDetectionRegionInfo {
    /**
     * Each vertex is stored as a separate x and y int, in the order pt1 to pt4, matching the
     * constructor's argument order.
     */
    private int mPt1X;
    private int mPt1Y;
    private int mPt2X;
    private int mPt2Y;
    private int mPt3X;
    private int mPt3Y;
    private int mPt4X;
    private int mPt4Y;
    /**
     * Sensitivity, threshold and percentage are kept as raw ints with no range check here.
     */
    private int mSensitivity;
    private int mThreshold;
    private int mPercentage;
    /**
     * Pan, tilt and zoom positions are stored as the strings passed in, without parsing.
     */
    private String mPositionPan;
    private String mPositionTilt;
    private String mPositionZoom;

    /**
     * Arguments map one to one onto fields in declaration order, so callers must pass the eight
     * coordinates pt1X through pt4Y before sensitivity, threshold and percentage.
     */
    public DeviceDetectionRegionInfo(int pt1X, int pt1Y, int pt2X, int pt2Y, int pt3X, int pt3Y, int pt4X, int pt4Y, int sensitivity, int threshold, int percentage, String positionPan, String positionTilt, String positionZoom) {
        mPt1X = pt1X;
        mPt1Y = pt1Y;
        mPt2X = pt2X;
        mPt2Y = pt2Y;
        mPt3X = pt3X;
        mPt3Y = pt3Y;
        mPt4X = pt4X;
        mPt4Y = pt4Y;
        mSensitivity = sensitivity;
        mThreshold = threshold;
        mPercentage = percentage;
        mPositionPan = positionPan;
        mPositionTilt = positionTilt;
        mPositionZoom = positionZoom;
    }

    public int getPt1X() {
        return mPt1X;
    }

    public int getPt1Y() {
        return mPt1Y;
    }

    public int getPt2X() {
        return mPt2X;
    }

    public int getPt2Y() {
        return mPt2Y;
    }

    public int getPt3X() {
        return mPt3X;
    }

    public int getPt3Y() {
        return mPt3Y;
    }

    public int getPt4X() {
        return mPt4X;
    }

    public int getPt4Y() {
        return mPt4Y;
    }

    public int getSensitivity() {
        return mSensitivity;
    }

    public int getThreshold() {
        return mThreshold;
    }

    public int getPercentage() {
        return mPercentage;
    }

    public String getPositionPan() {
        return mPositionPan;
    }

    public String getPositionTilt() {
        return mPositionTilt;
    }

    public String getPositionZoom() {
        return mPositionZoom;
    }
}
