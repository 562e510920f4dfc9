/*
 * Holds one shareable camera or channel entry for the sharing screens: its IDs, name, allowed
 * weekdays and time periods, permission bits, capability flags decoded from a support bitmask, and
 * share-service state. The buildFrom factories construct it from a device or a channel, then fill
 * in service type, share state, maximum sharer count and current sharer count from the application
 * context. Getters turn the schedule and permissions into display strings through DateUtils and
 * the string resources. equals and hashCode use identity, name, permissions and periods, and clone
 * and the Parcelable methods give each copy its own period list.
 */
package com.jaltatia.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.melsaro.ipc.R;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.ipc.util.DateUtils;

import java.util.ArrayList;

public class ShareDeviceBean implements Parcelable, Cloneable {

    private String mCloudDeviceID;

    /**
     * Numeric ID taken from the deviceShareId constructor argument; equals, hashCode and
     * getCoverUri use this ID, not mCloudDeviceID.
     */
    private long mDeviceID;

    private int mChannelID;

    private String mName;

    /**
     * Share time periods; equals and hashCode compare the whole list, and clone gives the copy its
     * own list object.
     */
    private ArrayList<SharePeriodBean> mPeriods;

    /**
     * Bitmask of allowed weekdays; when all seven low bits are set (0x7F, the default 127),
     * getSummaryString treats the schedule as the whole week.
     */
    private int mWeekdays;

    /**
     * Permission bitmask; bit 1 is the default and is always in the supported set, and bits 2, 4,
     * 8 and 0x10 line up with the playback, event, audio and motor support flags.
     */
    private int mPermissions;

    private boolean mIsDelete;

    private boolean mIsExpand;

    private boolean mIsChild;

    private int mType; //设备类别，0为ipc，1为通道

    /**
     * The four support flags are decoded by the constructors from one bitmask: 2 playback, 4
     * event, 8 audio, 0x10 motor; bit 1 of that mask is not read.
     */
    private boolean mIsSupportPlayback;

    private boolean mIsSupportEvent;

    private boolean mIsSupportAudio;

    private boolean mIsSupportMotor;

    private boolean mIsSupportFishEye;

    /**
     * Selection state; neither this flag nor mIsShare is written to the Parcel.
     */
    private boolean mIsChecked;
    /**
     * 设备的分享状态
     */
    private int mShareState;
    /**
     * 设备最大分享数
     */
    private int mMaxSharerCount;
    /**
     * 设备已经被分享给的人数
     */
    private int mSharerCount;

    private int mPlatform;

    private String mDeviceName; // for nvr use

    /**
     * 服务类型，1为付费分享，3为公司共享
     */
    private int mServiceType;
    /**
     * 分享的设备是否被该用户分享出去了
     */
    private boolean mIsShare;


    /**
     * Delegates with sharer count 0, platform 0 and service type 1, which the field comment marks
     * as paid sharing.
     */
    public ShareDeviceBean(String deviceID, long deviceShareId, int channelID, String name, int type, int support, String deviceName, boolean isFishEye) {
        this(deviceID, deviceShareId, channelID, name, type, support, deviceName, isFishEye, 0, 0, 1);
    }

    /**
     * Starts with the default schedule (all seven weekdays, the default period list) and
     * permission bit 1; share state and maximum sharer count stay 0 until set. Example: support
     * 0x0A sets playback (2) and audio (8) and leaves event and motor false.
     */
    public ShareDeviceBean(String deviceID, long deviceShareId, int channelID, String name, int type, int support, String deviceName, boolean isFishEye, int sharerCount, int platform, int serviceType){
        mCloudDeviceID = deviceID;
        mName = name;
        mChannelID = channelID;
        mDeviceID = deviceShareId;
        mWeekdays = getDefaultWeekday();
        mPeriods = SharePeriodBean.getDefaultSharePeriodList();
        mPermissions = getDefaultPermission();
        mType = type;
        mIsSupportPlayback = (support & 2) == 2;
        mIsSupportEvent = (support & 4) == 4;
        mIsSupportAudio = (support & 8) == 8;
        mIsSupportMotor = (support & 0x10) == 0x10;
        mDeviceName = deviceName;
        mIsSupportFishEye = isFishEye;
        mSharerCount = sharerCount;
        mPlatform = platform;
        mServiceType = serviceType;
    }

