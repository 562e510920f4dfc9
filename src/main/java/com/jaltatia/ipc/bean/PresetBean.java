/*
 * Holds one preset point: its name and ID, a display mode with native display parameters, and a
 * selection flag. The file URL is not stored. getFileUrl asks the application context for it on
 * each call, passing this preset's ID together with the given device, channel and preview type.
 */
package com.jaltatia.ipc.bean;

import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.superapp.app.IPCApplication;

/**
 * 预置位信息bean
 */
public class PresetBean {
    // 预置点名称
    private String mName;
    // 预置点ID
    private int mPresetID;
    // 显示模式
    private int mDisplayMode;
    // 显示模式参数
    private TPByteArrayJNI mDisplayParams;
    // 是否选中该预置点
    private boolean isSelect = false;

    /**
     * With this constructor the display mode stays 0 and the display parameters stay null.
     */
    public PresetBean(String name, int presetID) {
        this.mName = name;
        this.mPresetID = presetID;
    }

    public PresetBean(String name, int presetID, int mode, TPByteArrayJNI params) {
        this.mName = name;
        this.mPresetID = presetID;
        this.mDisplayMode = mode;
        this.mDisplayParams = params;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getFileUrl(long deviceId, int channelId, int previewType) {
        // Reaches the application through the static IPCApplication.instance, which must already
        // be set when this is called.
        return IPCApplication.instance.getAppContext().devGetPresetFileUrl(deviceId, channelId, mPresetID, previewType);
    }

    public String getName() {
        return mName;
    }

    public int getPresetID() {
        return mPresetID;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getmDisplayMode() {
        return mDisplayMode;
    }

    public void setmDisplayMode(int mDisplayMode) {
        this.mDisplayMode = mDisplayMode;
    }

    public TPByteArrayJNI getmDisplayParams() {
        return mDisplayParams;
    }

    public void setmDisplayParams(TPByteArrayJNI mDisplayParams) {
        this.mDisplayParams = mDisplayParams;
    }

    @Override
    public String toString() {
        return "PresetBean{" +
                "mName='" + mName + '\'' +
                ", mPresetID=" + mPresetID +
                ", mDisplayMode=" + mDisplayMode +
                ", mDisplayParams=" + mDisplayParams +
                ", isSelect=" + isSelect +
                '}';
    }
}
