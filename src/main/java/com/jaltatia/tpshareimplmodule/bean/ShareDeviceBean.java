/*
 * Models one shareable device or channel for the sharing screens. It holds the IDs and names,
 * capability flags decoded from a deviceShare bit mask, the chosen permission bits, a weekday mask
 * with time periods, and cloud storage share quota data. The static buildFrom factories turn each
 * of three source types into a bean, then query the device, cloud storage and share managers for
 * service type, share state, quota and current sharer count. Beans cross component boundaries as
 * Parcelables whose read order mirrors writeToParcel field by field. equals and hashCode share one
 * identity rule that ignores the channel for an IPC without channels.
 */
package com.jaltatia.tpshareimplmodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.SharePeriodBean;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpshareexportmodule.bean.ChannelForShare;
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare;
import com.jaltatia.tpshareexportmodule.bean.ShareDeviceBeanInfo;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;

import java.util.ArrayList;

import app.utils.CommonHelper;

import com.melsaro.ipc.R;
import app.resources.ShareDeviceUtils;
import app.resources.DeviceManagerAccessor;

/**
 * Cloneable is honoured by clone below, which gives the copy its own period list so edits to one
 * bean's list do not show in the other.
 */
public class ShareDeviceBean implements Parcelable, Cloneable {

    /**
     * Rebuilds a bean through the Parcel constructor, so any field added to writeToParcel must be
     * read there in the same position.
     */
    static public final Creator<ShareDeviceBean> CREATOR = new Creator<ShareDeviceBean>() {
        @Override
        public ShareDeviceBean createFromParcel(Parcel parcel) {
            return new ShareDeviceBean(parcel);
        }

        @Override
        public ShareDeviceBean[] newArray(int size) {
            return new ShareDeviceBean[size];
        }
    };

    /**
     * Builds a placeholder for batch sharing on an NVR: empty cloud ID, device ID 0, channel -1,
     * type 1 and subType 1. Only the capability bits come from deviceShare, and subType 1 picks
     * the capability-based branch of getDefaultPermission.
     */
    public static ShareDeviceBean buildFromNvrBatchShare(int deviceShare) {
        return new ShareDeviceBean("", 0L, -1, "", 1, deviceShare, "", false, false, false, 1);
    }

    public static ShareDeviceBean buildFrom(ChannelForShare channelForShare) {
        // Type is 0 when the parent device is multi-sensor and 1 otherwise, so a channel of a
        // single-sensor NVR never counts as an IPC without channels.
        ShareDeviceBean result = new ShareDeviceBean(channelForShare.getRelatedDevice().getCloudDeviceID(),
                channelForShare.getDeviceId(),
                channelForShare.getChannelID(),
                channelForShare.getAlias(),
                channelForShare.getRelatedDevice().isSupportMultiSensor() ? 0 : 1,
                DeviceManagerAccessor.INSTANCE.getDeviceManager().getChannelDevice(channelForShare.getDeviceCloudID(), 0, channelForShare.getChannelID()).getDeviceShare(),
                channelForShare.getRelatedDevice().getAlias(),
                channelForShare.getRelatedDevice().isSupportFishEye(),
                channelForShare.getRelatedDevice().isSupportMultiSensor(),
                channelForShare.getRelatedDevice().isDoorbellDualDevice(),
                channelForShare.getRelatedDevice().getSubType()
        );
        CloudStorageServiceInfo cloudStorageServiceInfo;
        // With active cloud storage the quota comes from the default service info and service type
        // becomes 3. Otherwise the per-channel info is used and service type becomes 1.
        if (DeviceManagerAccessor.INSTANCE.getCloudStorageManager().isCloudStorageServiceActive(channelForShare.getDeviceCloudID(), channelForShare.getChannelID())) {
            cloudStorageServiceInfo = DeviceManagerAccessor.INSTANCE.getCloudStorageManager().getDefaultCloudStorageServiceInfo();
            result.mServiceType = 3;
        } else {
            cloudStorageServiceInfo = DeviceManagerAccessor.INSTANCE.getCloudStorageManager().getCloudStorageServiceInfo(channelForShare.getDeviceCloudID(), channelForShare.getChannelID());
            result.mServiceType = 1;
        }
        // Either lookup may yield null; share state and max sharer count then keep their default
        // of 0.
        if (null != cloudStorageServiceInfo) {
            result.setShareState(cloudStorageServiceInfo.getState());
            result.setMaxSharerCount(cloudStorageServiceInfo.getShareUserNum());
        }
        // Set directly on the field because the class has no setter for the sharer count.
        result.mSharerCount = ShareManagerImpl.Companion.getInstance().getIntimateShareCountByDeviceId(channelForShare.getDeviceCloudID(), channelForShare.getChannelID());
        return result;
    }

