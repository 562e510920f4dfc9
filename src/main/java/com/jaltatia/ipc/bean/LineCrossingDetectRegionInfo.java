/*
 * Holds one line-crossing detection region as a mutable value: two endpoint coordinates, a
 * sensitivity, a direction, and three position strings for pan, tilt and zoom. The constructor
 * sets every field. Each getter or setter reads or writes exactly one field with no validation, so
 * any int and any string, null included, passes through unchanged.
 */
package com.jaltatia.ipc.bean;

public class LineCrossingDetectRegionInfo {
    /**
     * The line runs between (mPt1X, mPt1Y) and (mPt2X, mPt2Y); the code puts no range or ordering
     * on these points.
     */
    private int mPt1X;
    private int mPt1Y;
    private int mPt2X;
    private int mPt2Y;
    private int mSensitivity;
    private int mDirection;
    /**
     * Pan, tilt and zoom are kept as strings, not numbers, and nothing stops them from being null.
     */
    private String mPositionPan;
    private String mPositionTilt;
    private String mPositionZoom;

    public LineCrossingDetectRegionInfo(int pt1X, int pt1Y, int pt2X, int pt2Y, int sensitivity, int direction,
                                        String positionPan, String positionTilt, String positionZoom) {
        mPt1X = pt1X;
        mPt1Y = pt1Y;
        mPt2X = pt2X;
        mPt2Y = pt2Y;
        mSensitivity = sensitivity;
        mDirection = direction;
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

    public int getSensitivity() {
        return mSensitivity;
    }

    public int getDirection() {
        return mDirection;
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

    public void setPt1X(int pt1X) {
        mPt1X = pt1X;
    }

    public void setPt1Y(int pt1Y) {
        mPt1Y = pt1Y;
    }

    public void setPt2X(int pt2X) {
        mPt2X = pt2X;
    }

    public void setPt2Y(int pt2Y) {
        mPt2Y = pt2Y;
    }

    public void setSensitivity(int sensitivity) {
        mSensitivity = sensitivity;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public void setPositionPan(String positionPan) {
        mPositionPan = positionPan;
    }

    public void setPositionTilt(String positionTilt) {
        mPositionTilt = positionTilt;
    }

    public void setPositionZoom(String positionZoom) {
        mPositionZoom = positionZoom;
    }
}
