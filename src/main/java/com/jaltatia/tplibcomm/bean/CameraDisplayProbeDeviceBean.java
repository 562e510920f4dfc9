/*
 * Describes a device found by a network probe (vendor value, interface index, numeric probe
 * fields, ports, IP, UUID, name, MAC and activation status), plus netmask, gateway, a ciphertext
 * and two result flags for IP allocation and IP conflict. The two constructors fill different
 * subsets. The short one takes IP, UUID, name, gateway, netmask, vendor and sign and zeroes or
 * blanks the rest. The long one takes the probe fields and leaves the network fields empty. After
 * construction only the IP, netmask, gateway, ciphertext and the two flags can change. The full
 * state round-trips through a Parcel in a fixed field order.
 */
package com.jaltatia.tplibcomm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraDisplayProbeDeviceBean implements Parcelable {

    private final int mVender;
    private final int mIfidx;
    private final int mNewDevice;
    private final int mFactoryDefault;
    private final int mPullStream;
    private final String mPort;
    private final String mConnectPort;
    private final String mUUID;
    private String mIp;
    private final String mName;
    private final long mMac;
    private final String mStrMac;
    private final int mTpActivateStatus;
    private String mNetMask = "";
    private String mGateway = "";
    private String mCiphertext = "";
    /**
     * Boxed Booleans start at false. writeToParcel stores them as 1 or 0.
     */
    private Boolean mAllocateIpSuccess = false;
    private Boolean mIsIpConflict = false;

    /**
     * The sign argument is stored as the ciphertext. mMac is set to 0, so getStrMac on such an
     * object returns null.
     */
    public CameraDisplayProbeDeviceBean(String ip, String uuid, String name, String gateway, String netMask, int vendor, String sign) {
        mVender = vendor;
        mIfidx = 0;
        mNewDevice = 0;
        mFactoryDefault = 0;
        mPullStream = 0;
        mPort = "";
        mConnectPort = "";
        mMac = 0;
        mStrMac = "";
        mTpActivateStatus = 0;
        mIp = ip;
        mUUID = uuid;
        mName = name;
        mGateway = gateway;
        mNetMask = netMask;
        mCiphertext = sign;
    }



    /**
     * Netmask, gateway and ciphertext keep their empty-string initializers, and both result flags
     * stay false.
     */
    public CameraDisplayProbeDeviceBean(int vender, int ifidx, int newDevice, int factoryDefault, int pullStream, String port, String ip, String uuid, String name, String connectPort, long mac, String strMac, int tpActivateStatus) {
        this.mVender = vender;
        this.mIfidx = ifidx;
        this.mNewDevice = newDevice;
        this.mFactoryDefault = factoryDefault;
        this.mPullStream = pullStream;
        this.mPort = port;
        this.mIp = ip;
        this.mUUID = uuid;
        this.mName = name;
        this.mConnectPort = connectPort;
        this.mMac = mac;
        this.mStrMac = strMac;
        this.mTpActivateStatus = tpActivateStatus;
    }

    public int getVender() {
        return mVender;
    }

    public int getIfidx() {
        return mIfidx;
    }

    public int getNewDevice() {
        return mNewDevice;
    }

    public int getFactoryDefault() {
        return mFactoryDefault;
    }

    public int getPullStream() {
        return mPullStream;
    }

    public String getPort() {
        return mPort;
    }

    public String getConnectPort() {
        return mConnectPort;
    }

    public String getUUID() {
        return mUUID;
    }

    public String getIp() {
        return mIp;
    }

    public String getName() {
        return mName;
    }

    public long getMac() {
        return mMac;
    }

    public String getStrMac() {
        // A zero MAC is treated as absent, and null is returned whatever mStrMac holds.
        if (mMac == 0) {
            return null;
        }
        return mStrMac;
    }

    public int getTpActivateStatus() {
        return mTpActivateStatus;
    }

    public void setIp(String ip) {
        mIp = ip;
    }

    public String getNetMask() {
        return mNetMask;
    }

    public void setNetMask(String mNetMask) {
        this.mNetMask = mNetMask;
    }

    public String getGateway() {
        return mGateway;
    }

    public void setGateway(String mGateway) {
        this.mGateway = mGateway;
    }

    public String getCipherText() {
        return mCiphertext;
    }

    public void setCiphertext(String ciphertext) {
        this.mCiphertext = ciphertext;
    }

    /**
     * 为方案VENDOR 1/4/5/6/7 的设备设置分配IP结果，其余方案设为失败；
     * isEthDevice 为 true 时 VENDOR 2 也采用该结果
     */

    public void setAllocIpResult(Boolean allocIpResult, boolean isEthDevice) {
        // Worked cases: vendor 5 stores allocIpResult. Vendor 3 always ends false. Vendor 2 is
        // first set false by this branch and then overwritten below only when isEthDevice is true.
        if (mVender == 1 || mVender == 4 || mVender == 5 || mVender == 6 || mVender == 7) {
            mAllocateIpSuccess = allocIpResult;
        } else {
            mAllocateIpSuccess = false;
        }
        if (isEthDevice && mVender == 2) {
            mAllocateIpSuccess = allocIpResult;
        }

    }

    public Boolean isAllocIpSuccess() {
        return mAllocateIpSuccess;
    }


    public void setIsIpConflict(boolean b) {
        mIsIpConflict = b;
    }

    /**
     * The boxed flag is unboxed on return.
     */
    public boolean isIpConflict() {
        return mIsIpConflict;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mVender);
        dest.writeInt(mIfidx);
        dest.writeInt(mNewDevice);
        dest.writeInt(mFactoryDefault);
        dest.writeInt(mPullStream);
        dest.writeString(mPort);
        dest.writeString(mIp);
        dest.writeString(mUUID);
        dest.writeString(mName);
        dest.writeString(mConnectPort);
        dest.writeLong(mMac);
        dest.writeString(mStrMac);
        dest.writeInt(mTpActivateStatus);
        dest.writeString(mNetMask);
        dest.writeString(mGateway);
        dest.writeInt(mAllocateIpSuccess ?  1 : 0);
        dest.writeString(mCiphertext);
        dest.writeInt(mIsIpConflict ? 1 : 0);
    }

    public CameraDisplayProbeDeviceBean(Parcel source) {
        mVender = source.readInt();
        mIfidx = source.readInt();
        mNewDevice = source.readInt();
        mFactoryDefault = source.readInt();
        mPullStream = source.readInt();
        mPort = source.readString();
        mIp = source.readString();
        mUUID = source.readString();
        mName = source.readString();
        mConnectPort = source.readString();
        mMac = source.readLong();
        mStrMac = source.readString();
        mTpActivateStatus = source.readInt();
        mNetMask = source.readString();
        mGateway = source.readString();
        // Only 1 reads as true; any other stored int becomes false.
        mAllocateIpSuccess = source.readInt() == 1;
        mCiphertext = source.readString();
        mIsIpConflict = source.readInt() == 1;
    }

    /**
     * Android reads this static CREATOR to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Parcelable.Creator<CameraDisplayProbeDeviceBean> CREATOR = new Parcelable.Creator<CameraDisplayProbeDeviceBean>() {
        @Override
        public CameraDisplayProbeDeviceBean createFromParcel(Parcel source) {
            return new CameraDisplayProbeDeviceBean(source);
        }

        @Override
        public CameraDisplayProbeDeviceBean[] newArray(int size) {
            return new CameraDisplayProbeDeviceBean[size];
        }
    };
}
