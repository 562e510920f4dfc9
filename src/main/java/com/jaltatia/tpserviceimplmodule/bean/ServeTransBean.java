/*
 * Gson fills this device entry through the SerializedName keys, and each field also has a plain
 * getter and setter. The transferable count also accepts the alternate key "packageNum".
 * getServiceEndTimestampStr renders the end timestamp as text, using a date pattern from the app's
 * string resources reached through BaseApplication.instance, so it needs a running application.
 */
package com.jaltatia.tpserviceimplmodule.bean;

import com.melsaro.ipc.R;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.util.TPTimeUtils;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.text.SimpleDateFormat;


/**
 * Serializable device entry filled from JSON through the SerializedName names. The String getters never
 * return null.
 */
public class ServeTransBean implements Serializable {
    @SerializedName("deviceId")
    private String mDeviceID;
    @SerializedName("channelId")
    private int mChannelID;
    @SerializedName("boundStatus")
    private int mBoundStatus;
    @SerializedName("isOnline")
    private boolean mOnline;
    @SerializedName("isPause")
    private boolean mPaused;
    @SerializedName("deviceType")
    private String mDeviceType;
    @SerializedName("alias")
    private String mAlias;
    /**
     * Gson reads either key. It writes "transferablePackageNum" when serializing, and if one
     * object holds both keys, the value read last is kept.
     */
    @SerializedName(alternate = "packageNum", value = "transferablePackageNum")
    private int mTransferableNum;
    /**
     * getServiceEndTimestampStr passes this to DateFormat.format, which reads a Number as
     * milliseconds since the epoch.
     */
    @SerializedName("serviceEndTimestamp")
    private long mServiceEndTimestamp;

    /**
     * Gson can create instances through this constructor. Fields stay null, 0 or false until they
     * are filled.
     */
    public ServeTransBean() {
    }

    /**
     * deviceName is stored as the alias. Null strings are accepted, because the getters return ""
     * in their place.
     */
    public ServeTransBean(String devID, int channelID, int boundStatus, boolean online, boolean paused, String deviceType, String deviceName, int transferableNum, long serviceEndTimestamp) {
        this.mDeviceID = devID;
        this.mChannelID = channelID;
        this.mBoundStatus = boundStatus;
        this.mOnline = online;
        this.mPaused = paused;
        this.mDeviceType = deviceType;
        this.mAlias = deviceName;
        this.mTransferableNum = transferableNum;
        this.mServiceEndTimestamp = serviceEndTimestamp;
    }

    public String getDeviceID() {
        return this.mDeviceID == null ? "" : this.mDeviceID;
    }

    public int getChannelID() {
        return this.mChannelID;
    }

    public int getBoundStatus() {
        return this.mBoundStatus;
    }

    public boolean isOnline() {
        return this.mOnline;
    }

    public boolean isPaused() {
        return this.mPaused;
    }

    public String getDeviceType() {
        return this.mDeviceType == null ? "" : this.mDeviceType;
    }

    public String getAlias() {
        return this.mAlias == null ? "" : this.mAlias;
    }

    public int getTransferableNum() {
        return this.mTransferableNum;
    }

    public long getServiceEndTimestamp() {
        return this.mServiceEndTimestamp;
    }

    /**
     * Builds a new formatter on every call from the R.string.service_end_date_format pattern, then
     * formats the stored value as milliseconds. A timestamp of 0 prints the epoch instant.
     */
    public String getServiceEndTimestampStr() {
        SimpleDateFormat StartDF = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(BaseApplication.instance.getString(R.string.service_end_date_format));
        return StartDF.format(Long.valueOf(this.mServiceEndTimestamp));
    }

    /**
     * Setters store values exactly as given, null included.
     */
    public void setDeviceID(String deviceID) {
        this.mDeviceID = deviceID;
    }

    public void setChannelID(int channelID) {
        this.mChannelID = channelID;
    }

    public void setBoundStatus(int boundStatus) {
        this.mBoundStatus = boundStatus;
    }

    public void setOnline(boolean online) {
        this.mOnline = online;
    }

    public void setPaused(boolean paused) {
        this.mPaused = paused;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setAlias(String alias) {
        this.mAlias = alias;
    }

    public void setTransferableNum(int transferableNum) {
        this.mTransferableNum = transferableNum;
    }

    public void setServiceEndTimestamp(long serviceEndTimestamp) {
        this.mServiceEndTimestamp = serviceEndTimestamp;
    }
}
