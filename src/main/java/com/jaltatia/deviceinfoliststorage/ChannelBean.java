/*
 * Holds the state of one channel of a device: online, activation and hidden flags, at-home and
 * outdoor alarm, push and lens-mask switches, firmware and network details, and many capability
 * flags. Several answers combine these flags with the DeviceBean attached through
 * setRelatedDevice, so online state, sharing, the cloud-storage icon and cover lookups depend on
 * that link being set. The class also implements Parcelable, writing every field in a fixed order
 * that the Parcel constructor reads back in the same order. Equality is defined by channel ID
 * together with the attached device.
 */
package com.jaltatia.deviceinfoliststorage;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.tplibcomm.bean.NVRChannelMultiSensorCapability;
import com.jaltatia.tplibcomm.player.IPCPlayerManager;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpserviceexportmodule.service.ServiceService;

import app.utils.CommonHelper;
import app.utils.UtilsKt;
import deviceutils.DeviceTypeUtils;

import java.util.Locale;

/**
 * Built either by one of four direct constructors, which fill different subsets of fields and
 * leave the rest at Java defaults, or from a Parcel through CREATOR; only the channel ID is final.
 */
public class ChannelBean implements Parcelable {

    /**
     * Two distinct instances are equal only when both have a related device, their channel IDs
     * match and the devices are equal, so a bean with no device attached equals nothing but
     * itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ChannelBean t = (ChannelBean) obj;
        return mDevice != null && t.mDevice != null && getChannelID() == t.getChannelID()
                && mDevice.equals(t.mDevice);
    }

    @Override
    public int hashCode() {
        // Uses the same inputs as equals with the usual 31-multiplier mix: channel 3 with a device
        // hash of 10 gives 31*3+10 = 103. Because setRelatedDevice can change mDevice, attach the
        // device before storing the bean in a hash-based collection, or the stored hash will no
        // longer match.
        int res = 0;
        res = 31 * res + getChannelID();
        res = 31 * res + (mDevice != null ? mDevice.hashCode() : 0);
        return res;
    }

    /**
     * The owning device, attached after construction by setRelatedDevice. It is not written to the
     * Parcel, so a bean rebuilt from a Parcel starts with it null and every device-backed getter
     * returns its fallback until it is set again.
     */
    private DeviceBean mDevice;

    @Override
    public int describeContents() {
        // Returns 0, declaring no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mChannelID);
        // Each boolean takes one byte, 1 for true and 0 for false, and is read back as true for
        // any non-zero byte.
        dest.writeByte(this.mIsOnline ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsActive ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsHidden ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsAlarmPushOnAtHome ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsAlarmPushOutDoor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsAlarmOnAtHome ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsAlarmOnOutDoor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsLenMaskAtHome ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsLenMaskOutDoor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsInGroup ? (byte) 1 : (byte) 0);
        dest.writeString(this.mAlias);
        dest.writeByte(this.mIsInSharePeriod ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mChannelMessagePushStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportMessagePush ? (byte) 1 : (byte) 0);
        // writeParcelable accepts a null plan and the matching readParcelable then returns null,
        // so a missing push plan survives the round trip.
        dest.writeParcelable(this.mChannelMsgPushPlan, flags);
        dest.writeInt(this.mFWNewNotify);
        dest.writeString(this.mFirmwareVersion);
        dest.writeString(this.mReleaseLog);
        dest.writeString(this.mNewVersion);
        dest.writeByte(this.mIsSupportLensMask ? (byte) 1 : (byte) 0);
        dest.writeString(this.mManufacturers);
        dest.writeByte(this.mIsSharing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsShareEnable ? (byte) 1 : (byte) 0);
        dest.writeLong(this.mChannelBindedDeviceID);
        dest.writeInt(this.mSensorType);
        dest.writeInt(this.mChannelBindedDevSubType);
        dest.writeInt(this.mChannelDevStatus);
        dest.writeInt(this.mChannelDevAddType);
        dest.writeByte(this.mChannelDevRemoteOnlineOnly ? (byte) 1 : (byte) 0);
        dest.writeString(this.mDeviceModel);
        dest.writeString(this.mMac);
        dest.writeString(this.mIp);
        dest.writeInt(this.mPort);
        dest.writeByte(this.mIsSupportTimingReboot ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportFishEye ? (byte) 1 : (byte) 0);
        dest.writeString(this.mCapability);
        dest.writeString(this.mNetMask);
        dest.writeString(this.mGateway);
        dest.writeInt(this.mVender);
        dest.writeString(this.mConnectPort);
        dest.writeString(this.mUuid);
        dest.writeString(this.mCiphertext);
        dest.writeByte(this.mHasPwd ? (byte) 1 : (byte) 0);
        dest.writeString(this.mWanType);
        dest.writeByte(this.mIsSupportActivate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsStitching ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsDualStitching ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mFlipType);
        dest.writeInt(this.mRotateType);
        dest.writeByte(this.mIsSupportCorridor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportPanoramaStitchCloseup ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mStitchMainChannelID);
        dest.writeInt(this.mStitchSubChannelID);
        dest.writeByte(this.mIsSupportShare ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportAIPlugUpgrade ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsOnlySupport4To3Ratio ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportScenceFlip ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportMicrophone ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsEventListSupportHumanDetect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportPlaybackPPD ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportPlaybackVD ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportPlaybackAOV ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportPlaybackLowFPS ? (byte) 1 : (byte) 0);
        dest.writeString(this.mName);
        dest.writeString(this.mScreenDisplayRatioStr);
        dest.writeInt(this.mChannelExtraSensorNum);
        // a missing sensor list is written as an empty one so the reader stays in step
        int[] extraSensorIDList = this.mChannelExtraSensorIDList != null ? this.mChannelExtraSensorIDList : new int[0];
        // The length goes in before the array even though writeIntArray also writes its own
        // length, because the reader allocates the array from this value and then has readIntArray
        // fill it; with two IDs the stream holds 2, then 2 again, then the two values.
        dest.writeInt(extraSensorIDList.length);
        dest.writeIntArray(extraSensorIDList);
        dest.writeByte(this.mIsSupportTargetTrack ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportSoundTargetTrack ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportTargetTrackPeopleEnhance ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportGreeter ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportVideoMsg ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mNVRChannelMultiSensorCapability, flags);
        dest.writeByte(this.mIsSupportNVRChannelMultiSensorCapability ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportMultiSensor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportPTZ ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportTargetTrackVehicleEnhance ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSupportTargetTrackNonVehicleEnhance ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mNVRChannelMultiSensorID);
    }

