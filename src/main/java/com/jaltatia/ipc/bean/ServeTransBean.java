/*
 * Holds one device channel's record: the device and channel IDs, bound status, online and paused
 * flags, type, alias, a transferable count and a service end time. The String getters never return
 * null, because they map an unset value to an empty string. With the no-argument constructor, the
 * ints, booleans and timestamp keep the Java defaults of 0 and false. Formatting the end time
 * needs the application instance and its resources.
 */
package com.jaltatia.ipc.bean;

import com.melsaro.ipc.R;
import com.jaltatia.tplibcomm.app.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ServeTransBean {
    private String mDeviceID;
    private int mChannelID;
    private int mBoundStatus;
    private boolean mOnline;
    private boolean mPaused;
    private String mDeviceType;
    private String mAlias;
    private int mTransferableNum;
    private long mServiceEndTimestamp;

    public ServeTransBean() {
    }

    /**
     * Each parameter name equals its field name, so every assignment needs this. to reach the
     * field; without it, the parameter would be assigned to itself.
     */
    public ServeTransBean(String mDeviceID, int mChannelID, int mBoundStatus, boolean mOnline, boolean mPaused, String mDeviceType, String mAlias, int mTransferableNum, long mServiceEndTimestamp) {
        this.mDeviceID = mDeviceID;
        this.mChannelID = mChannelID;
        this.mBoundStatus = mBoundStatus;
        this.mOnline = mOnline;
        this.mPaused = mPaused;
        this.mDeviceType = mDeviceType;
        this.mAlias = mAlias;
        this.mTransferableNum = mTransferableNum;
        this.mServiceEndTimestamp = mServiceEndTimestamp;
    }

    public String getDeviceID() {
        // A null ID reads back as an empty string, so callers can compare or concatenate without a
        // null check, even though the setter still stores null.
        return mDeviceID == null ? "" : mDeviceID;
    }

    public void setDeviceID(String mDeviceID) {
        this.mDeviceID = mDeviceID;
    }

    public int getChannelID() {
        return mChannelID;
    }

    public void setChannelID(int mChannelID) {
        this.mChannelID = mChannelID;
    }

    public int getBoundStatus() {
        return mBoundStatus;
    }

    public void setBoundStatus(int mBoundStatus) {
        this.mBoundStatus = mBoundStatus;
    }

    public boolean isOnline() {
        return mOnline;
    }

    public void setOnline(boolean mOnline) {
        this.mOnline = mOnline;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void setPaused(boolean mPaused) {
        this.mPaused = mPaused;
    }

    public String getDeviceType() {
        // Uses the same null-to-empty mapping as getDeviceID.
        return mDeviceType == null ? "" : mDeviceType;
    }

    public void setDeviceType(String mDeviceType) {
        this.mDeviceType = mDeviceType;
    }

    public String getAlias() {
        // Uses the same mapping, so an alias set to null shows as an empty string.
        return mAlias == null ? "" : mAlias;
    }

    public void setAlias(String mAlias) {
        this.mAlias = mAlias;
    }

    public int getTransferableNum() {
        return mTransferableNum;
    }

    public void setTransferableNum(int mTransferableNum) {
        this.mTransferableNum = mTransferableNum;
    }

    /**
     * Returns the raw millisecond value, which getServiceEndTimestampStr formats.
     */
    public long getServiceEndTimestamp() {
        return mServiceEndTimestamp;
    }

    /**
     * Reads the timestamp as milliseconds since the epoch and renders it in the default locale and
     * time zone. For example, 0 shows the epoch date in local time. The pattern comes from a
     * string resource, so BaseApplication.instance must already be set. A new SimpleDateFormat is
     * built on each call because that class is not thread-safe.
     */
    public String getServiceEndTimestampStr() {
        return new SimpleDateFormat(
                BaseApplication.instance.getString(R.string.preview_cloud_storage_expire_date_format), Locale.getDefault())
                .format(new Date(mServiceEndTimestamp));
    }

    public void setServiceEndTimestamp(long mServiceEndTimestamp) {
        this.mServiceEndTimestamp = mServiceEndTimestamp;
    }
}
