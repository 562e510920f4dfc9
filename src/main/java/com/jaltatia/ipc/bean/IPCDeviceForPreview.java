/*
 * Plain mutable holder for a numeric device id, a type, a channel id and a video quality. The
 * quality can be set only through the constructor, while the other three fields also have setters.
 * Unlike the beans beside it, it is not Parcelable.
 */
package com.jaltatia.ipc.bean;

public class IPCDeviceForPreview {
    private long mDeviceID;

    private int mType;

    private int mChannelID;

    private int mQuality;

    /**
     * chanelID is stored as the channel id, and videoQuality as the quality returned by
     * getQuality.
     */
    public IPCDeviceForPreview(long deviceID, int type, int chanelID, int videoQuality) {
        mDeviceID = deviceID;
        mType = type;
        mChannelID = chanelID;
        mQuality = videoQuality;
    }

    public int getChannelID() {
        return mChannelID;
    }

    public long getDeviceID() {
        return mDeviceID;

    }

    public int getQuality() {
        return mQuality;
    }

    public int getType() {
        return mType;
    }

    public void setChannelID(int channelID) {
        this.mChannelID = channelID;
    }

    public void setDeviceID(long deviceID) {
        this.mDeviceID = deviceID;
    }

    public void setType(int type) {
        this.mType = type;
    }

}