    private static final String TAG = "ChannelBean";
    /**
     * Used by Android to rebuild instances: createFromParcel delegates to the Parcel constructor,
     * and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<ChannelBean> CREATOR = new Creator<ChannelBean>() {
        @Override
        public ChannelBean createFromParcel(Parcel source) {
            return new ChannelBean(source);
        }

        @Override
        public ChannelBean[] newArray(int size) {
            return new ChannelBean[size];
        }
    };

    /**
     * The only final field, assigned by every constructor, and one of the two inputs to equals and
     * hashCode together with the attached device.
     */
    private final int mChannelID;
    private String mDeviceModel;// 设备模板的型号
    private String mMac;
    private String mIp;
    private int mPort;
    private boolean mIsOnline;
    private boolean mIsActive;// 是否激活状态，true：激活，false:未激活
    private boolean mIsHidden;// 是否已经从云端隐藏
    private String mAlias;// 通道别名

    //true代表"家中"处于开的状态，false代表关
    private boolean mIsAlarmPushOnAtHome;
    //false代表隐藏户外消息关闭状态
    private boolean mIsAlarmPushOutDoor;

    //true 代表"家中"开启移动侦测功能
    private boolean mIsAlarmOnAtHome;
    //true代表户外移动侦测功能开启
    private boolean mIsAlarmOnOutDoor;

    //true和false分别代表开启和关闭。
    private boolean mIsLenMaskAtHome;
    private boolean mIsLenMaskOutDoor;

    private boolean mIsInGroup;
    private boolean mIsInSharePeriod;
    private boolean mChannelMessagePushStatus;
    private boolean mIsSupportMessagePush;
    private PlanBean mChannelMsgPushPlan;

    private int mFWNewNotify;
    private String mFirmwareVersion;
    private String mReleaseLog;
    private String mNewVersion;
    private boolean mIsSupportLensMask;
    private String mManufacturers;

    private boolean mIsSharing;
    private boolean mIsShareEnable;

    private long mChannelBindedDeviceID; //-1代表该通道没有绑定設備，非通道没有用到这个字段
    private int mSensorType; //-1代表不是传感器类型通道
    private int mChannelBindedDevSubType; //-1代表该通道没有绑定設備，非通道没有用到这个字段
    private int mChannelDevStatus;
    private int mChannelDevAddType;//0:本地和云端添加1:仅云端添加
    private boolean mChannelDevRemoteOnlineOnly;//true:在线才能播 false:在线离线都可以播
    private boolean mIsSupportFishEye;
    private String mCapability;//能力集