    /**
     * Takes permissions (the favorite argument) and weekdays from the caller instead of the
     * defaults; mServiceType, share state and maximum sharer count are left at 0.
     */
    public ShareDeviceBean(String deviceID, long deviceShareId, int channelID, String name, int type, int support, int favorite, int weekDay, String deviceName, boolean isFishEye) {
        mCloudDeviceID = deviceID;
        mChannelID = channelID;
        mDeviceID = deviceShareId;
        mName = name;
        mType = type;
        mIsSupportPlayback = (support & 2) == 2;
        mIsSupportEvent = (support & 4) == 4;
        mIsSupportAudio = (support & 8) == 8;
        mIsSupportMotor = (support & 0x10) == 0x10;
        mPermissions = favorite;
        mWeekdays = weekDay;
        mPeriods = SharePeriodBean.getDefaultSharePeriodList();
        mDeviceName = deviceName;
        mIsSupportFishEye = isFishEye;
        mSharerCount = 0;
        mPlatform = 0;
    }

    /**
     * Builds a channel entry (type 1) named after the channel alias, with the parent device's
     * alias as its NVR device name. Company sharing is checked first: if the channel is in it,
     * service type 3 and the current company service are used, otherwise service type 1 and the
     * paid-share service for that device and channel. A null service leaves share state and
     * maximum count at 0; the sharer count is the intimate share count for the device and channel.
     */
    public static ShareDeviceBean buildFrom(ChannelBean channelBean) {
        ShareDeviceBean shareDeviceBean = new ShareDeviceBean(channelBean.getRelatedDevice().getCloudDeviceID(), channelBean.getDeviceId(),
                channelBean.getChannelID(), channelBean.getAlias(), 1, channelBean.getRelatedDevice().getDeviceShare(), channelBean.getRelatedDevice().getAlias(), channelBean.getRelatedDevice().isSupportFishEye());

        CloudStorageServiceInfo serviceInfo = null;
        // 这里需要获取该设备的分享状态
        boolean isDeviceInCompanyShare = IPCApplication.instance.getAppContext().cloudStorageInquireDeviceInCompanyShare(channelBean.getDeviceCloudID(), channelBean.getChannelID());
        if (isDeviceInCompanyShare) {
            serviceInfo = IPCApplication.instance.getAppContext().cloudStorageGetCurrentCompanyShareService();
            shareDeviceBean.setServiceType(3);
        } else {
            serviceInfo = IPCApplication.instance.getAppContext().paidShareGetCurServiceInfo(channelBean.getDeviceCloudID(), channelBean.getChannelID());
            shareDeviceBean.setServiceType(1);
        }
        // 设置该设备的分享状态
        if (serviceInfo != null) {
            shareDeviceBean.setShareState(serviceInfo.getState());
            shareDeviceBean.setMaxSharerCount(serviceInfo.getShareUserNum());
        }
        // 设置亲密分享人数
        int intimateCount = IPCApplication.instance.getAppContext().shareGetIntimateShareCountByDeviceID(channelBean.getDeviceId(), channelBean.getChannelID());
        shareDeviceBean.setSharerCount(intimateCount);

        return shareDeviceBean;
    }