    public static ShareDeviceBean buildFrom(DeviceForShare deviceForShare) {
        // A whole device uses channel 0 and type 0 and takes its alias as both the display name
        // and the device name. A single-sensor device therefore satisfies isIPCWithoutChannel.
        ShareDeviceBean result = new ShareDeviceBean(deviceForShare.getCloudDeviceID(),
                deviceForShare.getDeviceID(),
                0,
                deviceForShare.getAlias(),
                0,
                deviceForShare.getDeviceShare(),
                deviceForShare.getAlias(),
                deviceForShare.isSupportFishEye(),
                deviceForShare.isSupportMultiSensor(),
                deviceForShare.isDoorbellDualDevice(),
                deviceForShare.getSubType());
        CloudStorageServiceInfo cloudStorageServiceInfo;
        if (DeviceManagerAccessor.INSTANCE.getCloudStorageManager().isCloudStorageServiceActive(deviceForShare.getCloudDeviceID(), 0)) {
            cloudStorageServiceInfo = DeviceManagerAccessor.INSTANCE.getCloudStorageManager().getDefaultCloudStorageServiceInfo();
            result.mServiceType = 3;
        } else {
            cloudStorageServiceInfo = DeviceManagerAccessor.INSTANCE.getCloudStorageManager().getCloudStorageServiceInfo(deviceForShare.getCloudDeviceID(), 0);
            result.mServiceType = 1;
        }
        if (null != cloudStorageServiceInfo) {
            result.setShareState(cloudStorageServiceInfo.getState());
            result.setMaxSharerCount(cloudStorageServiceInfo.getShareUserNum());
        }
        result.mSharerCount = ShareManagerImpl.Companion.getInstance().getIntimateShareCountByDeviceId(deviceForShare.getCloudDeviceID(), 0);
        return result;
    }

    public static ShareDeviceBean buildFrom(ShareDeviceBeanInfo shareDeviceBeanInfo) {
        // Type 1 only for a real channel on a single-sensor device. For example, channel 2 without
        // multi-sensor gives 1, while channel -1 or any multi-sensor device gives 0.
        int deviceType = shareDeviceBeanInfo.getChannelID() != -1 && !shareDeviceBeanInfo.isSupportMultiSensor() ? 1 : 0;
        ShareDeviceBean result = new ShareDeviceBean(shareDeviceBeanInfo.getCloudDeviceID(),
                shareDeviceBeanInfo.getDeviceID(),
                shareDeviceBeanInfo.getChannelID(),
                shareDeviceBeanInfo.getAlias(),
                deviceType,
                shareDeviceBeanInfo.getDeviceShare(),
                shareDeviceBeanInfo.getAlias(),
                shareDeviceBeanInfo.isSupportFishEye(),
                shareDeviceBeanInfo.isSupportMultiSensor(),
                shareDeviceBeanInfo.isDoorbellDualDevice(),
                shareDeviceBeanInfo.getSubType());
        CloudStorageServiceInfo cloudStorageServiceInfo;
        // Same cloud storage selection as the other factories, but keyed by the info's own channel
        // ID, which may be -1.
        if (DeviceManagerAccessor.INSTANCE.getCloudStorageManager().isCloudStorageServiceActive(shareDeviceBeanInfo.getCloudDeviceID(), shareDeviceBeanInfo.getChannelID())) {
            cloudStorageServiceInfo = DeviceManagerAccessor.INSTANCE.getCloudStorageManager().getDefaultCloudStorageServiceInfo();
            result.mServiceType = 3;
        } else {
            cloudStorageServiceInfo = DeviceManagerAccessor.INSTANCE.getCloudStorageManager().getCloudStorageServiceInfo(shareDeviceBeanInfo.getCloudDeviceID(), shareDeviceBeanInfo.getChannelID());
            result.mServiceType = 1;
        }
        if (null != cloudStorageServiceInfo) {
            result.setShareState(cloudStorageServiceInfo.getState());
            result.setMaxSharerCount(cloudStorageServiceInfo.getShareUserNum());
        }
        result.mSharerCount = ShareManagerImpl.Companion.getInstance().getIntimateShareCountByDeviceId(shareDeviceBeanInfo.getCloudDeviceID(), shareDeviceBeanInfo.getChannelID());
        // Only this factory copies the LTE flag; the other two leave it false.
        result.setIsSupportLTE(shareDeviceBeanInfo.isSupportLTE());
        return result;
    }

