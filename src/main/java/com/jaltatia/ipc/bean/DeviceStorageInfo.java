/*
 * Carries the state of one storage card or disk: its name, status and read/write codes, free and
 * total space, detection state, record durations and start time, and several feature flags. It is
 * filled once, either by the full constructor or from a Parcel, and has no setters.
 * getRecordStartTime, getRecordDurationTime and getRecordFreeDurationTime turn raw second counts
 * into display text, the durations through formatDurationTime using unit names from
 * BaseApplication resources. isStorageInvalid and isReadOnly combine the status and read/write
 * codes. writeToParcel and the Parcel constructor must list fields in the same order.
 */
package com.jaltatia.ipc.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.melsaro.ipc.R;
import com.jaltatia.tplibcomm.app.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * 设备存储卡信息
 */
public class DeviceStorageInfo implements Parcelable {
    /**
     * Codes for mDetectStatus; no method of this class reads them.
     */
    public static final int DISK_DETECT_STATUS_NORMAL = 0;
    public static final int DISK_DETECT_STATUS_DETECTING = 1;
    public static final int DISK_DETECT_STATUS_DILATANT = 2;
    public static final int DISK_DETECT_STATUS_DILATANT_SUSPECT = 3;
    public static final int DISK_DETECT_STATUS_LOW_SPEED = 4;
    public static final int DISK_DETECT_STATUS_FAILED = 5;
    public static final int DISK_DETECT_STATUS_CID_ILLEGAL = 6;
    public static final int DISK_DETECT_STATUS_BROKEN = 7;
    public static final int DISK_DETECT_STATUS_ABNORMAL = 8;

    /**
     * Codes for mRwAttrType; isReadOnly tests against TYPE_RW_ATTR_R.
     */
    public static final int TYPE_RW_ATTR_RW = 0;
    public static final int TYPE_RW_ATTR_R = 1;
    public static final int TYPE_RW_ATTR_W = 2;

    /**
     * Not read anywhere in this class.
     */
    public static final long SD_SPACE_INSUFFICIENT_THRESHOLD = 8L;
    /**
     * Not referenced by isStorageInvalid or isReadOnly.
     */
    public static final int STATUS_INSUFFICIENT = 3;

    //无sd卡
    public static final int STATUS_NONE = 0;
    // 未格式化
    public static final int STATUS_UNFORMATTED = 1;
    // 可录可读
    public static final int STATUS_NORMAL = 2;
    //正在格式化
    public static final int STATUS_FORMATTING = 4;
    //离线
    public static final int STATUS_OFFLINE = 5;
    //损坏、异常
    public static final int STATUS_ABNORMAL = 6;
    //只读，已满
    public static final int STATUS_FULL = 7;
    //只写
    public static final int STATUS_WRITE_ONLY = 2;
    //只读
    public static final int STATUS_READ_ONLY = 1;
    //可读可写
    public static final int STATUS_READ_WRITE = 0;
    //弱电、重启休眠
    public static final int STATUE_HIBERNATION = 10;
    //缺失
    public static final int STATUS_MISS = 8;
    //数据损坏
    public static final int STATUS_DATA_ERROR = 9;
    //未知
    public static final int STATUS_UNKNOWN = -1;


    /**
     * mStatus is matched against the STATUS_ constants, several of which share values:
     * STATUS_WRITE_ONLY and STATUS_NORMAL are both 2, STATUS_READ_ONLY and STATUS_UNFORMATTED both
     * 1, and STATUS_READ_WRITE and STATUS_NONE both 0, so a test on one name also matches the
     * other.
     */
    private int mRwAttrType;
    private int mStatus;

    /**
     * Space values are stored and parcelled as given; this class does no arithmetic on them.
     */
    private long mFreeSpace;
    private long mTotalSpace;

    // 存储卡检测状态
    private int mDetectStatus;

    private String mDiskName;

    /**
     * Both durations and the start time are counts of seconds: the start time is multiplied by
     * 1000 for Date, and the durations go to formatDurationTime as seconds.
     */
    private long mRecordDuration;
    private long mRecordFreeDuration;
    private long mRecordStartTime;
    // 循环录像状态
    private boolean mLoopRecordStatus;

