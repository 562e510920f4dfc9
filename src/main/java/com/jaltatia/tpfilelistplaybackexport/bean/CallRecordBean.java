/*
 * Holds one call record, with a time stamp, a path, a cloud-storage flag and a call status, and
 * lets it travel in a Parcel. Call status is the only field with a setter, although all four
 * fields are public.
 */
package com.jaltatia.tpfilelistplaybackexport.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CallRecordBean implements Parcelable {

    public long mTimeStamp;
    public String mPath;
    public boolean mIsSupportCloudStorage;
    public int mCallStatus;

    public CallRecordBean(long timeStamp, String path, boolean isSsupportCloudStorage, int callStatus) {
        this.mTimeStamp = timeStamp;
        this.mPath = path;
        this.mIsSupportCloudStorage = isSsupportCloudStorage;
        this.mCallStatus = callStatus;
    }

    public int getCallStatus() {
        return mCallStatus;
    }

    public String getPath() {
        return mPath;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public boolean isSupportCloudStorage() {
        return mIsSupportCloudStorage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order (long, string, byte, int) must match the Parcel constructor exactly. The
        // boolean is written as a byte, 1 or 0.
        parcel.writeLong(mTimeStamp);
        parcel.writeString(mPath);
        parcel.writeByte(mIsSupportCloudStorage ? (byte) 1 : 0);
        parcel.writeInt(mCallStatus);
    }

    /**
     * Reads in the same order as writeToParcel. Any non-zero byte becomes true.
     */
    public CallRecordBean(Parcel parcel) {
        this.mTimeStamp = parcel.readLong();
        this.mPath = parcel.readString();
        this.mIsSupportCloudStorage = parcel.readByte() != 0;
        this.mCallStatus = parcel.readInt();
    }

    /**
     * Android reads this static CREATOR to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<CallRecordBean> CREATOR = new Creator<CallRecordBean>() {
        @Override
        public CallRecordBean createFromParcel(Parcel in) {
            return new CallRecordBean(in);
        }

        @Override
        public CallRecordBean[] newArray(int size) {
            return new CallRecordBean[size];
        }
    };

    public void setCallStatus(int mCallStatus) {
        this.mCallStatus = mCallStatus;
    }

    @Override
    public String toString() {
        // Meant for logs; a null path prints as "null".
        return "CallRecordBean{" +
                "mTimeStamp=" + mTimeStamp +
                ", mPath=" + mPath +
                ", mIsSupportCloudStorage=" + mIsSupportCloudStorage +
                ", mCallStatus=" + mCallStatus +
                '}';
    }
}