    /**
     * Final and used as the key for every device, auth, cloud storage and cover lookup the bean
     * makes.
     */
    private final String mCloudDeviceID;  // 设备 ID

    private String mName;                 // 设备名称
    private long mDeviceID;               // 主设备 device ID
    private int mChannelID;               // 所属NVR通道Channel的ID
    /**
     * Created from SharePeriodBean's default list. getPeriods and setPeriods hand out and store
     * the live reference, not a copy.
     */
    private ArrayList<SharePeriodBean> mPeriods; // 时间段相关
    /**
     * Bit mask of the days the share applies; the main constructor sets all seven low bits (127).
     */
    private int mWeekdays;
    /**
     * Permission bits use the same positions as the capability flags, for example 0x800 for
     * password access.
     */
    private int mPermissions;             // 权限
    private boolean mIsDelete;            // 是否已删除
    private boolean mIsExpand;            // 非设计元素，仅用于expandable 列表
    private boolean mIsChild;
    /**
     * Fixed at construction; 0 together with single-sensor means an IPC without channels, which
     * changes equals, hashCode, preview channel and cover lookup.
     */
    private final int mType;              // 设备类型：IPC or Channel
    /**
     * These capability flags are decoded once from deviceShare and never change afterwards.
     */
    private final boolean mIsSupportPreview;
    private final boolean mIsSupportPlayback;
    private final boolean mIsSupportEvent;
    private final boolean mIsSupportAudio;
    private final boolean mIsSupportMotor;
    private final boolean mIsSupportSmartLockStatus;
    private final boolean mIsSupportLog;
    private final boolean mIsSupportPassword;

    private final boolean mIsSupportFishEye;
    /**
     * Share state and quota are filled by the factories from cloud storage info, or restored from
     * a parcel.
     */
    private int mShareState;
    private int mMaxSharerCount;     //最大共享数
    private int mSharerCount;
    private int mServiceType;  // 服务类型

    private final boolean mIsSupportMultiSensor;  //是否多通道设备  true:多通道  false:单通道
    private final boolean mIsDoorbellDualDevice;  // 是否是多传设备的双模式门铃
    /**
     * Not written to the parcel, so an unparcelled bean always has this false.
     */
    private boolean mIsShare;
    private final String mDeviceName;
    private final int mPlatform;
    private boolean mIsSupportLTE;  // 是否支持LTE
    private String mVideoShareUnitId;//分享视频单位id
    private int mAdvancedPermission;//扩展权限

    /**
     * Also left out of the parcel, so the selection state is lost when a bean is parcelled.
     */
    private boolean mIsChecked;//选中状态

    /**
     * Delegates to the main constructor with sharer count 0, platform 0 and service type 1.
     * Permissions and weekdays are then derived from subType and defaults.
     */
    public ShareDeviceBean(String deviceCloudID, long deviceID, int channelID, String name, int type, int deviceShare, String deviceName, boolean fishEye, boolean isSupportMultiSensor, boolean isDoorbellDualDevice, int subType){
        this(deviceCloudID, deviceID, channelID, name, type, deviceShare, deviceName, fishEye, 0, 0, 1, isSupportMultiSensor, isDoorbellDualDevice, subType);
    }