    /**
     * Same flow as the channel overload but for a whole device: type 0, channel 0, and the device
     * alias used as both name and device name; every service lookup passes channel 0.
     */
    public static ShareDeviceBean buildFrom(DeviceBean deviceBean) {
        ShareDeviceBean shareDeviceBean = new ShareDeviceBean(deviceBean.getCloudDeviceID(), deviceBean.getDeviceID(), 0, deviceBean.getAlias(), 0,
                deviceBean.getDeviceShare(), deviceBean.getAlias(), deviceBean.isSupportFishEye());

        CloudStorageServiceInfo serviceInfo = null;
        // 是否在三方公司共享中
        boolean isDeviceInCompanyShare = IPCApplication.instance.getAppContext().cloudStorageInquireDeviceInCompanyShare(deviceBean.getCloudDeviceID(), 0);
        if (isDeviceInCompanyShare) {
            // 三方公司共享，获取具体分享的服务
            serviceInfo = IPCApplication.instance.getAppContext().cloudStorageGetCurrentCompanyShareService();
            shareDeviceBean.setServiceType(3);
        } else {
            // 商用分享，获取具体分享的服务
            serviceInfo = IPCApplication.instance.getAppContext().paidShareGetCurServiceInfo(deviceBean.getCloudDeviceID(), 0);
            shareDeviceBean.setServiceType(1);
        }
        // 设置该设备的分享状态
        if (serviceInfo != null) {
            shareDeviceBean.setShareState(serviceInfo.getState());
            shareDeviceBean.setMaxSharerCount(serviceInfo.getShareUserNum());
        }
        // 设置亲密分享人数
        int intimateCount = IPCApplication.instance.getAppContext().shareGetIntimateShareCountByDeviceID(deviceBean.getDeviceID(), 0);
        shareDeviceBean.setSharerCount(intimateCount);
        return shareDeviceBean;
    }

    public String getCoverUri() {
        // IPC entries ask for the cover with channel -1 and others with their channel ID, the same
        // rule getChannelIDForPreview applies.
        return IPCApplication.instance.getAppContext().devGetCoverUri(mDeviceID, isIPC() ? -1 : mChannelID);
    }

    public String getDeviceNameString() {
        return mName;
    }

    public String getShareTimePeriodString() {
        return getSummaryString();
    }

    public String getPermissionsString() {
        return DateUtils.formatPermissions(mPermissions);
    }

    public boolean isDelete() {
        return mIsDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.mIsDelete = isDelete;
    }

    public boolean isChild() {
        return mIsChild;
    }

