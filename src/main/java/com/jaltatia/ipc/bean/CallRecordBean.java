/*
 * A call record holding a timestamp, a path and a cloud storage flag, which can be passed through
 * a Parcel and sorted. Its natural ordering puts later timestamps first, so sorting a list of
 * these gives newest to oldest.
 */
package com.jaltatia.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class CallRecordBean implements Parcelable, Comparable<CallRecordBean> {
    private long mTimeStamp;
    private String mPath;
    private boolean mIsSupportCloudStorage;

    public CallRecordBean(long timeStamp, String path, boolean isSupportCloudStorage) {
        mTimeStamp = timeStamp;
        mPath = path;
        mIsSupportCloudStorage = isSupportCloudStorage;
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

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public void setSupportCloudStorage(boolean mSupportCloudStorage) {
        this.mIsSupportCloudStorage = mSupportCloudStorage;
    }

    public void setTimeStamp(long mTimestamp) {
        this.mTimeStamp = mTimestamp;
    }

    @NonNull
    @Override
    public String toString() {
        return "CallRecordBean{" +
                "mTimeStamp=" + mTimeStamp +
                ", mPath=" + mPath +
                ", mIsSupportCloudStorage=" + mIsSupportCloudStorage +
                "}";
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the timestamp, then the path, then the flag as one byte. The Parcel constructor
        // reads in this same order, so the two must change together.
        dest.writeLong(mTimeStamp);
        dest.writeString(mPath);
        dest.writeByte(mIsSupportCloudStorage ? (byte) 1 : 0);
    }

    /**
     * Long.compare is used instead of subtracting the two longs, which could overflow for values
     * far apart.
     */
    @Override
    public int compareTo(CallRecordBean callRecordBean) {
        // A later timestamp sorts earlier: this = 100 against other = 200 gives a positive value,
        // which places this after other.
        return Long.compare(callRecordBean.getTimeStamp(), getTimeStamp());
    }

    /**
     * Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
     */
    protected CallRecordBean(Parcel in) {
        mTimeStamp = in.readLong();
        mPath = in.readString();
        mIsSupportCloudStorage = in.readByte() != 0;
    }
}