    /**
     * Takes permissions and weekdays as given and skips the subType logic. Service type, share
     * state and max sharer count stay 0.
     */
    public ShareDeviceBean(String deviceCloudID, long deviceID, int channelID, String name, int type, int deviceShare, int permission, int weekdays, String deviceName, boolean fishEye, boolean isSupportMultiSensor, boolean isDoorbellDualDevice) {
        mCloudDeviceID = deviceCloudID;
        mChannelID = channelID;
        mDeviceID = deviceID;
        mName = name;
        mType = type;
        // Each flag tests one bit. For example, deviceShare 0x8B (1000 1011) sets preview,
        // playback, audio and log. Bit 0x20 is never read.
        mIsSupportPreview = ((deviceShare & 0x01) == 0x01);
        mIsSupportPlayback = ((deviceShare & 0x02) == 0x02);
        mIsSupportEvent = ((deviceShare & 0x04) == 0x04);
        mIsSupportAudio = ((deviceShare & 0x08) == 0x08);
        mIsSupportMotor = ((deviceShare & 0x10) == 0x10);
        mIsSupportSmartLockStatus = ((deviceShare & 0x40) == 0x40);
        mIsSupportLog = ((deviceShare & 0x80) == 0x80);
        mIsSupportPassword = (deviceShare & 0x800) == 0x800;
        mPermissions = permission;
        mWeekdays = weekdays;
        mPeriods = SharePeriodBean.getDefaultSharePeriodList();
        mDeviceName = deviceName;
        mIsSupportFishEye = fishEye;
        mIsSupportMultiSensor = isSupportMultiSensor;
        mIsDoorbellDualDevice = isDoorbellDualDevice;
        mSharerCount = 0;
        mPlatform = 0;
    }

    /**
     * The main constructor; only this path derives default permissions, and it fills weekdays with
     * the full-week mask.
     */
    public ShareDeviceBean(String deviceCloudID, long deviceID, int channelID, String name, int type, int deviceShare, String deviceName, boolean fishEye, int sharerCount, int platform, int serviceType, boolean isSupportMultiSensor, boolean isDoorbellDualDevice, int subType) {
        mCloudDeviceID = deviceCloudID;
        mName = name;
        mChannelID = channelID;
        mDeviceID = deviceID;
        mWeekdays = getDefaultWeekday();
        mPeriods = SharePeriodBean.getDefaultSharePeriodList();
        mType = type;
        mIsSupportPreview = ((deviceShare & 0x01) == 0x01);
        mIsSupportPlayback = ((deviceShare & 0x02) == 0x02);
        mIsSupportEvent = ((deviceShare & 0x04) == 0x04);
        mIsSupportAudio = ((deviceShare & 0x08) == 0x08);
        mIsSupportMotor = ((deviceShare & 0x10) == 0x10);
        mIsSupportSmartLockStatus = (deviceShare & 0x40) == 0x40;
        mIsSupportLog = (deviceShare & 0x80) == 0x80;
        mIsSupportPassword = (deviceShare & 0x800) == 0x800;
        // Must stay after the capability flags and the cloud and channel IDs are assigned, because
        // getDefaultPermission reads the flags and may ask the auth manager using those IDs.
        mPermissions = getDefaultPermission(subType);
        mDeviceName = deviceName;
        mIsSupportFishEye = fishEye;
        mSharerCount = sharerCount;
        mPlatform = platform;
        mServiceType = serviceType;
        mIsSupportMultiSensor = isSupportMultiSensor;
        mIsDoorbellDualDevice = isDoorbellDualDevice;
    }

    /**
     * Picks the starting permission mask for a new share from the device subType and the decoded
     * capabilities.
     */
    private int getDefaultPermission(int subType) {
        // For these subtypes only preview, playback, audio, motor and password bits are granted;
        // event, lock status and log are left off. For example, preview plus audio gives 0b1001.
        if (subType == 0 || subType == 1 || CommonHelper.isSpecialDeviceType(subType)) {
            int permission = (mIsSupportPreview ? 0b1 : 0);
            if (mIsSupportPlayback) {
                permission |= 0b10;
            }
            if (mIsSupportAudio) {
                permission |= 0b1000;
            }
            if (mIsSupportMotor) {
                permission |= 0b10000;
            }
            if (isSupportPasswordAndNotNeedAuth()) {
                permission |= 0x800;
            }
            return permission;
        }
        // Subtype 12 grants every supported capability; subtypes 13 and 26 get fixed masks. Any
        // other subtype falls through to 1, preview only.
        if (CommonHelper.isSubType12(subType)) {
            return getSupportPermissions();
        } else if (CommonHelper.isSubType13(subType)) {
            return 772;
        } else if (CommonHelper.isSubType26(subType)) {
            return 1156;
        }
        return 1;
    }

    /**
     * Short-circuits, so the auth manager is queried only when the device supports password
     * access.
     */
    private boolean isSupportPasswordAndNotNeedAuth() {
        return mIsSupportPassword && !isAuthenticationRequired();
    }

