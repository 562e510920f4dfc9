/*
 * Holds one cloud storage service package record and carries it across process boundaries as an
 * Android Parcelable. The public constructors fill the fields straight from their arguments. The
 * protected Parcel constructor rebuilds exactly the fields that writeToParcel wrote, so those two
 * methods share one field order. Callers mostly read the values through getters; only the service
 * type has a setter. getRemainDay turns the stored remaining time into whole days, rounding up.
 */
package com.jaltatia.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudStorageServiceInfo implements Parcelable {
    /**
     * Values for mOrigin.
     */
    public static final int SERVICE_ORIGIN_PROBATION = 0;//试用
    public static final int SERVICE_ORIGIN_PAID = 1;//付费

    /**
     * Values for mState; each code from 0 to 5 names a distinct state, so compare them for
     * equality rather than by range.
     */
    public static final int SERVICE_STATE_UNUSE = 4;//未使用
    public static final int SERVICE_STATE_EXPIRED = 3;//过期
    public static final int SERVICE_STATE_PAUSE = 2;//暂停
    public static final int SERVICE_STATE_USING = 1;//使用中
    public static final int SERVICE_STATE_UNPROBATION = 0;//未试用
    public static final int SERVICE_STATE_UNPAID = 5;//未付费

    public static final int EXPIRED_DAY = 7;

    /**
     * Divisor used by getRemainDay: 24 * 60 * 60 = 86400 units of mRemainTime count as one day.
     */
    public static final long MILLS_IN_DAY = 24 * 60 * 60L;


    private String mServiceID;//订单序列号
    private int mAvailablePackageNum;//剩余套餐数量

    private int mServiceDuration;//服务时长

    private String mServiceDurationUnit;//服务时长单位

    private int mFileDuration;//文件保留时长

    private long mStartTimeStamp;//开始时间

    private long mEndTimeStamp;//结束时间

    private int mOrigin;//服务来源  0试用 1付费

    private int mState;//服务状态  4未使用 3过期 2暂停 1使用中

    private boolean mCurrent;//是否为当前使用中的套餐

    private int mProductID;//产品ID

    private String mProductName;//服务名称

    private long mRemainTime;//剩余时长

    private long mServiceEndTimeStamp;//到期时间

    /**
     * The false default never survives construction, since every constructor and the Parcel
     * constructor overwrite it.
     */
    private boolean mHasGetInfo = false;//是否从后台获取到信息的标志

    private int mShareUserNum;//共享成员

    private int mWatchUserNum;//可观看成员

    /**
     * Only the full constructor and the Parcel constructor set this; the shorter constructor
     * leaves it at 0.
     */
    private int mDeviceNum;

    private int mServiceType;

    public int getServiceType() {
        return mServiceType;
    }

    public void setServiceType(int serviceType) {
        mServiceType = serviceType;
    }

    public int getDeviceNum() {
        return mDeviceNum;
    }

    /**
     * Full constructor; userNum fills mShareUserNum and watchNum fills mWatchUserNum.
     */
    public CloudStorageServiceInfo(String serviceID, int availablePackageNum, int serviceDuration, String serviceDurationUnit,
                                   int fileDuration, long startTimeStamp, long endTimeStamp,
                                   int origin, int state, boolean current, int productID, String productName,
                                   long remainTime, long serviceEndTimeStamp, boolean hasGetInfo, int userNum, int watchNum, int serviceType, int deviceNum) {
        mServiceID = serviceID;
        mAvailablePackageNum = availablePackageNum;
        mServiceDuration = serviceDuration;
        mServiceDurationUnit = serviceDurationUnit;
        mFileDuration = fileDuration;
        mStartTimeStamp = startTimeStamp;
        mEndTimeStamp = endTimeStamp;
        mOrigin = origin;
        mState = state;
        mCurrent = current;
        mProductID = productID;
        mProductName = productName;
        mRemainTime = remainTime;
        mServiceEndTimeStamp = serviceEndTimeStamp;
        mHasGetInfo = hasGetInfo;
        mShareUserNum = userNum;
        mWatchUserNum = watchNum;
        mServiceType = serviceType;
        mDeviceNum = deviceNum;
    }

    /**
     * Same as the full constructor but without deviceNum, so mDeviceNum stays 0; writeToParcel
     * still writes that 0 and the rebuilt copy reads back 0.
     */
    public CloudStorageServiceInfo(String serviceID, int availablePackageNum, int serviceDuration, String serviceDurationUnit,
                                   int fileDuration, long startTimeStamp, long endTimeStamp,
                                   int origin, int state, boolean current, int productID, String productName,
                                   long remainTime, long serviceEndTimeStamp, boolean hasGetInfo, int userNum, int watchNum, int serviceType) {
        mServiceID = serviceID;
        mAvailablePackageNum = availablePackageNum;
        mServiceDuration = serviceDuration;
        mServiceDurationUnit = serviceDurationUnit;
        mFileDuration = fileDuration;
        mStartTimeStamp = startTimeStamp;
        mEndTimeStamp = endTimeStamp;
        mOrigin = origin;
        mState = state;
        mCurrent = current;
        mProductID = productID;
        mProductName = productName;
        mRemainTime = remainTime;
        mServiceEndTimeStamp = serviceEndTimeStamp;
        mHasGetInfo = hasGetInfo;
        mShareUserNum = userNum;
        mWatchUserNum = watchNum;
        mServiceType = serviceType;
    }

    public String getServiceID() {
        return mServiceID;
    }

    public int getAvailablePackageNum() {
        return mAvailablePackageNum;
    }

    public int getServiceDuration() {
        return mServiceDuration;
    }

    public String getServiceDurationUnit() {
        return mServiceDurationUnit;
    }

    public int getFileDuration() {
        return mFileDuration;
    }

    public long getStartTimeStamp() {
        return mStartTimeStamp;
    }

    public long getEndTimeStamp() {
        return mEndTimeStamp;
    }

    public int getOrigin() {
        return mOrigin;
    }

    public int getState() {
        return mState;
    }

    public boolean isCurrent() {
        return mCurrent;
    }

    public int getProductID() {
        return mProductID;
    }

    public String getProductName() {
        return mProductName;
    }

    /**
     * Ceiling division: adding MILLS_IN_DAY - 1 before dividing pushes any partial day up to a
     * whole one, e.g. 86401 gives (86401 + 86399) / 86400 = 2, exactly 86400 gives 1, and 0 gives
     * 0.
     */
    public long getRemainDay() {
        return (mRemainTime + MILLS_IN_DAY - 1) / MILLS_IN_DAY;
    }

    public long getRemainTime() {
        return mRemainTime;
    }

    public long getServiceEndTimeStamp() {
        return mServiceEndTimeStamp;
    }

    public boolean hasGetInfo() {
        return mHasGetInfo;
    }

    public int getShareUserNum() {
        return mShareUserNum;
    }

    public int getWatchUserNum() {
        return mWatchUserNum;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mServiceID);
        dest.writeInt(mAvailablePackageNum);
        dest.writeInt(mServiceDuration);
        dest.writeString(mServiceDurationUnit);
        dest.writeInt(mFileDuration);
        dest.writeLong(mStartTimeStamp);
        dest.writeLong(mEndTimeStamp);
        dest.writeInt(mOrigin);
        dest.writeInt(mState);
        // Booleans go into the parcel as a byte, 1 for true and 0 for false; the reader takes any
        // nonzero byte as true.
        dest.writeByte(mCurrent ? (byte) 1 : (byte) 0);
        dest.writeInt(mProductID);
        dest.writeString(mProductName);
        dest.writeLong(mRemainTime);
        dest.writeLong(mServiceEndTimeStamp);
        dest.writeByte(mHasGetInfo ? (byte) 1 : (byte) 0);
        dest.writeInt(mShareUserNum);
        dest.writeInt(mWatchUserNum);
        dest.writeInt(mServiceType);
        dest.writeInt(mDeviceNum);
    }

    /**
     * Called through CREATOR; it reads each field in the exact order writeToParcel wrote it.
     */
    protected CloudStorageServiceInfo(Parcel in) {
        mServiceID = in.readString();
        mAvailablePackageNum = in.readInt();
        mServiceDuration = in.readInt();
        mServiceDurationUnit = in.readString();
        mFileDuration = in.readInt();
        mStartTimeStamp = in.readLong();
        mEndTimeStamp = in.readLong();
        mOrigin = in.readInt();
        mState = in.readInt();
        mCurrent = in.readByte() != 0;
        mProductID = in.readInt();
        mProductName = in.readString();
        mRemainTime = in.readLong();
        mServiceEndTimeStamp = in.readLong();
        mHasGetInfo = in.readByte() != 0;
        mShareUserNum = in.readInt();
        mWatchUserNum = in.readInt();
        mServiceType = in.readInt();
        mDeviceNum = in.readInt();
    }

    /**
     * Android's Parcelable support looks up this static field by name to rebuild single instances
     * and arrays when unmarshalling.
     */
    public static final Creator<CloudStorageServiceInfo> CREATOR = new Creator<CloudStorageServiceInfo>() {
        @Override
        public CloudStorageServiceInfo createFromParcel(Parcel source) {
            return new CloudStorageServiceInfo(source);
        }

        @Override
        public CloudStorageServiceInfo[] newArray(int size) {
            return new CloudStorageServiceInfo[size];
        }
    };
}
