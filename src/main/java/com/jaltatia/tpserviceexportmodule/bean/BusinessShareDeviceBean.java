/*
 * Serializable holder for one device channel in a sharing list. The device ID and channel ID
 * identify it, names and a numeric type describe it, and a checked flag records whether it is
 * selected. Every field can be changed through its setter.
 */
package com.jaltatia.tpserviceexportmodule.bean;

import java.io.Serializable;

public class BusinessShareDeviceBean implements Serializable {
    private String mDeviceID;

    private int mChannelID;

    private String mDeviceName;

    private String mChannelName;

    private int mDeviceType;

    /**
     * Starts false from both constructors and changes only through setChecked.
     */
    private boolean mIsChecked;

    /**
     * Names default to empty strings and the type defaults to 0, so the name getters return null
     * only if a setter later passes null.
     */
    public BusinessShareDeviceBean(String deviceID, int channelID) {
        this(deviceID, channelID, "", "", 0);
    }

    public BusinessShareDeviceBean(String deviceID, int channelID, String deviceName, String channelName, int deviceType) {
        mDeviceName = deviceName;
        mChannelName = channelName;
        mChannelID = channelID;
        mDeviceID = deviceID;
        mDeviceType = deviceType;
    }

    public int getChannelID() {
        return mChannelID;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChannelID(int channelID) {
        mChannelID = channelID;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    public void setDeviceID(String deviceID) {
        mDeviceID = deviceID;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    @Override
    public String toString() {
        // The checked flag is left out, so two beans that differ only in selection print the same
        // text.
        return "BusinessShareDeviceBean{" +
                "deviceID=" + mDeviceID +
                ", channelID=" + mChannelID +
                ", deviceName=" + mDeviceName +
                ", channelName=" + mChannelName +
                ", deviceType=" + mDeviceType +
                '}';
    }
}
