/*
 * Mutable, Serializable record of one shared device channel: local and cloud device ids, channel
 * id, names, device type, a sharing flag and a checked flag. The short constructor delegates to
 * the full one with empty names, not sharing and type 0. Every field has a setter, so a bean can
 * be built from ids alone and filled in later.
 */
package com.jaltatia.ipc.bean;

import java.io.Serializable;

public class BusinessShareDeviceBean implements Serializable {
    private long mDeviceID;
    private String mCloudDeviceID;
    private int mChannelID;
    private String mDeviceName;
    private String mChannelName;
    private int mDeviceType;
    private boolean mIsSharing;
    /**
     * Neither constructor sets this, so it starts false and changes only through setChecked.
     * toString leaves it out.
     */
    private boolean mIsChecked;

    public BusinessShareDeviceBean(String cloudDeviceID, long deviceID, int channelID) {
        // Empty strings rather than null, so getDeviceName and getChannelName return "" until they
        // are set.
        this(cloudDeviceID, deviceID, channelID, "", "", false, 0);
    }

    public BusinessShareDeviceBean(String cloudDeviceID, long deviceID, int channelID, String deviceName, String channelName, boolean isSharing, int deviceType) {
        mCloudDeviceID = cloudDeviceID;
        mDeviceName = deviceName;
        mChannelName = channelName;
        mChannelID = channelID;
        mDeviceID = deviceID;
        mIsSharing = isSharing;
        mDeviceType = deviceType;
    }

    public long getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(long deviceID) {
        mDeviceID = deviceID;
    }

    public String getCloudDeviceID() {
        return mCloudDeviceID;
    }

    public void setCloudDeviceID(String cloudDeviceID) {
        mCloudDeviceID = cloudDeviceID;
    }

    public int getChannelID() {
        return mChannelID;
    }

    public void setChannelID(int channelID) {
        mChannelID = channelID;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }


    public boolean isSharing() {
        return mIsSharing;
    }

    public void setSharing(boolean sharing) {
        mIsSharing = sharing;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    @Override
    public String toString() {
        // Covers every field except mIsChecked.
        return "BusinessShareDeviceBean{" +
                "deviceID=" + mDeviceID +
                ", cloudDeviceID=" + mCloudDeviceID +
                ", channelID=" + mChannelID +
                ", deviceName=" + mDeviceName +
                ", channelName=" + mChannelName +
                ", deviceType=" + mDeviceType +
                ", isSharing=" + mIsSharing +
                '}';
    }
}