    private boolean mIsSupportMoreSDInfo;
    private boolean mIsSupportHardDiskManager;
    private boolean mIsLoop;
    private boolean mIsAlmostFull;

    private boolean mIsWriteProtect;

    /**
     * Parameter order matches the write order in writeToParcel.
     */
    public DeviceStorageInfo(String diskName,
                             int rwAttrType,
                             int status,
                             long freeSpace,
                             long totalSpace,
                             int detectStatus,
                             long recordDuration,
                             long recordFreeDuration,
                             long recordStarTime,
                             boolean loopRecordStatus,
                             boolean isSupportMoreSDInfo,
                             boolean isSupportHardDiskManager,
                             boolean isLoop,
                             boolean isAlmostFull,
                             boolean isWriteProtect) {
        mDiskName = diskName;
        mRwAttrType = rwAttrType;
        mStatus = status;
        mFreeSpace = freeSpace;
        mTotalSpace = totalSpace;
        mDetectStatus = detectStatus;
        mRecordDuration = recordDuration;
        mRecordFreeDuration = recordFreeDuration;
        mRecordStartTime = recordStarTime;
        mLoopRecordStatus = loopRecordStatus;
        mIsSupportMoreSDInfo = isSupportMoreSDInfo;
        mIsSupportHardDiskManager = isSupportHardDiskManager;
        mIsLoop = isLoop;
        mIsAlmostFull = isAlmostFull;
        mIsWriteProtect = isWriteProtect;
    }

    public String getDiskName() {
        return mDiskName;
    }

