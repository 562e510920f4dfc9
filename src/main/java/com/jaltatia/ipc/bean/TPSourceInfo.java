/*
 * Holds ten text fields describing the running app, its source and the device it runs on, filled
 * through the constructor and changed through plain setters.
 */
package com.jaltatia.ipc.bean;

public class TPSourceInfo {
    /**
     * The fields have package access, so other classes in this package can read or replace them
     * directly without going through the setters.
     */
    String mAppName;
    String mAppVersion;
    String mSourceName;
    String mSourceVersion;
    String mPlatformVersion;
    String mResolution;
    String mDpi;
    String mCpu;
    String mRom;
    String mRam;

    /**
     * The parameters share the field names, so each assignment needs this to reach the field;
     * without it the parameter would simply be assigned to itself and the field would stay null.
     */
    public TPSourceInfo(String mAppName, String mAppVersion, String mSourceName, String mSourceVersion, String mPlatformVersion, String mResolution, String mDpi, String mCpu, String mRom, String mRam) {
        this.mAppName = mAppName;
        this.mAppVersion = mAppVersion;
        this.mSourceName = mSourceName;
        this.mSourceVersion = mSourceVersion;
        this.mPlatformVersion = mPlatformVersion;
        this.mResolution = mResolution;
        this.mDpi = mDpi;
        this.mCpu = mCpu;
        this.mRom = mRom;
        this.mRam = mRam;
    }

    public String getAppName() {
        return mAppName;
    }

    /**
     * Every setter stores its argument as given, including null or empty strings; none of them
     * converts, trims or checks the value.
     */
    public void setAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String mAppVersion) {
        this.mAppVersion = mAppVersion;
    }

    public String getSourceName() {
        return mSourceName;
    }

    public void setSourceName(String mSourceName) {
        this.mSourceName = mSourceName;
    }

    public String getSourceVersion() {
        return mSourceVersion;
    }

    public void setSourceVersion(String mSourceVersion) {
        this.mSourceVersion = mSourceVersion;
    }

    public String getPlatformVersion() {
        return mPlatformVersion;
    }

    public void setPlatformVersion(String mPlatformVersion) {
        this.mPlatformVersion = mPlatformVersion;
    }

    public String getResolution() {
        return mResolution;
    }

    public void setResolution(String mResolution) {
        this.mResolution = mResolution;
    }

    public String getDpi() {
        return mDpi;
    }

    public void setDpi(String mDpi) {
        this.mDpi = mDpi;
    }

    public String getCpu() {
        return mCpu;
    }

    public void setCpu(String mCpu) {
        this.mCpu = mCpu;
    }

    public String getRom() {
        return mRom;
    }

    public void setRom(String mRom) {
        this.mRom = mRom;
    }

    public String getRam() {
        return mRam;
    }

    public void setRam(String mRam) {
        this.mRam = mRam;
    }

}