    //专为IPCAdd设备添加以下字段
    private String mNetMask;
    /**
     * The IPC-add fields from mNetMask through mIsSupportActivate have no setters and are assigned
     * only when a bean is read from a Parcel.
     */
    private String mGateway;
    private int mVender;
    private String mConnectPort;
    private String mUuid;
    private String mCiphertext;
    private boolean mHasPwd;
    private String mWanType;
    private boolean mIsSupportActivate;
    /**
     * Every instance field from here to mNVRChannelMultiSensorID likewise gets a value only from
     * the Parcel constructor, so beans built with the other constructors report these capabilities
     * as false, 0 or null.
     */
    private boolean mIsStitching;
    private boolean mIsDualStitching;
    private int mFlipType;
    private int mRotateType;
    private String mScreenDisplayRatioStr;
    private boolean mIsSupportCorridor;
    private boolean mIsSupportPanoramaStitchCloseup;
    private int mStitchMainChannelID;
    private int mStitchSubChannelID;
    private boolean mIsSupportShare;
    private boolean mIsSupportAIPlugUpgrade;
    private boolean mIsOnlySupport4To3Ratio;
    private boolean mIsSupportScenceFlip;
    private boolean mIsSupportMicrophone;

    private boolean mIsEventListSupportHumanDetect;
    private boolean mIsSupportPlaybackPPD;
    private boolean mIsSupportPlaybackVD;
    private boolean mIsSupportPlaybackAOV;
    private boolean mIsSupportPlaybackLowFPS;

    private String mName;
    /**
     * Manufacturer names matched by isOurOwnDevice as substrings of the upper-cased manufacturer
     * text and by isSupportTesterReset as exact values of mConnectPort.
     */
    private static final String MANUFACTURER_TPLINK = "TP-LINK";
    private static final String MANUFACTURER_MERCURY = "MERCURY";
    private static final String MANUFACTURER_FAST = "FAST";

    /**
     * The count and the ID array are stored and parcelled independently, and nothing here checks
     * that the count matches the array length. The array is null for directly constructed beans
     * but non-null after unparcelling.
     */
    private int mChannelExtraSensorNum;
    private int mChannelExtraSensorIDList[];

    private boolean mIsSupportTargetTrack;
    private boolean mIsSupportSoundTargetTrack;
    private boolean mIsSupportTargetTrackPeopleEnhance;

    private boolean mIsSupportGreeter;
    private boolean mIsSupportVideoMsg;
    private NVRChannelMultiSensorCapability mNVRChannelMultiSensorCapability;
    private boolean mIsSupportNVRChannelMultiSensorCapability;

    private boolean mIsSupportMultiSensor;

    private boolean mIsSupportPTZ;

    private boolean mIsSupportTargetTrackVehicleEnhance;
    private boolean mIsSupportTargetTrackNonVehicleEnhance;

    private int mNVRChannelMultiSensorID;

    private boolean mIsSupportTimingReboot;

    /**
     * Fills the status, alarm, sharing, firmware and binding fields from the arguments; model,
     * MAC, IP, port and the parcel-only fields stay null, 0 or false.
     */
    public ChannelBean(int channelID, boolean isActive, boolean isOnline, boolean isHidden, boolean isAlarmPushOnAtHome,
                       boolean isAlarmPushOutDoor, boolean isAlarmOnAtHome, boolean isAlarmOnOutDoor, boolean isLenMaskAtHome, boolean isLenMaskOutDoor,
                       boolean isInGroup, String alias, boolean isInSharePeriod, boolean channelMessagePushStatus, boolean isSupportMessagePush, int newVersionNotify,
                       String firmwareVersion, String releaseLog, String newVersion, boolean isSupportLensMask, String manufacturers,
                       boolean isSharing, boolean isShareEnable, long channelBindDeviceID, int sensorType, int devSubType, int channelDevStatus, int channelDevAddType, boolean channelDevRemoteOnlineOnly, boolean isSupportFishEye, String capability) {
        mChannelID = channelID;
        mIsActive = isActive;
        mIsOnline = isOnline;
        mIsHidden = isHidden;
        mAlias = alias;
        mIsAlarmPushOnAtHome = isAlarmPushOnAtHome;
        mIsAlarmPushOutDoor = isAlarmPushOutDoor;
        mIsAlarmOnAtHome = isAlarmOnAtHome;
        mIsAlarmOnOutDoor = isAlarmOnOutDoor;
        mIsLenMaskAtHome = isLenMaskAtHome;
        mIsLenMaskOutDoor = isLenMaskOutDoor;
        mIsInGroup = isInGroup;
        mIsInSharePeriod = isInSharePeriod;
        mChannelMessagePushStatus = channelMessagePushStatus;
        mIsSupportMessagePush = isSupportMessagePush;
        mFWNewNotify = newVersionNotify;
        mFirmwareVersion = firmwareVersion;
        mReleaseLog = releaseLog;
        mNewVersion = newVersion;
        mIsSupportLensMask = isSupportLensMask;
        mManufacturers = manufacturers;
        mIsSharing = isSharing;
        mIsShareEnable = isShareEnable;
        mChannelBindedDeviceID = channelBindDeviceID;
        mSensorType = sensorType;
        mChannelBindedDevSubType = devSubType;
        mChannelDevStatus = channelDevStatus;
        mChannelDevAddType = channelDevAddType;
        mChannelDevRemoteOnlineOnly = channelDevRemoteOnlineOnly;
        mIsSupportFishEye = isSupportFishEye;
        mCapability = capability;
    }

