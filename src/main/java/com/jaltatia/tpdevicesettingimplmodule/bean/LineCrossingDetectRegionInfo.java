/*
 * Holds one line-crossing detection region: a line given by two endpoints, a sensitivity, a
 * direction code, a pan/tilt/zoom position kept as strings, and three enhancement flags for
 * people, vehicles and non-vehicles. Every field except the id can be changed through setters, and
 * none of them is validated. copy() produces an independent instance that can be edited without
 * touching the source object.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean;

public class LineCrossingDetectRegionInfo {
    /**
     * Final and with no setter, so the region id is fixed at construction, and copy() carries it
     * over unchanged.
     */
    private final String mId;
    /**
     * First endpoint of the crossing line; the second endpoint is mPt2X/mPt2Y. Any int is
     * accepted, with no range or ordering check between the two points.
     */
    private int mPt1X;
    private int mPt1Y;
    private int mPt2X;
    private int mPt2Y;
    private int mSensitivity;
    private int mDirection;
    /**
     * The pan, tilt and zoom position is stored as strings and is passed through without being
     * parsed or checked.
     */
    private String mPositionPan;
    private String mPositionTilt;
    private String mPositionZoom;
    /**
     * These flags are written only through the constructor and their setters; nothing in this
     * class links one flag to another.
     */
    private boolean mPeopleEnhanceEnabled;
    private boolean mVehicleEnhanceEnabled;
    private boolean mNonvehicleEnhanceEnabled;

    /**
     * Stores every argument exactly as given, including null strings.
     */
    public LineCrossingDetectRegionInfo(String id, int pt1X, int pt1Y, int pt2X, int pt2Y, int sensitivity, int direction, String positionPan, String positionTilt, String positionZoom, boolean peopleEnhanceEnabled, boolean vehicleEnhanceEnabled, boolean nonvehicleEnhanceEnabled) {
        this.mId = id;
        this.mPt1X = pt1X;
        this.mPt1Y = pt1Y;
        this.mPt2X = pt2X;
        this.mPt2Y = pt2Y;
        this.mSensitivity = sensitivity;
        this.mDirection = direction;
        this.mPositionPan = positionPan;
        this.mPositionTilt = positionTilt;
        this.mPositionZoom = positionZoom;
        this.mPeopleEnhanceEnabled = peopleEnhanceEnabled;
        this.mVehicleEnhanceEnabled = vehicleEnhanceEnabled;
        this.mNonvehicleEnhanceEnabled = nonvehicleEnhanceEnabled;
    }

    /**
     * Copies field by field through the constructor. All fields are primitives or immutable
     * Strings, so later setter calls on either object never affect the other.
     */
    public LineCrossingDetectRegionInfo copy() {
        return new LineCrossingDetectRegionInfo(mId, mPt1X, mPt1Y, mPt2X, mPt2Y, mSensitivity, mDirection, mPositionPan, mPositionTilt, mPositionZoom, mPeopleEnhanceEnabled, mVehicleEnhanceEnabled, mNonvehicleEnhanceEnabled);
    }

    public int getDirection() {
        return mDirection;
    }

    public String getId() {
        return mId;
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

    /**
     * Returns the field written by setNonvehicleEnhanceEnabled; the getter and setter are spelled
     * with different capitalisation.
     */
    public boolean isNonVehicleEnhanceEnabled() {
        return mNonvehicleEnhanceEnabled;
    }

    public boolean isPeopleEnhanceEnabled() {
        return mPeopleEnhanceEnabled;
    }

    public boolean isVehicleEnhanceEnabled() {
        return mVehicleEnhanceEnabled;
    }

    public void setDirection(int direction) {
        this.mDirection = direction;
    }

    public void setNonvehicleEnhanceEnabled(boolean enabled) {
        this.mNonvehicleEnhanceEnabled = enabled;
    }

    public void setPeopleEnhanceEnabled(boolean enabled) {
        this.mPeopleEnhanceEnabled = enabled;
    }

    public void setPositionPan(String positionPan) {
        this.mPositionPan = positionPan;
    }

    public void setPositionTilt(String positionTilt) {
        this.mPositionTilt = positionTilt;
    }

    public void setPositionZoom(String positionZoom) {
        this.mPositionZoom = positionZoom;
    }

    public void setPt1X(int pt1X) {
        this.mPt1X = pt1X;
    }

    public void setPt1Y(int pt1Y) {
        this.mPt1Y = pt1Y;
    }

    public void setPt2X(int pt2X) {
        this.mPt2X = pt2X;
    }

    public void setPt2Y(int pt2Y) {
        this.mPt2Y = pt2Y;
    }

    public void setSensitivity(int sensitivity) {
        this.mSensitivity = sensitivity;
    }

    public void setVehicleEnhanceEnabled(boolean enabled) {
        this.mVehicleEnhanceEnabled = enabled;
    }
}