    /**
     * Seven set bits, one per weekday, meaning every day.
     */
    private int getDefaultWeekday() {
        return 0b1111111;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mCloudDeviceID);
        parcel.writeLong(mDeviceID);
        parcel.writeInt(mChannelID);
        parcel.writeString(mName);
        // The periods list is written with writeTypedList, and the Parcel constructor reads it
        // back with createTypedArrayList and SharePeriodBean.CREATOR.
        parcel.writeTypedList(mPeriods);
        parcel.writeInt(mWeekdays);
        parcel.writeInt(mPermissions);
        parcel.writeByte((byte) (mIsDelete ? 0x01 : 0x00));
        parcel.writeByte((byte) (mIsExpand ? 0x01 : 0x00));
        parcel.writeByte((byte) (mIsChild ? 0x01 : 0x00));
        parcel.writeInt(mType);
        parcel.writeByte((byte) (mIsSupportPreview ? 0x01 : 0x00));
        parcel.writeByte((byte) (mIsSupportPlayback ? 0x01 : 0x00));
        parcel.writeByte((byte) (mIsSupportEvent ? 0x01 : 0x00));
        parcel.writeByte((byte) (mIsSupportAudio ? 0x01 : 0x00));
        parcel.writeByte((byte) (mIsSupportMotor ? 0x01 : 0x00));
        parcel.writeByte((byte) (mIsSupportSmartLockStatus ? 0x01 : 0x00));
        parcel.writeByte((byte) (mIsSupportLog ? 0x01 : 0x00));
        parcel.writeByte((byte) (mIsSupportPassword ? 0x01 : 0x00));
        parcel.writeByte((byte) (mIsSupportFishEye ? 0x01 : 0x00));
        parcel.writeInt(mSharerCount);
        parcel.writeInt(mMaxSharerCount);
        parcel.writeInt(mPlatform);
        parcel.writeString(mDeviceName);
        parcel.writeInt(mShareState);
        parcel.writeInt(mServiceType);
        parcel.writeByte((byte) (mIsSupportMultiSensor ? 0x01 : 0x00));
        parcel.writeByte((byte) (mIsDoorbellDualDevice ? 0x01 : 0x00));
        parcel.writeByte((byte) (mIsSupportLTE ? 0x01 : 0x00));
        parcel.writeString(mVideoShareUnitId);
        parcel.writeInt(mAdvancedPermission);
    }

    /**
     * Reads in writeToParcel order; any byte other than 0 becomes true.
     */
    public ShareDeviceBean(Parcel parcel) {
        mCloudDeviceID = parcel.readString();
        mDeviceID = parcel.readLong();
        mChannelID = parcel.readInt();
        mName = parcel.readString();
        mPeriods = parcel.createTypedArrayList(SharePeriodBean.CREATOR);
        mWeekdays = parcel.readInt();
        mPermissions = parcel.readInt();
        mIsDelete = (parcel.readByte() != 0x00);
        mIsExpand = (parcel.readByte() != 0x00);
        mIsChild = (parcel.readByte() != 0x00);
        mType = parcel.readInt();
        mIsSupportPreview = (parcel.readByte() != 0x00);
        mIsSupportPlayback = (parcel.readByte() != 0x00);
        mIsSupportEvent = (parcel.readByte() != 0x00);
        mIsSupportAudio = (parcel.readByte() != 0x00);
        mIsSupportMotor = (parcel.readByte() != 0x00);
        mIsSupportSmartLockStatus = (parcel.readByte() != 0x00);
        mIsSupportLog = (parcel.readByte() != 0x00);
        mIsSupportPassword = (parcel.readByte() != 0x00);
        mIsSupportFishEye = (parcel.readByte() != 0x00);
        mSharerCount = parcel.readInt();
        mMaxSharerCount = parcel.readInt();
        mPlatform = parcel.readInt();
        mDeviceName = parcel.readString();
        mShareState = parcel.readInt();
        mServiceType = parcel.readInt();
        mIsSupportMultiSensor = (parcel.readByte() != 0x00);
        mIsDoorbellDualDevice = (parcel.readByte() != 0x00);
        mIsSupportLTE = (parcel.readByte() != 0x00);
        mVideoShareUnitId = parcel.readString();
        mAdvancedPermission = parcel.readInt();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ShareDeviceBean copy = (ShareDeviceBean) super.clone();
        copy.mPeriods = new ArrayList<>(mPeriods);
        return copy;
    }

    /***
     * 判断设备实例是否相等
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ShareDeviceBean that = (ShareDeviceBean) o;

        // Equality covers device ID, channel (unless skipped), permissions, name and periods.
        // Cloud ID, weekdays and flags are not compared.
        if (mDeviceID != that.mDeviceID) {
            return false;
        }
        // The channel is skipped only when both beans are IPCs without channel. hashCode uses the
        // same rule, so the two stay consistent.
        if (isIPCWithoutChannel() != that.isIPCWithoutChannel()) {
            return false;
        }
        // For two IPCs without channels, a differing mChannelID does not affect equality.
        if (isIPCWithoutChannel()) {
            // no mChannel
        } else {
            if (mChannelID != that.mChannelID) {
                return false;
            }
        }
        if (mPermissions != that.mPermissions) {
            return false;
        }
        // Compared with equals on this bean's name, so the name must be set for the comparison.
        if (!mName.equals(that.mName)) {
            return false;
        }
        // List equality is ordered, so the same periods in another order make the beans unequal.
        return mPeriods.equals(that.mPeriods);
    }

    // 预览用的channelID：不带通道的IPC返回-1，否则返回mChannelID
    public int getChannelIDForPreview() {
        // An IPC without channels previews with -1 whatever mChannelID holds, for example 0 from
        // the DeviceForShare factory.
        if (isIPCWithoutChannel()) {
            return -1;
        } else {
            return mChannelID;
        }
    }

    public int getMaxSharerCount() {
        return mMaxSharerCount;
    }

    public void setMaxSharerCount(int maxSharerCount) {
        mMaxSharerCount = maxSharerCount;
    }

    public int getServiceType() {
        return mServiceType;
    }

    public void setServiceType(int serviceType) {
        mServiceType = serviceType;
    }

    /***
     * 返回 设备 ID
     */
    public String getCloudDeviceID() {
        return mCloudDeviceID;
    }

    /***
     * 返回 mDeviceID
     */
    public long getDeviceID() {
        return mDeviceID;
    }

    /***
     * 返回 channelID
     */
    public int getChannelID() {
        return mChannelID;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    /***
     * IPC 的设备名 或者 通道的通道名
     */
    public String getName() {
        return mName;
    }

    /***
     * 获取设备名
     */
    public String getDeviceNameString() {
        // Returns mName, the same value as getName, not mDeviceName.
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /***
     * 返回 时间段数组
     */
    public ArrayList<SharePeriodBean> getPeriods() {
        return mPeriods;
    }

    public int getPeriodsSize() {
        return mPeriods.size();
    }

    public SharePeriodBean getPeriodsItem(int index) {
        return mPeriods.get(index);
    }

    public void setPeriods(ArrayList<SharePeriodBean> periods) {
        mPeriods = periods;
    }

    /***
     * 返回 时间因子，一共7Bit
     */
    public int getWeekdays() {
        return mWeekdays;
    }

    public void setWeekdays(int weekdays) {
        mWeekdays = weekdays;
    }

    /***
     * 返回权限的字符串组合
     */
    public String getPermissionsString() {
        // Turns the permission bits into a joined list of flag names through CommonHelper.
        return CommonHelper.joinFlagNames(mPermissions);
    }

    /***
     * 获取分享权限字符串
     */
    public String getPermissionString() {
        // Identical to getPermissionsString.
        return CommonHelper.joinFlagNames(mPermissions);
    }

    /***
     * 返回应用权限值
     */
    public int getPermissions() {
        return mPermissions;
    }

    /***
     * 设置应用权限值
     */
    public void setPermissions(int o) {
        mPermissions = o;
    }

    /***
     * 返回 isChild
     */
    public boolean isChild() {
        return mIsChild;
    }

    /***
     * 设置 isChild
     */
    public void setIsChild(boolean isChild) {
        mIsChild = isChild;
    }

    /***
     * 返回 isExpand
     */
    public boolean isExpand() {
        return mIsExpand;
    }

    /***
     * 设置 isExpand
     */
    public void setIsExpand(boolean isExpand) {
        mIsExpand = isExpand;
    }

    /***
     * 返回 isDelete
     */
    public boolean isDelete() {
        return mIsDelete;
    }

    /***
     * 设置 isDelete
     */
    public void setIsDelete(boolean o) {
        mIsDelete = o;
    }

    public boolean isAuthorizedPasswordPermission() {
        // True when the password bit 0x800 is granted in the current permissions.
        return ((mPermissions & 0x800) == 0x800);
    }

    /***
     * 判断是否是不带通道的IPC
     */
    public boolean isIPCWithoutChannel() {
        // Type 0 alone is not enough; a multi-sensor device with type 0 still counts as having
        // channels.
        return mType == 0 && !mIsSupportMultiSensor;
    }

    public boolean isStrictIPCDevice() {
        // Queries device info with channel 0 even when the bean describes a channel.
        return DeviceManagerAccessor.INSTANCE.getDeviceManager().getDeviceInfo(mCloudDeviceID, 0).isStrictIPCDevice();
    }

    public boolean isSmartHomeDevice() {
        // Compares mType with these three values; subType itself is not stored in the bean.
        return mType == 13 || mType == 12 || mType == 26;
    }

    public String getSummaryString() {
        // The all-time text needs every weekday bit set and every period to cover a full day. The
        // second test also rules out bits above the low seven.
        if ((mWeekdays & 0b1111111) == 0b1111111) {
            boolean isAllFullDay = true;
            for (SharePeriodBean bean : mPeriods) {
                if (!bean.isFullDay()) {
                    isAllFullDay = false;
                }
            }
            // mWeekdays must equal exactly 127 here, so a mask with extra high bits falls through
            // to the checks below.
            if (isAllFullDay && mWeekdays == 0b1111111) {
                return BaseApplication.instance.getString(R.string.sharePeriodAllTime);
            }
        }
        // More than one period always gives the generic multiple text, even when all seven days
        // are set.
        if (mPeriods.size() > 1) {
            return BaseApplication.instance.getString(R.string.sharePeriodMultiple);
        }
        // For a single period, or an empty list, the utility formats the periods together with the
        // weekday mask, for example weekdays 0b0011111 with one period.
        return ShareDeviceUtils.formatSharePeriods(mPeriods, mWeekdays);
    }

    @Override
    public int hashCode() {
        int result;
        // Mirrors equals: the channel is mixed in only when the bean is not an IPC without
        // channels, so equal beans hash alike.
        result = Long.hashCode(mDeviceID);
        if (isIPCWithoutChannel()) {
            // mChannel not exist in no Channel IPC
        } else {
            result = 31 * result + mChannelID;
        }
        result = 31 * result + mName.hashCode();
        result = 31 * result + mPeriods.hashCode();
        result = 31 * result + mPermissions;
        return result;
    }

    @Override
    public String toString() {
        // Omits the LTE flag, device name, platform, share and checked state.
        return "ShareDeviceBean{" +
                "mDeviceIDs=" + mDeviceID +
                ", " + "mCloudDeviceID=" + mCloudDeviceID +
                ", mChannelIDs=" + mChannelID +
                ", mName='" + mName + '\'' +
                ", mPeriods=" + mPeriods +
                ", mWeekdays=" + mWeekdays +
                ", mPermissions=" + mPermissions +
                ", mIsDelete=" + mIsDelete +
                ", mIsExpand=" + mIsExpand +
                ", mIsChild=" + mIsChild +
                ", mType=" + mType +
                ", mIsSupportPreview=" + mIsSupportPreview +
                ", mIsSupportPlayback=" + mIsSupportPlayback +
                ", mIsSupportEvent=" + mIsSupportEvent +
                ", mIsSupportAudio=" + mIsSupportAudio +
                ", mIsSupportMotor=" + mIsSupportMotor +
                ", mIsSupportSmartLockStatus=" + mIsSupportSmartLockStatus +
                ", mIsSupportSmartLockLog=" + mIsSupportLog +
                ", mIsSupportPassword=" + mIsSupportPassword +
                ", mIsSupportFishEye=" + mIsSupportFishEye +
                ", mShareState=" + mShareState +
                ", mMaxSharerCount=" + mMaxSharerCount +
                ", mSharerCount=" + mSharerCount +
                ", mServiceType=" + mServiceType +
                ", mIsSupportMultiSensor=" + mIsSupportMultiSensor +
                ", mIsDoorbellDualDevice=" + mIsDoorbellDualDevice +
                ", mVideoShareUnitId=" + mVideoShareUnitId +
                ", mAdvancedPermission=" + mAdvancedPermission +
                '}';
    }

    /**
     * 是否支持多通道
     */
    public boolean isSupportMultiSensor() {
        return mIsSupportMultiSensor;
    }

    public boolean isDoorbellDualDevice() {
        return mIsDoorbellDualDevice;
    }

    public boolean isSupportFishEye() {
        return mIsSupportFishEye;
    }

    public void setDeviceID(long deviceID) {
        this.mDeviceID = deviceID;
    }

    public void setChannelID(int channelID) {
        this.mChannelID = channelID;
    }

    public String getCoverUri() {
        // A dual-mode doorbell always uses channel 0, even when it would also count as an IPC
        // without channels. Otherwise a channel-less IPC uses -1 and all other beans use
        // mChannelID.
        int channel = mChannelID;
        if (isDoorbellDualDevice()) {
            channel = 0;
        } else if (isIPCWithoutChannel()) {
            channel = -1;
        }
        return ShareManagerImpl.Companion.getInstance().getDeviceCoverUrl(mCloudDeviceID, channel);
    }

    public boolean isShare() {
        return mIsShare;
    }

    public void setShare(boolean share) {
        mIsShare = share;
    }

    public int getShareState() {
        return mShareState;
    }

    public void setShareState(int shareState) {
        mShareState = shareState;
    }

    public int getSharerCount() {
        return mSharerCount;
    }

    public int getSupportPermissions() {
        // Builds the full capability mask with the same bit positions as deviceShare. For example,
        // 0x8B gives 0x8B back, and 0x800 appears only if the device supports passwords and no
        // authentication is required.
        int permissions = (mIsSupportPreview ? 0b1 : 0);
        if (mIsSupportPlayback) {
            permissions |= 0b10;
        }
        if (mIsSupportAudio) {
            permissions |= 0b1000;
        }
        if (mIsSupportEvent) {
            permissions |= 0b100;
        }
        if (mIsSupportMotor) {
            permissions |= 0b10000;
        }
        if (mIsSupportSmartLockStatus) {
            permissions |= 0b1000000;
        }
        if (mIsSupportLog) {
            permissions |= 0b10000000;
        }
        if (isSupportPasswordAndNotNeedAuth()) {
            permissions |= 0x800;
        }
        return permissions;
    }

    public int getPlatform() {
        return mPlatform;
    }

    public boolean isSupportLTE() {
        return mIsSupportLTE;
    }

    public void setIsSupportLTE(boolean supportLTE) {
        mIsSupportLTE = supportLTE;
    }

    public String getShareTimePeriodString() {
        return getSummaryString();
    }

    public String getVideoShareUnitId() {
        return mVideoShareUnitId;
    }

    public int getAdvancedPermission() {
        return mAdvancedPermission;
    }

    // 返回设备不支持的权限位
    public int getDisabledPermissions() {
        // Builds the same mask as getSupportPermissions, then inverts its low 31 bits.
        int permissions = (mIsSupportPreview ? 0b1 : 0);
        if (mIsSupportPlayback) {
            permissions |= 0b10;
        }
        if (mIsSupportAudio) {
            permissions |= 0b1000;
        }
        if (mIsSupportEvent) {
            permissions |= 0b100;
        }
        if (mIsSupportMotor) {
            permissions |= 0b10000;
        }
        if (mIsSupportSmartLockStatus) {
            permissions |= 0b1000000;
        }
        if (mIsSupportLog) {
            permissions |= 0b10000000;
        }
        if (isSupportPasswordAndNotNeedAuth()) {
            permissions |= 0x800;
        }
        // XOR with 0x7FFFFFFF flips bits 0 to 30 and leaves the sign bit clear. For example, a
        // mask of 0b11 becomes 0x7FFFFFFC, marking everything but preview and playback as
        // disabled.
        return permissions ^ 0x7FFFFFFF;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    public boolean isAuthenticationRequired() {
        // Asks the auth manager with this bean's cloud ID and channel, so the answer can differ
        // per channel of one device.
        return DeviceManagerAccessor.INSTANCE.getAuthManager().isAuthRequired(mCloudDeviceID, mChannelID);
    }
}
