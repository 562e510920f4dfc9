/*
 * Carries a connect time, a device MAC string and an AP direct-connection flag, all set once by
 * the constructor and read back through getters, with no validation, so null or empty MAC values
 * are kept as given.
 */
package com.jaltatia.ipc.bean;

public class DeviceBeanForOnboarding {
    private int mConnectTime;
    private String mDeviceMac;
    private boolean mIsSupportAp; //绑定设备支不支持AP直连

    public DeviceBeanForOnboarding(int connectTime, String deviceMac, boolean isSupportAp) {
        mConnectTime = connectTime;
        mDeviceMac = deviceMac;
        mIsSupportAp = isSupportAp;
    }

    public String getDeviceMac() {
        return mDeviceMac;
    }

    public int getConnectTime() {
        return mConnectTime;
    }

    public boolean isSupportAp() {
        return mIsSupportAp;
    }
}
