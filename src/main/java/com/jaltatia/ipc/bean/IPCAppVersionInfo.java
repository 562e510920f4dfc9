/*
 * Holds one app version record: code, name, change log, download URL, size and upgrade level. It
 * is set only through the constructor and read through getters, with no setters. The no-arg
 * constructor leaves the ints at 0 and the strings null.
 */
package com.jaltatia.ipc.bean;

public class IPCAppVersionInfo {
    private int mVersionCode;
    private String mVersionName;
    private String mVersionLog;
    private String mAppDownloadUrl;
    private int mAppSize;
    private int mUpgradeLevel;

    public IPCAppVersionInfo() {

    }

    public IPCAppVersionInfo(int versionCode, String versionName, String versionLog, String appDownloadUrl, int appSize, int upgradeLevel) {
        mVersionCode = versionCode;
        mVersionName = versionName;
        mVersionLog = versionLog;
        mAppDownloadUrl = appDownloadUrl;
        mAppSize = appSize;
        mUpgradeLevel = upgradeLevel;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public String getVersionLog() {
        return mVersionLog;
    }

    public String getAppDownloadUrl() {
        return mAppDownloadUrl;
    }

    public int getAppSize() {
        return mAppSize;
    }

    public int getUpgradeLevel() {
        return mUpgradeLevel;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null field appears as 'null' and an
        // empty one as ''.
        return "IPCAppVersionInfo{" +
                "mVersionCode=" + mVersionCode +
                ", mVersionName='" + mVersionName + '\'' +
                ", mVersionLog='" + mVersionLog + '\'' +
                ", mAppDownloadUrl='" + mAppDownloadUrl + '\'' +
                ", mAppSize=" + mAppSize +
                ", mUpgradeLevel=" + mUpgradeLevel +
                '}';
    }
}
