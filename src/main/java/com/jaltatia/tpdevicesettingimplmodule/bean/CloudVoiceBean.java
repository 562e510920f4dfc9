/*
 * Holds one cloud voice file as a file id, a voice URL, an expire time, a type string and the
 * CloudVoiceConfigBean that goes with it. Getters and setters give plain access, and toString
 * gives a debug string.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean;

public class CloudVoiceBean {
    private int mExpireTime;
    private String mFileID;
    private String mType;
    private CloudVoiceConfigBean mVoiceConfig;
    private String mVoiceURL;

    /**
     * Parameter order (fileID, voiceURL, expireTime, type, voiceConfig) differs from field order.
     * No value is checked, and the config is stored by reference.
     */
    public CloudVoiceBean(String fileID, String voiceURL, int expireTime, String type, CloudVoiceConfigBean voiceConfig) {
        this.mFileID = fileID;
        this.mVoiceURL = voiceURL;
        this.mExpireTime = expireTime;
        this.mType = type;
        this.mVoiceConfig = voiceConfig;
    }

    public int getExpireTime() {
        return this.mExpireTime;
    }

    public String getFileID() {
        return this.mFileID;
    }

    public String getType() {
        return this.mType;
    }

    public CloudVoiceConfigBean getVoiceConfig() {
        return this.mVoiceConfig;
    }

    public String getVoiceURL() {
        return this.mVoiceURL;
    }

    public void setExpireTime(int expireTime) {
        this.mExpireTime = expireTime;
    }

    public void setFileID(String fileID) {
        this.mFileID = fileID;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setVoiceConfig(CloudVoiceConfigBean voiceConfig) {
        this.mVoiceConfig = voiceConfig;
    }

    public void setVoiceURL(String voiceURL) {
        this.mVoiceURL = voiceURL;
    }

    @Override
    public String toString() {
        // Prints the config through its own toString, and writes "null" when no config is set.
        return "{mFileID:" + mFileID + ", mVoiceURL:" + mVoiceURL + ", mExpireTime:" + mExpireTime + ", mType:" + mType + ", mVoiceConfig:" + mVoiceConfig + "}";
    }
}
