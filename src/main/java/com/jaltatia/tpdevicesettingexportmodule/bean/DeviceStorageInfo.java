package com.jaltatia.tpdevicesettingexportmodule.bean;

import android.os.Parcel;

/**
 * A device's storage (SD card or hard disk) as the device-setting export names it: the storage
 * bean of com.jaltatia.ipc.bean under this module's name, so either may be passed where the
 * other's callers take it.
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

    public DeviceStorageInfo(Parcel in) {
        super(in);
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
