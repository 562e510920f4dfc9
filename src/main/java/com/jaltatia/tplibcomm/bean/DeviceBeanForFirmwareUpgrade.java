/*
 * Holds a device's model, hardware version and firmware version, set once in the constructor and
 * never changed. Gson maps the three fields to the JSON keys deviceModel, hardwareVersion and
 * firmwareVersion, and Serializable allows standard Java serialization.
 */
package com.jaltatia.tplibcomm.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceBeanForFirmwareUpgrade implements Serializable {

    @SerializedName(value = "deviceModel")
    private final String mDeviceModel;
    @SerializedName(value = "hardwareVersion")
    private final String mHardwareVersion;
    @SerializedName(value = "firmwareVersion")
    private final String mFirmwareVersion;

    public DeviceBeanForFirmwareUpgrade(String deviceModel, String hardwareVersion, String firmwareVersion) {
        mDeviceModel = deviceModel;
        mHardwareVersion = hardwareVersion;
        mFirmwareVersion = firmwareVersion;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public String getHardwareVersion() {
        return mHardwareVersion;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }
}
