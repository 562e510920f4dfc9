/*
 * Holds a device's network type, SSID and signal value, set once by the constructor. The fields
 * are package-private, so other classes in this package can change them directly.
 */
package com.jaltatia.ipc.bean;

public class DeviceWifiConnectionInfo {
    int mNetworkType;
    String mSsid;
    int mRssi;


    public DeviceWifiConnectionInfo(int networkType, String ssid, int rssi) {
        mNetworkType = networkType;
        mRssi = rssi;
        mSsid = ssid;
    }

    public int getNetworkType() {
        return mNetworkType;
    }

    public String getSsid() {
        return mSsid;
    }

    public int getRssi() {
        return mRssi;
    }


}