    /**
     * Creates a bean carrying only the address details of a channel device. Its status flags stay
     * false, and no setter exists for the online flag, so isOnline returns false for such a bean.
     */
    public ChannelBean(int mChannelID, String mDeviceModel, String mIp, String mMac, int mPort) {
        this.mChannelID = mChannelID;
        this.mDeviceModel = mDeviceModel;
        this.mIp = mIp;
        this.mMac = mMac;
        this.mPort = mPort;
    }

    /**
     * Fills one of the two scenes from the same three values, and the other scene keeps false.
     */
    public ChannelBean(int channelID, boolean isAlarmPushOnAtHome, boolean isAlarmOnAtHome, boolean isLenMaskAtHome, int type) {
        mChannelID = channelID;
        if (type == 1) {//At Home
            mIsAlarmPushOnAtHome = isAlarmPushOnAtHome;
            mIsAlarmOnAtHome = isAlarmOnAtHome;
            mIsLenMaskAtHome = isLenMaskAtHome;
        } else {
            // For any type other than 1 the at-home-named parameters become the outdoor values;
            // type 2 with (true, false, true) gives outdoor push on, alarm off, lens mask on.
            mIsAlarmPushOutDoor = isAlarmPushOnAtHome;
            mIsAlarmOnOutDoor = isAlarmOnAtHome;
            mIsLenMaskOutDoor = isLenMaskAtHome;
        }
    }

    /**
     * Minimal bean identified only by channel ID, with every other field at its default.
     */
    public ChannelBean(int channelID) {
        mChannelID = channelID;
    }

    /**
     * True only for add type 1; any other value, including the default 0, returns false.
     */
    public boolean isDevRemoteAddedOnly() {
        return mChannelDevAddType == 1;
    }

    public boolean isRemoteOnlineOnly() {
        return mChannelDevRemoteOnlineOnly;
    }

    public int getChannelDevAddType() {
        return mChannelDevAddType;
    }

    /**
     * Reports a password error only for an active channel whose status code is exactly 4; an
     * inactive channel never reports one whatever its status.
     */
    public boolean isChannelPwdError() {
        return isActive() && mChannelDevStatus == 4;
    }

    /**
     * connectNetType 1 selects the at-home switch and every other value selects the outdoor one;
     * the two methods below follow the same rule.
     */
    public boolean getAlarmPushConfig(int connectNetType) {
        return connectNetType == 1 ? mIsAlarmPushOnAtHome : mIsAlarmPushOutDoor;
    }

    public boolean getAlarmConfig(int connectNetType) {
        return connectNetType == 1 ? mIsAlarmOnAtHome : mIsAlarmOnOutDoor;
    }

    public boolean getLenMaksConfig(int connectNetType) {
        return connectNetType == 1 ? mIsLenMaskAtHome : mIsLenMaskOutDoor;
    }

    /**
     * Falls back to -1 without a related device, while the two string variants below fall back to
     * an empty string.
     */
    public long getDeviceId() {
        return mDevice == null ? -1 : mDevice.getDeviceID();
    }

    public String getDevID() {
        return mDevice == null ? "" : mDevice.getDevID();
    }

    public String getDeviceCloudID() {
        return mDevice == null ? "" : mDevice.getCloudDeviceID();
    }

    public int getChannelID() {
        return mChannelID;
    }

    /**
     * Attaching a device changes the results of equals, hashCode, isOnline and the share and cloud
     * checks, since they all read mDevice.
     */
    public void setRelatedDevice(DeviceBean device) {
        this.mDevice = device;
    }

    /*
    * 判断设备是否在线
    *
    * @return true 在线
    * */
    public boolean isOnline() {
        // Requires both the channel's own flag and the related device being online; without a
        // device the channel is reported offline even when its flag is true.
        return mIsOnline && mDevice != null && mDevice.isOnline();
    }

