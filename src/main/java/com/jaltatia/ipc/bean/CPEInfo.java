package com.jaltatia.ipc.bean;

/**
 * The status of a CPE bridge that the CPE status screen shows, filled by the native context
 * (devGetCPEInfo).
 */
public class CPEInfo {
    public String mCpeDeviceName;
    public int mConnectStatus;
    public String mJoinTime;
    public String mCpeMac;
    public String mCpeIp;
    public String mNetmask;
    public String mTxRate;
    public String mRxRate;
    public String mCpeApMac;
    public String mCpeApSSID;
    public int mDistance;
    public int mSignal;
    public int mNoise;
    public int mCcq;
}
