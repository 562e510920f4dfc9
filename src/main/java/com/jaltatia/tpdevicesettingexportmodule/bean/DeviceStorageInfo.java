package com.jaltatia.tpdevicesettingexportmodule.bean;

import android.os.Parcel;

/**
 * A device's storage (SD card or hard disk) as the device-setting export names it: the storage
 * bean of com.jaltatia.ipc.bean under this module's name, so either may be passed where the
 * other's callers take it. A card with SD quota also holds its video and picture parts: their
 * total and free space and whether each loops, and the space the quota shares out and its units.
 */
public class DeviceStorageInfo extends com.jaltatia.ipc.bean.DeviceStorageInfo {

    public DeviceStorageInfo(String diskName, int rwAttrType, int status, long freeSpace, long totalSpace,
                             int detectStatus, long recordDuration, long recordFreeDuration, long recordStarTime,
                             boolean loopRecordStatus, boolean isSupportMoreSDInfo, boolean isSupportHardDiskManager,
                             boolean isLoop, boolean isAlmostFull, boolean isWriteProtect) {
        super(diskName, rwAttrType, status, freeSpace, totalSpace, detectStatus, recordDuration, recordFreeDuration,
                recordStarTime, loopRecordStatus, isSupportMoreSDInfo, isSupportHardDiskManager, isLoop, isAlmostFull,
                isWriteProtect);
    }

    private long mVideoTotalSpace;
    private long mVideoFreeSpace;
    private long mPictureTotalSpace;
    private long mPictureFreeSpace;
    private boolean mIsVideoLoop;
    private boolean mIsPictureLoop;
    private long mQuotaSpace;
    private long mAvaliableTotalSpace;
    private long mVideoUnitSpace;
    private long mPictureUnitSpace;

    public DeviceStorageInfo(Parcel in) {
        super(in);
        mVideoTotalSpace = in.readLong();
        mVideoFreeSpace = in.readLong();
        mPictureTotalSpace = in.readLong();
        mPictureFreeSpace = in.readLong();
        mIsVideoLoop = in.readByte() != 0;
        mIsPictureLoop = in.readByte() != 0;
        mQuotaSpace = in.readLong();
        mAvaliableTotalSpace = in.readLong();
        mVideoUnitSpace = in.readLong();
        mPictureUnitSpace = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(mVideoTotalSpace);
        dest.writeLong(mVideoFreeSpace);
        dest.writeLong(mPictureTotalSpace);
        dest.writeLong(mPictureFreeSpace);
        dest.writeByte(mIsVideoLoop ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsPictureLoop ? (byte) 1 : (byte) 0);
        dest.writeLong(mQuotaSpace);
        dest.writeLong(mAvaliableTotalSpace);
        dest.writeLong(mVideoUnitSpace);
        dest.writeLong(mPictureUnitSpace);
    }

    /** The video and picture parts of a card with SD quota, as the device answers them. */
    public void setSdQuota(long videoTotalSpace, long videoFreeSpace, long pictureTotalSpace, long pictureFreeSpace,
                           boolean isVideoLoop, boolean isPictureLoop) {
        mVideoTotalSpace = videoTotalSpace;
        mVideoFreeSpace = videoFreeSpace;
        mPictureTotalSpace = pictureTotalSpace;
        mPictureFreeSpace = pictureFreeSpace;
        mIsVideoLoop = isVideoLoop;
        mIsPictureLoop = isPictureLoop;
    }

    /** The space the quota shares out (0 when the device gives none), the available total and the unit sizes. */
    public void setQuotaSpace(long quotaSpace, long avaliableTotalSpace, long videoUnitSpace, long pictureUnitSpace) {
        mQuotaSpace = quotaSpace;
        mAvaliableTotalSpace = avaliableTotalSpace;
        mVideoUnitSpace = videoUnitSpace;
        mPictureUnitSpace = pictureUnitSpace;
    }

    public long getVideoTotalSpace() {
        return mVideoTotalSpace;
    }

    public long getVideoFreeSpace() {
        return mVideoFreeSpace;
    }

    public long getPictureTotalSpace() {
        return mPictureTotalSpace;
    }

    public long getPictureFreeSpace() {
        return mPictureFreeSpace;
    }

    public boolean isVideoLoop() {
        return mIsVideoLoop;
    }

    public boolean isPictureLoop() {
        return mIsPictureLoop;
    }

    public long getQuotaSpace() {
        return mQuotaSpace;
    }

    public long getAvaliableTotalSpace() {
        return mAvaliableTotalSpace;
    }

    public long getVideoUnitSpace() {
        return mVideoUnitSpace;
    }

    public long getPictureUnitSpace() {
        return mPictureUnitSpace;
    }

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