    public boolean isActive() {
        return mIsActive;
    }

    public boolean isHidden() {
        return mIsHidden;
    }

    //此模板是否支持消息推送。
    public boolean isSupportMessagePush() {
        return mIsSupportMessagePush;
    }

    public void setIsSupportMessagePush(boolean isSupportMessagePush) {
        this.mIsSupportMessagePush = isSupportMessagePush;
    }

    // 通道的推送消息状态，true：开  false：关
    public boolean getChannelMessagePushStatus() {
        return mChannelMessagePushStatus;
    }

    /*
    * 表示消息推送的开关的状态：
    * 0.表示没有开关 1.表示消息推送开 2.表示消息推送关
    * */
    public int getMessagePushStatus() {
        // Returns 0 as soon as any precondition fails, checked in the order active, online, push
        // support; only when all hold does the stored push status pick between 1 and 2. Since
        // isOnline needs the related device, an unattached bean always gets 0.
        if (!isActive() || !isOnline() || !mIsSupportMessagePush) {
            return 0;
        }
        return mChannelMessagePushStatus ? 1 : 2;
    }


    public String getAlias() {
        return mAlias;
    }

    // 此设备是否在分组中, true：在   false：不在
    public boolean isInGroup() {
        return mIsInGroup;
    }

    public void setIsInGroup(Boolean isInGroup) {
        mIsInGroup = isInGroup;
    }

    //是否有共享，一般是NVR存在某个通道给了别人
    public boolean isSharing() {
        return mIsSharing;
    }

    //此设备是否可以共享
    public boolean isShareEnable() {
        // && binds tighter than ||, so this reads as (device attached and not marked as others) or
        // the stored flag: a device not marked as others always makes the channel shareable, while
        // a missing device or one marked as others falls back to mIsShareEnable.
        return mDevice != null && !mDevice.isOthers() || mIsShareEnable;
    }

    //此设备是否支持共享功能
    public boolean isSupportShare() {
        return mIsSupportShare;
    }

    //此设备是否在共享有效期内, true：在
    public boolean isInSharePeriod() {
        // Same structure as isShareEnable: a device not marked as others always counts as in
        // period, otherwise the stored mIsInSharePeriod decides.
        return mDevice != null && !mDevice.isOthers() || mIsInSharePeriod;
    }

    public boolean isSupportCloudStorage() {
        return mDevice != null && mDevice.isSupportCloudStorage();
    }

    /**
     * 判断云存储图标是否需要显示
     *
     * @return true 显示图标
     */
    public boolean needShowCloudStorageIcon() {
        // The router lookup runs only after both cheaper checks pass, so channels of devices
        // marked as others or without cloud-storage support never query the service.
        if (isOthers() || !isSupportCloudStorage()) {
            return false;
        } else {
            // The service is resolved through ARouter by its path and queried with the device's
            // cloud ID and this channel's ID; the cast assumes the path resolves to
            // ServiceService.
            ServiceService serviceService = (ServiceService) ARouter.getInstance().build("/Service/ServiceService").navigation();
            CloudStorageServiceInfo storageInfo = serviceService.findCloudStorageInfo(getDeviceCloudID(), getChannelID());
            if (storageInfo == null) {
                return false;
            } else {
                // Any state other than 0, 2, 3 or 5 shows the icon: a record with state 1 returns
                // true, one with state 3 returns false.
                return storageInfo.getState() != 0 && storageInfo.getState() != 3
                        && storageInfo.getState() != 2 && storageInfo.getState() != 5;
            }
        }
    }

    public String getManufacturers() {
        return this.mManufacturers;
    }

    public String getCoverUri() {
        if (mDevice == null) {
            return "";
        }
        // Covers are keyed by the related device's DevID plus this channel's ID; with no device an
        // empty string is returned without asking the player manager.
        return IPCPlayerManager.INSTANCE.getDeviceCover(mDevice.getDevID(), getChannelID());
    }

    public String getCoverUriByChannelDevice(int channelID) {
        // Keys the cover by this bean's upper-cased MAC and the caller's channel ID rather than
        // this bean's own ID, so mMac must be set, which only the address constructor and the
        // Parcel constructor do.
        return IPCPlayerManager.INSTANCE.getDeviceCover(getMac(), channelID);
    }

    public float getPlayerHeightWidthRatio() {
        // Parsing the stored ratio text, including what comes back for null or malformed text, is
        // left entirely to UtilsKt.parseAspectRatio.
        return UtilsKt.parseAspectRatio(mScreenDisplayRatioStr);
    }