    public int getRwAttrType() {
        return mRwAttrType;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getDetectStatus() {
        return mDetectStatus;
    }

    public long getFreeSpace() {
        return mFreeSpace;
    }

    public long getTotalSpace() {
        return mTotalSpace;
    }

    public boolean getLoopRecordStatus() {
        return mLoopRecordStatus;
    }

    /**
     * Returns the unformatted seconds value, unlike getRecordStartTime.
     */
    public long getRawRecordStartTime() {
        return mRecordStartTime;
    }

    /**
     * Returns raw seconds, unlike getRecordFreeDurationTime.
     */
    public long getRawRecordFreeDuration() {
        return mRecordFreeDuration;
    }

    /**
     * Zero is treated as no start time and shown as a dash. Otherwise the seconds become
     * milliseconds and are formatted as a date in the default locale and time zone; in a UTC zone,
     * 86400 gives 1970-01-02.
     */
    public String getRecordStartTime() {
        if (mRecordStartTime == 0) {
            return "-";
        }
        // A new formatter is built on each call, so no instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date(mRecordStartTime * 1000));
    }

    public String getRecordDurationTime() {
        return formatDurationTime(mRecordDuration);
    }

    public String getRecordFreeDurationTime() {
        return formatDurationTime(mRecordFreeDuration);
    }

    public boolean isSupportMoreSDInfo() {
        return mIsSupportMoreSDInfo;
    }

    public boolean isSupportHardDiskManager() {
        return mIsSupportHardDiskManager;
    }

    public boolean isLoop() {
        return mIsLoop;
    }

    public boolean isAlmostFull() {
        return mIsAlmostFull;
    }

    public boolean isWriteProtect() {
        return mIsWriteProtect;
    }

    // 记录时长的单位转化
    private String formatDurationTime(long timeInSeconds) {
        // BaseApplication.instance must already be set, because the unit names come from its
        // resources.
        Context context = BaseApplication.instance;
        // The Formatter writes into formatBuffer using the default locale, so the decimal
        // separator follows the device language.
        StringBuilder formatBuffer = new StringBuilder();
        Formatter formatter = new Formatter(formatBuffer, Locale.getDefault());
        double timeInt;
        String timeUnit;
        String pattern = "%.1f";
        // Integer division picks the largest unit that fits at least once. 90000 s gives
        // 90000/3600/24 = 1, so days: 1.04 becomes 1.0. 5400 s gives hours: 1.5. 59 s falls to
        // minutes: 0.98 becomes 0.9. Zero and negative inputs also end in the minutes branch.
        if (timeInSeconds / 3600 / 24 >= 1) {
            timeInt = (float) timeInSeconds / 3600 / 24;
            timeUnit = context.getString(R.string.setting_time_unit_day);
        } else if (timeInSeconds / 3600 >= 1) {
            timeInt = (float) timeInSeconds / 3600;
            timeUnit = context.getString(R.string.setting_time_unit_hour);
        } else {
            timeInt = (float) timeInSeconds / 60;
            timeUnit = context.getString(R.string.setting_time_unit_min);
        }
        // Math.floor rounds down, also for negatives, so 1.99 becomes 1.9 and -0.25 becomes -0.3.
        double formatInt = Math.floor(timeInt * 10) / 10; // 向下保留一位小数
        // format returns the Formatter, whose toString is the buffer text; the unit string is
        // appended with no separator.
        return formatter.format(pattern, formatInt).toString() + timeUnit;
    }

    // 卡未插入，没有权限
    public boolean isStorageInvalid() {
        // Status codes 0, 5 and 8 count as no usable storage.
        return (mStatus == STATUS_NONE || mStatus == STATUS_OFFLINE || mStatus == STATUS_MISS);
    }


    // 不可录，只可查看 权限和空间问题
    public boolean isReadOnly() {
        // Both parts must hold: status 2 or 7, and read/write code 1. A status of 2 alone, which
        // is also STATUS_NORMAL, is not enough.
        return (mStatus == STATUS_WRITE_ONLY || mStatus == STATUS_FULL) && mRwAttrType == TYPE_RW_ATTR_R;
    }

    @Override
    public String toString() {
        // Lists only the name, codes, space and detect status; durations, start time and flags are
        // left out.
        return "DeviceStorageInfo{" +
                "mDiskName='" + mDiskName + '\'' +
                ", mRwAttrType=" + mRwAttrType +
                ", mStatus=" + mStatus +
                ", mFreeSpace='" + mFreeSpace + '\'' +
                ", mTotalSpace='" + mTotalSpace + '\'' +
                ", mDetectStatus=" + mDetectStatus +
                '}';
    }

    // - - - - - - - - - - - -   Parcelable method   - - - - - - - - - - - - //

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // order; booleans go as single bytes, 1 or 0.
        dest.writeString(this.mDiskName);
        dest.writeInt(this.mRwAttrType);
        dest.writeInt(this.mStatus);
        dest.writeLong(this.mFreeSpace);
        dest.writeLong(this.mTotalSpace);
        dest.writeInt(this.mDetectStatus);
        dest.writeLong(this.mRecordDuration);
        dest.writeLong(this.mRecordFreeDuration);
        dest.writeLong(this.mRecordStartTime);
        dest.writeByte(this.mLoopRecordStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportMoreSDInfo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportHardDiskManager ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsLoop ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsAlmostFull ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsWriteProtect ? (byte) 1 : (byte) 0);


    }

    @Override
    public int describeContents() {
        // Zero, since the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Reads in exactly the writeToParcel order; any nonzero byte becomes true.
     */
    public DeviceStorageInfo(Parcel in) {
        this.mDiskName = in.readString();
        this.mRwAttrType = in.readInt();
        this.mStatus = in.readInt();
        this.mFreeSpace = in.readLong();
        this.mTotalSpace = in.readLong();
        this.mDetectStatus = in.readInt();
        this.mRecordDuration = in.readLong();
        this.mRecordFreeDuration = in.readLong();
        this.mRecordStartTime = in.readLong();
        this.mLoopRecordStatus = in.readByte() != 0;
        this.mIsSupportMoreSDInfo = in.readByte() != 0;
        this.mIsSupportHardDiskManager = in.readByte() != 0;
        this.mIsLoop = in.readByte() != 0;
        this.mIsAlmostFull = in.readByte() != 0;
        this.mIsWriteProtect = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to make typed arrays of them.
     */
    public static final Creator<DeviceStorageInfo> CREATOR = new Creator<DeviceStorageInfo>() {
        @Override
        public DeviceStorageInfo createFromParcel(Parcel source) {
            return new DeviceStorageInfo(source);
        }

        @Override
        public DeviceStorageInfo[] newArray(int size) {
            return new DeviceStorageInfo[size];
        }
    };
}
