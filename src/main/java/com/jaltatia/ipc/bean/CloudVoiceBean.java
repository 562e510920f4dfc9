/*
 * Holds a cloud voice file's ID, URL, expire time and type, together with its audio format
 * settings in a CloudVoiceConfigBean. Every field can be replaced through its setter.
 */
package com.jaltatia.ipc.bean;

import android.support.annotation.NonNull;

public class CloudVoiceBean {
    private String mFileID;
    private String mVoiceURL;
    private int mExpireTime;
    private String mType;
    /**
     * Stored by reference, so a change made through the object returned by getVoiceConfig is seen
     * by every holder of that object.
     */
    private CloudVoiceConfigBean mVoiceConfig;

    public CloudVoiceBean(String mFileID, String mVoiceURL, int mExpireTime, String mType,CloudVoiceConfigBean mVoiceConfig) {
        this.mFileID = mFileID;
        this.mVoiceURL = mVoiceURL;
        this.mExpireTime = mExpireTime;
        this.mType = mType;
        this.mVoiceConfig = mVoiceConfig;
    }

    public int getExpireTime() {
        return mExpireTime;
    }

    public String getFileID() {
        return mFileID;
    }

    public String getType() {
        return mType;
    }

    public CloudVoiceConfigBean getVoiceConfig() {
        return mVoiceConfig;
    }

    public String getVoiceURL() {
        return mVoiceURL;
    }

    public void setExpireTime(int mExpireTime) {
        this.mExpireTime = mExpireTime;
    }

    public void setFileID(String mFileID) {
        this.mFileID = mFileID;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public void setVoiceConfig(CloudVoiceConfigBean mVoiceConfig) {
        this.mVoiceConfig = mVoiceConfig;
    }

    public void setVoiceURL(String mVoiceURL) {
        this.mVoiceURL = mVoiceURL;
    }

    @NonNull
    @Override
    public String toString() {
        // Builds a brace-wrapped key:value listing. The nested config prints through its own
        // toString in the same style, or as "null" when it is absent.
        return "{" +
                "mFileID:" + mFileID  +
                ", mVoiceURL:" + mVoiceURL  +
                ", mExpireTime:" + mExpireTime  +
                ", mType:" + mType  +
                ", mVoiceConfig:" + mVoiceConfig +
                "}";
    }
}
