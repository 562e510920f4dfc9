/*
 * Describes a device found by IP. A type of 0 marks an IPC and 1 marks an NVR, so any other type
 * makes both isIPC and isNVR false. mIsAdded starts false in every constructor until setAdded
 * changes it.
 */
package com.jaltatia.ipc.bean;

public class SearchedEntity {
    protected String mIp;
    protected int mType;
    protected boolean mIsAdded;

    /**
     * The IP stays null until setIp is called.
     */
    public SearchedEntity() {
        mType = 0;
        mIsAdded = false;
    }

    public SearchedEntity(String ip) {
        mIp = ip;
        mType = 0;
        mIsAdded = false;
    }

    public SearchedEntity(String ip, int type) {
        mIp = ip;
        mType = type;
        mIsAdded = false;
    }

    public void setIp(String ip) {
        mIp = ip;
    }

    public String getIp() {
        return mIp;
    }

    public int getType() {
        return mType;
    }

    public boolean isIPC() {
        return mType == 0;
    }

    public boolean isNVR() {
        return mType == 1;
    }

    public boolean isAdded() {
        return mIsAdded;
    }

    public void setAdded(boolean isAdded) {
        this.mIsAdded = isAdded;
    }
}