    public boolean isChannelBindedBatteryDoorbell() {
        // Decided purely from the bound device's sub type, which stays 0 for beans not built by
        // the first constructor or from a Parcel.
        return DeviceTypeUtils.INSTANCE.isBatteryDoorbell(mChannelBindedDevSubType);
    }

    public boolean isOthers() {
        return mDevice != null && mDevice.isOthers();
    }

    public boolean isOurOwnDevice() {
        // Matching is by substring and ignores case: the text is upper-cased with Locale.ROOT so
        // the result does not vary with the device language, then searched for any of the three
        // constants. mManufacturers must be non-null here.
        String manufacturers = mManufacturers.toUpperCase(Locale.ROOT);
        return manufacturers.contains(MANUFACTURER_TPLINK) || manufacturers.contains(MANUFACTURER_MERCURY) || manufacturers.contains(MANUFACTURER_FAST);
    }

    public boolean isSupportTesterReset() {
        // Unlike isOurOwnDevice, this needs mConnectPort to equal a constant exactly, case
        // included; a null port gives false because equals is called on the constant.
        return MANUFACTURER_TPLINK.equals(mConnectPort) || MANUFACTURER_MERCURY.equals(mConnectPort) || MANUFACTURER_FAST.equals(mConnectPort);
    }

    // true : 此模板支持监测范围设置,false不支持监测范围设置
    public boolean isSupportLensMask() {
        return mIsSupportLensMask;
    }

    public int getChannelBindedDevSubType() {
        return mChannelBindedDevSubType;
    }

    public long getDeviceIdUnderChannel() {
        return mChannelBindedDeviceID;
    }

    public boolean isSpecialChannelInCameraDisplay() {
        // True only when the related device is in camera-display mode and the bound sub type is a
        // battery doorbell or passes CommonHelper.isSubType12; the related device must be
        // attached, since this and the next method dereference it directly.
        return getRelatedDevice().isCameraDisplay() && (isChannelBindedBatteryDoorbell() || CommonHelper.isSubType12(mChannelBindedDevSubType));
    }

    public boolean isBatteryDoorbellInCameraDisplay() {
        return getRelatedDevice().isCameraDisplay() && isChannelBindedBatteryDoorbell();
    }

    public boolean isEventListSupportHumanDetect() {
        return mIsEventListSupportHumanDetect;
    }

    public boolean isSupportPlaybackPPD() {
        return mIsSupportPlaybackPPD;
    }

    public boolean isSupportPlaybackVD() {
        return mIsSupportPlaybackVD;
    }

    public boolean isSupportPlaybackAOV() {
        return mIsSupportPlaybackAOV;
    }

    public boolean isSupportPlaybackLowFPS() {
        return mIsSupportPlaybackLowFPS;
    }

    public int getSensorType() {
        return this.mSensorType;
    }

    public DeviceBean getRelatedDevice() {
        return this.mDevice;
    }

    //设备型号
    public String getDeviceModel() {
        return mDeviceModel;
    }

    //设备ip
    public String getIp() {
        return mIp;
    }

    //Mac
    public String getMac() {
        // The MAC is returned upper-cased in the default locale, which is also the form
        // getCoverUriByChannelDevice passes as its key.
        return mMac.toUpperCase();
    }

    //端口
    public int getPort() {
        return mPort;
    }

    //此模板是否支持定时重启功能
    public boolean isSupportTimingReboot() {
        return mIsSupportTimingReboot;
    }

    //此模板是否支持鱼眼校正功能
    public boolean isSupportFishEye() {
        return mIsSupportFishEye;
    }

