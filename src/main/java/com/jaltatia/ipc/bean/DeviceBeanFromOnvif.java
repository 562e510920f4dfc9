/*
 * Adds a MAC string, a long id and a port to the ip and type that SearchedEntity holds, and makes
 * the whole Parcelable. It can be built with or without a type, or rebuilt from a Parcel through
 * CREATOR. writeToParcel and the Parcel constructor must handle the five values in the same order.
 */
package com.jaltatia.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceBeanFromOnvif extends SearchedEntity implements Parcelable{
    private String mMac;
    private long mId;
    private int mPort;

    /**
     * Passes only the ip up, so mType is whatever SearchedEntity's one-argument constructor leaves
     * it as.
     */
    public DeviceBeanFromOnvif(String ip, String mac, long id, int port) {
        super(ip);
        mMac = mac;
        mId = id;
        mPort = port;
    }

    public DeviceBeanFromOnvif(String ip, String mac, long id,int type, int port) {
        super(ip, type);
        mMac = mac;
        mId = id;
        mPort = port;
    }

    public String getMac() {
        return mMac;
    }

    /**
     * The only setter here, so mMac is the one value this class lets change after construction.
     */
    public void setMac(String mac) {
        mMac = mac;
    }

    public long getId() {
        return mId;
    }

    public int getPort() {
        return mPort;
    }

    @Override
    public String toString() {
        return "DeviceBeanFromOnvif{" +
                "mMac='" + mMac + '\'' +
                ", mId=" + mId +
                ", ip=" + mIp +
                ", type=" + mType +
                ", port=" + mPort +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mMac);
        dest.writeLong(this.mId);
        dest.writeString(this.mIp);
        dest.writeInt(this.mType);
        dest.writeInt(this.mPort);
    }

    public static final Parcelable.Creator<DeviceBeanFromOnvif> CREATOR = new Parcelable.Creator<DeviceBeanFromOnvif>() {
        @Override
        public DeviceBeanFromOnvif createFromParcel(Parcel parcel) {
            return new DeviceBeanFromOnvif(parcel);
        }

        @Override
        public DeviceBeanFromOnvif[] newArray(int size) {
            return new DeviceBeanFromOnvif[size];
        }
    };

    /**
     * Calls SearchedEntity's no-argument constructor implicitly, then sets the inherited mIp and
     * mType directly from the Parcel.
     */
    protected DeviceBeanFromOnvif(Parcel source) {
        this.mMac = source.readString();
        this.mId = source.readLong();
        this.mIp = source.readString();
        this.mType = source.readInt();
        this.mPort = source.readInt();
    }
}