    public void setIsChild(boolean isChild) {
        this.mIsChild = isChild;
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    public void setIsExpand(boolean isExpand) {
        this.mIsExpand = isExpand;
    }

    /**
     * Only type 0 counts as IPC; any other type, including 1, takes the channel branches in
     * getCoverUri, getChannelIDForPreview, equals and hashCode.
     */
    public boolean isIPC() {
        return mType == 0;
    }

    public String getCloudDeviceID() {
        return mCloudDeviceID;
    }

    public long getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(long deviceID) {mDeviceID = deviceID;}

    public int getChannelID() {
        return mChannelID;
    }

    public int getMaxSharerCount() {
        return mMaxSharerCount;
    }

    public void setMaxSharerCount(int maxSharerCount) {
        mMaxSharerCount = maxSharerCount;
    }

    public int getShareState() {
        return mShareState;
    }

    public void setShareState(int shareState) {
        mShareState = shareState;
    }

    public int getChannelIDForPreview() {
        return isIPC() ? -1 : mChannelID;
    }

    public void setChannelID(int channelID) {
        mChannelID = channelID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public ArrayList<SharePeriodBean> getPeriods() {
        return mPeriods;
    }

    public void setPeriods(ArrayList<SharePeriodBean> periods) {
        mPeriods = periods;
    }

    public int getWeekdays() {
        return mWeekdays;
    }

    public void setWeekdays(int weekdays) {
        mWeekdays = weekdays;
    }

    public int getPermissions() {
        return mPermissions;
    }

    public void setPermissions(int permissions) {
        mPermissions = permissions;
    }

    /**
     * Returns the complement, within the low 31 bits, of the permissions this entry can grant.
     * Channels (type 1) allow only bits 1 and 2, so the result is 0x7FFFFFFF ^ 3 = 0x7FFFFFFC.
     * Otherwise bit 1 is always enabled and each support flag adds its bit; with playback and
     * audio supported the enabled set is 1|2|8 = 11 and the result is 0x7FFFFFF4.
     */
    public int getDisabledPermissions() {
        if (mType == 1) {
            return 0x7FFFFFFC;
        }

        int enabledPermissions = 1;

        if (mIsSupportPlayback) {
            enabledPermissions |= 2;
        }

        if (mIsSupportAudio) {
            enabledPermissions |= 8;
        }

        if (mIsSupportEvent) {
            enabledPermissions |= 4;
        }

        if (mIsSupportMotor) {
            enabledPermissions |= 0x10;
        }

        return 0x7FFFFFFF ^ enabledPermissions;
    }

    /**
     * Mirror of getDisabledPermissions, returning the enabled set itself, so for any type the two
     * results xor to 0x7FFFFFFF. A channel gives 3; a device with only event support gives 1|4 =
     * 5.
     */
    public int getSupportPermissions() {
        if (mType == 1) {
            return 3;
        }

        int supportPermissions = 1;

        if (mIsSupportPlayback) {
            supportPermissions |= 2;
        }

        if (mIsSupportAudio) {
            supportPermissions |= 8;
        }

        if (mIsSupportEvent) {
            supportPermissions |= 4;
        }

        if (mIsSupportMotor) {
            supportPermissions |= 0x10;
        }

        return supportPermissions;
    }

    /**
     * Returns the all-time string only when all seven weekday bits are set and every period is a
     * full day; an empty period list counts as full day because the flag starts true. Example:
     * mWeekdays 126 has bit 1 clear, so 126 & 0x7F = 126 is not 127 and the formatted period text
     * is used even if every period is a full day.
     */
    public String getSummaryString() {
        boolean isWholeWeek = (mWeekdays & 0x7F) == 0x7F;
        if (isWholeWeek) {
            boolean isFullDay = true;
            for (SharePeriodBean bean : mPeriods) {
                // Once one period is not a full day the flag stays false for the rest of the loop.
                isFullDay = bean.isFullDay() ? isFullDay : false;
            }
            if (isFullDay) {
                return IPCApplication.instance.getString(R.string.share_setting_time_all);
            }
        }
        return DateUtils.formatSharePeriods(mPeriods, mWeekdays);
    }

    public String getChannelNVRDeviceName() {
        return mDeviceName;
    }

    public boolean isSupportFishEye() {
        return mIsSupportFishEye;
    }

    public String getPermissionString() {
        return DateUtils.formatPermissions(mPermissions);
    }

    public int getSharerCount() {
        return mSharerCount;
    }

    public int getPlatform() {
        return mPlatform;
    }

    @Override
    public String toString() {
        return "ShareDeviceBean{" +
                "mDeviceIDs=" + mDeviceID +
                ", mCloudDeviceID=" + mCloudDeviceID +
                ", mChannelIDs=" + mChannelID +
                ", mName='" + mName + '\'' +
                ", mPeriods=" + mPeriods +
                ", mWeekdays=" + mWeekdays +
                ", mPermissions=" + mPermissions +
                ", mIsDelete=" + mIsDelete +
                ", mIsExpand=" + mIsExpand +
                ", mIsChild=" + mIsChild +
                ", mType=" + mType +
                ", mIsSupportPlayback=" + mIsSupportPlayback +
                ", mIsSupportEvent=" + mIsSupportEvent +
                ", mIsSupportAudio=" + mIsSupportAudio +
                ", mIsSupportMotor=" + mIsSupportMotor +
                ", mIsSupportFishEye=" + mIsSupportFishEye +
                ", mShareState=" + mShareState +
                ", mMaxSharerCount=" + mMaxSharerCount +
                ", mSharerCount=" + mSharerCount +
                ", mServiceType=" + mServiceType +
                '}';
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    public int getServiceType() {
        return mServiceType;
    }

    public void setServiceType(int serviceType) {
        mServiceType = serviceType;
    }

    /**
     * Works on the live list, so the count follows any later setPeriods or edits to the returned
     * list.
     */
    public int getPeriodsSize() {
        return mPeriods.size();
    }

    public SharePeriodBean getPeriodsItem(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size-1, as ArrayList.get
        // does.
        return mPeriods.get(index);
    }

    @Override
    public boolean equals(Object o) {
        // Matches on device ID, IPC-or-not, permissions, name and period list; the channel ID is
        // compared only for non-IPC entries, and weekdays, capability flags, cloud ID and counts
        // are ignored. mName must be non-null here and in hashCode.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShareDeviceBean that = (ShareDeviceBean) o;

        if (mDeviceID != that.mDeviceID) return false;
        if (isIPC() != that.isIPC()) return false;
        if (!isIPC() && mChannelID != that.mChannelID) return false;
        if (mPermissions != that.mPermissions) return false;
        if (!mName.equals(that.mName)) return false;
        return mPeriods.equals(that.mPeriods);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit ID into 32 bits by xoring its halves, then mixes in the same fields
        // equals compares, adding the channel only for non-IPC entries, so equal entries always
        // hash alike.
        int result = (int) (mDeviceID ^ (mDeviceID >>> 32));
        if (!isIPC())
            result = 31 * result + mChannelID;
        result = 31 * result + mName.hashCode();
        result = 31 * result + mPeriods.hashCode();
        result = 31 * result + mPermissions;
        return result;
    }

    private int getDefaultWeekday() {
        // 127 is 0x7F, all seven weekday bits.
        return 127;
    }

    private int getDefaultPermission() {
        return 1;
    }

    public boolean isShare() {
        return mIsShare;
    }

    public void setShare(boolean share) {
        mIsShare = share;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field as is; the period list is then cloned as a shallow
        // ArrayList copy, so adding or removing periods in the copy leaves the original alone
        // while the SharePeriodBean items stay shared.
        ShareDeviceBean obj = (ShareDeviceBean) super.clone();
        obj.mPeriods = (ArrayList<SharePeriodBean>) this.mPeriods.clone();
        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field; booleans travel as
        // one byte each, and mIsChecked and mIsShare are not written, so they come back false.
        dest.writeString(this.mCloudDeviceID);
        dest.writeLong(this.mDeviceID);
        dest.writeInt(this.mChannelID);
        dest.writeString(this.mName);
        dest.writeTypedList(this.mPeriods);
        dest.writeInt(this.mWeekdays);
        dest.writeInt(this.mPermissions);
        dest.writeByte(this.mIsDelete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsExpand ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsChild ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mType);
        dest.writeByte(this.mIsSupportPlayback ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportEvent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportAudio ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportMotor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportFishEye ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mSharerCount);
        dest.writeInt(this.mMaxSharerCount);
        dest.writeInt(this.mPlatform);
        dest.writeString(this.mDeviceName);
        dest.writeInt(this.mShareState);
        dest.writeInt(this.mServiceType);
    }

    protected ShareDeviceBean(Parcel in) {
        // Reads in exactly the order writeToParcel writes, so a change on either side must be made
        // on both; any nonzero byte reads as true.
        this.mCloudDeviceID = in.readString();
        this.mDeviceID = in.readLong();
        this.mChannelID = in.readInt();
        this.mName = in.readString();
        this.mPeriods = in.createTypedArrayList(SharePeriodBean.CREATOR);
        this.mWeekdays = in.readInt();
        this.mPermissions = in.readInt();
        this.mIsDelete = in.readByte() != 0;
        this.mIsExpand = in.readByte() != 0;
        this.mIsChild = in.readByte() != 0;
        this.mType = in.readInt();
        this.mIsSupportPlayback = in.readByte() != 0;
        this.mIsSupportEvent = in.readByte() != 0;
        this.mIsSupportAudio = in.readByte() != 0;
        this.mIsSupportMotor = in.readByte() != 0;
        this.mIsSupportFishEye = in.readByte() != 0;
        this.mSharerCount = in.readInt();
        this.mMaxSharerCount = in.readInt();
        this.mPlatform = in.readInt();
        this.mDeviceName = in.readString();
        this.mShareState = in.readInt();
        this.mServiceType = in.readInt();
    }

    public static final Creator<ShareDeviceBean> CREATOR = new Creator<ShareDeviceBean>() {
        @Override
        public ShareDeviceBean createFromParcel(Parcel source) {
            return new ShareDeviceBean(source);
        }

        @Override
        public ShareDeviceBean[] newArray(int size) {
            return new ShareDeviceBean[size];
        }
    };
}