    public boolean isSupportSpecificCapability(int capabilityIndex) {
        // Treats mCapability as a string of flag characters with a 1-based index: for "0110",
        // index 2 checks charAt(1) and returns true, index 1 returns false, and index 0, a
        // negative index or index 5 return false without reading past the end.
        return mCapability != null && !mCapability.isEmpty()
                && capabilityIndex > 0
                && mCapability.length() >= capabilityIndex
                && mCapability.charAt(capabilityIndex - 1) == '1';
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public String getNewVersion() {
        return mNewVersion;
    }

    public String getReleaseLog() {
        return mReleaseLog;
    }

    public boolean needUpgrade() {
        // Needs a notification value of exactly 1 and a new version string that differs from the
        // current one: notify 1 with current "A" and new "B" gives true, while equal strings give
        // false. mNewVersion must be non-null whenever the notification value is 1.
        return mFWNewNotify == 1 && !mNewVersion.equals(mFirmwareVersion);
    }

    public String getNetMask() {
        return mNetMask;
    }

    public String getGateway() {
        return mGateway;
    }

    public int getVender() {
        return mVender;
    }

    public String getConnectPort() {
        return mConnectPort;
    }

    public String getUUid() {
        return mUuid;
    }

    public String getCiphertext() {
        return mCiphertext;
    }

    public boolean isHasPwd() {
        return mHasPwd;
    }

    public String getWanType() {
        return mWanType;
    }

    public boolean isSupportActivate() {
        return mIsSupportActivate;
    }

    /**
     * Returns the stored array itself, so the caller's changes show in this bean and in any later
     * parcel.
     */
    public int[] getChannelExtraSensorIDList() {
        return mChannelExtraSensorIDList;
    }

    public int getChannelExtraSensorNum() {
        return this.mChannelExtraSensorNum;
    }

    public boolean isStitching() {
        return mIsStitching;
    }

    public boolean isDualStitching() {
        return mIsDualStitching;
    }

    public int getFlipType() {
        return this.mFlipType;
    }

    public int getRotateType() {
        return mRotateType;
    }

    public boolean isSupportCorridor() {
        return mIsSupportCorridor;
    }

    public boolean isSupportPanoramaStitchCloseUp() {
        return mIsSupportPanoramaStitchCloseup;
    }

    public int getStitchMainChannelID() {
        return mStitchMainChannelID;
    }

    public int getStitchSubChannelID() {
        return mStitchSubChannelID;
    }

    public boolean isSupportAIPlugUpgrade() {
        return mIsSupportAIPlugUpgrade;
    }

    public boolean isOnlySupport4To3Ratio() {
        return mIsOnlySupport4To3Ratio;
    }

    public String getName() {
        return mName;
    }

    public String getScreenDisplayRatioStr() {
        return mScreenDisplayRatioStr;
    }

    public boolean isSupportTargetTrack() {
        return mIsSupportTargetTrack;
    }

    public boolean isSupportSoundTrack() {
        return mIsSupportSoundTargetTrack;
    }

    public boolean isSupportTargetTrackPeopleEnhance() {
        return mIsSupportTargetTrackPeopleEnhance;
    }

    public boolean isSupportScenceFlip() {
        return mIsSupportScenceFlip;
    }

    public boolean isSupportMicroPhone() {
        return mIsSupportMicrophone;
    }

    public void setIsSupportTimingReboot(boolean isSupportTimingReboot) {
        this.mIsSupportTimingReboot = isSupportTimingReboot;
    }

    public void setChannelMessagePushStatus(boolean channelMessagePushStatus) {
        this.mChannelMessagePushStatus = channelMessagePushStatus;
    }

    public boolean isSupportGreeter() {
        return this.mIsSupportGreeter;
    }

    //是否支持视频留言
    public boolean isSupportVideoMsg() {
        return mIsSupportVideoMsg;
    }

    public void setChannelMsgPushPlan(PlanBean mChannelMsgPushPlan) {
        this.mChannelMsgPushPlan = mChannelMsgPushPlan;
    }

    public PlanBean getChannelMsgPushPlan() {
        return this.mChannelMsgPushPlan;
    }

    public NVRChannelMultiSensorCapability getNVRChannelMultiSensorCapability() {
        return this.mNVRChannelMultiSensorCapability;
    }

    public boolean isSupportNVRChannelMultiSensorCapability() {
        return mIsSupportNVRChannelMultiSensorCapability;
    }

    public boolean isSupportMultiSensor() {
        return mIsSupportMultiSensor;
    }

    public boolean isSupportPTZ() {
        return mIsSupportPTZ;
    }

    public boolean isSupportTargetTrackVehicleEnhance() {
        return mIsSupportTargetTrackVehicleEnhance;
    }

    public boolean isSupportTargetTrackNonVehicleEnhance() {
        return mIsSupportTargetTrackNonVehicleEnhance;
    }

    public int getNVRChannelMultiSensorID() {
        return this.mNVRChannelMultiSensorID;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the related device is not in
     * the stream and stays null until setRelatedDevice is called.
     */
    public ChannelBean(Parcel in) {
        this.mChannelID = in.readInt();
        this.mIsOnline = in.readByte() != 0;
        this.mIsActive = in.readByte() != 0;
        this.mIsHidden = in.readByte() != 0;
        this.mIsAlarmPushOnAtHome = in.readByte() != 0;
        this.mIsAlarmPushOutDoor = in.readByte() != 0;
        this.mIsAlarmOnAtHome = in.readByte() != 0;
        this.mIsAlarmOnOutDoor = in.readByte() != 0;
        this.mIsLenMaskAtHome = in.readByte() != 0;
        this.mIsLenMaskOutDoor = in.readByte() != 0;
        this.mIsInGroup = in.readByte() != 0;
        this.mAlias = in.readString();
        this.mIsInSharePeriod = in.readByte() != 0;
        this.mChannelMessagePushStatus = in.readByte() != 0;
        this.mIsSupportMessagePush = in.readByte() != 0;
        // Each nested parcelable is read with its own class's loader so the platform can
        // instantiate it, and a null written earlier comes back as null.
        this.mChannelMsgPushPlan = in.readParcelable(PlanBean.class.getClassLoader());
        this.mFWNewNotify = in.readInt();
        this.mFirmwareVersion = in.readString();
        this.mReleaseLog = in.readString();
        this.mNewVersion = in.readString();
        this.mIsSupportLensMask = in.readByte() != 0;
        this.mManufacturers = in.readString();
        this.mIsSharing = in.readByte() != 0;
        this.mIsShareEnable = in.readByte() != 0;
        this.mChannelBindedDeviceID = in.readLong();
        this.mSensorType = in.readInt();
        this.mChannelBindedDevSubType = in.readInt();
        this.mChannelDevStatus = in.readInt();
        this.mChannelDevAddType = in.readInt();
        this.mChannelDevRemoteOnlineOnly = in.readByte() != 0;
        this.mDeviceModel = in.readString();
        this.mMac = in.readString();
        this.mIp = in.readString();
        this.mPort = in.readInt();
        this.mIsSupportTimingReboot = in.readByte() != 0;
        this.mIsSupportFishEye = in.readByte() != 0;
        this.mCapability = in.readString();
        this.mNetMask = in.readString();
        this.mGateway = in.readString();
        this.mVender = in.readInt();
        this.mConnectPort = in.readString();
        this.mUuid = in.readString();
        this.mCiphertext = in.readString();
        this.mHasPwd = in.readByte() != 0;
        this.mWanType = in.readString();
        this.mIsSupportActivate = in.readByte() != 0;
        this.mIsStitching = in.readByte() != 0;
        this.mIsDualStitching = in.readByte() != 0;
        this.mFlipType = in.readInt();
        this.mRotateType = in.readInt();
        this.mIsSupportCorridor = in.readByte() != 0;
        this.mIsSupportPanoramaStitchCloseup = in.readByte() != 0;
        this.mStitchMainChannelID = in.readInt();
        this.mStitchSubChannelID = in.readInt();
        this.mIsSupportShare = in.readByte() != 0;
        this.mIsSupportAIPlugUpgrade = in.readByte() != 0;
        this.mIsOnlySupport4To3Ratio = in.readByte() != 0;
        this.mIsSupportScenceFlip = in.readByte() != 0;
        this.mIsSupportMicrophone = in.readByte() != 0;
        this.mIsEventListSupportHumanDetect = in.readByte() != 0;
        this.mIsSupportPlaybackPPD = in.readByte() != 0;
        this.mIsSupportPlaybackVD = in.readByte() != 0;
        this.mIsSupportPlaybackAOV = in.readByte() != 0;
        this.mIsSupportPlaybackLowFPS = in.readByte() != 0;
        this.mName = in.readString();
        this.mScreenDisplayRatioStr = in.readString();
        this.mChannelExtraSensorNum = in.readInt();
        // The explicit length written earlier sizes the array, and readIntArray then fills it
        // after checking that its own stored length matches; an empty list comes back as a
        // zero-length array.
        this.mChannelExtraSensorIDList = new int[in.readInt()];
        in.readIntArray(mChannelExtraSensorIDList);
        this.mIsSupportTargetTrack = in.readByte() != 0;
        this.mIsSupportSoundTargetTrack = in.readByte() != 0;
        this.mIsSupportTargetTrackPeopleEnhance = in.readByte() != 0;
        this.mIsSupportGreeter = in.readByte() != 0;
        this.mIsSupportVideoMsg = in.readByte() != 0;
        this.mNVRChannelMultiSensorCapability = in.readParcelable(NVRChannelMultiSensorCapability.class.getClassLoader());
        this.mIsSupportNVRChannelMultiSensorCapability = in.readByte() != 0;
        this.mIsSupportMultiSensor = in.readByte() != 0;
        this.mIsSupportPTZ = in.readByte() != 0;
        this.mIsSupportTargetTrackVehicleEnhance = in.readByte() != 0;
        this.mIsSupportTargetTrackNonVehicleEnhance = in.readByte() != 0;
        // Last value read, matching the last value written; a new field has to go in at the same
        // position in both methods.
        this.mNVRChannelMultiSensorID = in.readInt();
    }
}
