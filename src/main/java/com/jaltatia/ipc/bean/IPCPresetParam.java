/*
 * A fixed bundle of a device ID, channel ID, preset ID and file URL, set by the constructor and
 * only read afterwards through getters.
 */
package com.jaltatia.ipc.bean;

public class IPCPresetParam {
    private long mDevID;
    private int mChannelID;
    private int mPresetID;
    private String mFileUrl;

    public IPCPresetParam(long devID, int channelID, int presetID, String fileUrl) {
        mDevID = devID;
        mChannelID = channelID;
        mPresetID = presetID;
        mFileUrl = fileUrl;
    }

    public long getDevID() {
        return mDevID;
    }

    public int getChannelID() {
        return mChannelID;
    }

    public int getPresetID() {
        return mPresetID;
    }

    public String getFileUrl() {
        return mFileUrl;
    }
}
