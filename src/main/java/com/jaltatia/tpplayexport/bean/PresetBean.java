/*
 * Preset with a name and a fixed numeric ID, an optional display mode and TPByteArrayJNI display
 * parameters, a cruise sequence number, and selected and in-cruise flags that start false. Only
 * the ID is final; every other value has a setter. IPCPathTourInfo.getActivePresetCount matches
 * tour entries to presets through getPresetID.
 */
package com.jaltatia.tpplayexport.bean;

import com.jaltatia.applibs.util.TPByteArrayJNI;

public class PresetBean {

    private String mName;
    private final int mPresetID;
    private int mDisplayMode;
    private TPByteArrayJNI mDisplayParams;
    private int mCruiseSeq;

    private boolean mIsSelect = false;
    private boolean mIsInCruise = false;

    /**
     * The two-argument form leaves display mode and cruise sequence at 0 and display parameters
     * null.
     */
    public PresetBean(String name, int presetID) {
        mName = name;
        mPresetID = presetID;
    }

    public PresetBean(String name, int presetID, int displayMode, TPByteArrayJNI displayParams) {
        mName = name;
        mPresetID = presetID;
        this.mDisplayMode = displayMode;
        this.mDisplayParams = displayParams;
    }

    public int getCruiseSeq() {
        return mCruiseSeq;
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    public TPByteArrayJNI getDisplayParams() {
        return mDisplayParams;
    }

    public String getName() {
        return mName;
    }

    /**
     * Cannot change after construction, so it can serve as the preset's key.
     */
    public int getPresetID() {
        return mPresetID;
    }

    public boolean isInCruise() {
        return mIsInCruise;
    }

    public boolean isSelect() {
        return mIsSelect;
    }

    public void setCruiseSeq(int cruiseSeq) {
        mCruiseSeq = cruiseSeq;
    }

    public void setDisplayMode(int displayMode) {
        this.mDisplayMode = displayMode;
    }

    public void setDisplayParams(TPByteArrayJNI displayParams) {
        this.mDisplayParams = displayParams;
    }

    public void setInCruise(boolean inCruise) {
        mIsInCruise = inCruise;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSelect(boolean select) {
        mIsSelect = select;
    }

    @Override
    public String toString() {
        // Leaves the cruise sequence and the in-cruise flag out of the text.
        return "PresetBean{" +
                "mName='" + mName + '\'' +
                ", mPresetID=" + mPresetID +
                ", mDisplayMode=" + mDisplayMode +
                ", mDisplayParams=" + mDisplayParams +
                ", mIsSelect=" + mIsSelect +
                '}';
    }
}
