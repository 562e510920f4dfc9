/*
 * Holds one channel's state (alias, online/active/hidden flags, per-scene alarm, push and
 * lens-mask switches, firmware upgrade data and sharing flags) and links it to its owning
 * DeviceBean through setRelatedDevice. Several getters combine channel flags with that device, and
 * they return defaults such as false, -1, "" or null when no device is linked. A scene value of 1
 * selects the at-home fields, and any other value selects the outdoor ones. Parcel writing and
 * reading share one fixed field order. The device is not parcelled, so a rebuilt bean has no
 * device until setRelatedDevice is called again.
 */
package com.jaltatia.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltatia.foundation.Logger;
import com.jaltatia.superapp.app.IPCApplication;

/**
 * A channel which belongs to a dedicated device.
 * In order to consolidate the description of device status, basic attributes,
 * use the model {@link DeviceBean#mIsOnline} {@link DeviceBean#mIsActive} {@link DeviceBean#mIsOthers}
 * {@link DeviceBean#mAlias}
 *
 * use the model {@link ChannelBean#mIsOnline} {@link ChannelBean#mIsActive}
 * {@link ChannelBean#mAlias} {@link ChannelBean#mIsAlarmPushOnAtHome} etc.
 * to describe channels status.
 *
 * use the model {@link DeviceBean} as related device info to each of channel.
 */
public class ChannelBean implements Parcelable {

    /******** basic info *********/
    // the label of channel
    private int mChannelID;

    private String mAlias;

    // current status of channel
    private boolean mIsOnline;

    // is current under concern of user
    private boolean mIsActive;

    // is current hidden by user
    private boolean mIsHidden;
    private String mFirmwareVersion;
    private String mReleaseLog;
    private String mNewVersion;

    /**
     * needUpgrade treats only the value 1 as a pending notice. Any other value means no upgrade,
     * whatever the version strings say.
     */
    private int mFWNewNotify;
    private boolean mIsSupportLensMask;

    /**
     * The AtHome fields serve scene 1, and the OutDoor fields serve every other scene value,
     * through getAlarmConfig, getAlarmPushConfig and getLenMaksConfig.
     */
    private boolean mIsAlarmOnAtHome;
    private boolean mIsAlarmPushOnAtHome;

    private boolean mIsLenMaskAtHome;

    private boolean mIsAlarmOnOutDoor;
    private boolean mIsAlarmPushOutDoor;

    private boolean mIsLenMaskOutDoor;

    private boolean mIsInGroup;
    private boolean mIsInSharePeriod;

    /**
     * Raw per-channel push switch. getMessagePushStatus folds it together with channel and device
     * state into 0, 1 or 2.
     */
    private boolean mChannelMessagePushStatus;
    /**
     * Set only by its setter or the Parcel constructor; no public constructor fills it.
     */
    private PlanBean mChannelMsgPushPlan;
    private String mManufacturers;
    private boolean mIsSharing;
    /**
     * isShareEnable uses this only when the device is missing or owned by others.
     */
    private boolean mIsShareEnable;

    /********related info********/
    private DeviceBean mDevice;
    private static final String TAG = ChannelBean.class.getSimpleName();

    //----------------------------------------------------------------------------------------------
    // Declaration-Constructor
    //----------------------------------------------------------------------------------------------

    public ChannelBean(int channelId, boolean isActive, boolean isOnline, boolean isHidden,
                       boolean isAlarmPushOnAtHome, boolean isAlarmPushOutDoor,
                       boolean isAlarmOnAtHome, boolean mIsAlarmOnOutDoor,
                       boolean isLenMaskAtHome, boolean isLenMaskOutDoor,
                       boolean isInGroup, String alias, boolean isInSharePeriod,
                       boolean channelMessagePushStatus,
                       int fwNewNotify,
                       String firmwareVersion,
                       String releaseLog,
                       String newVersion,
                       boolean isSupportLensMask,
                       String manufacturers,
                       boolean isSharing,
                       boolean isShareEnable) {
        // Stores each argument unchanged. The push plan and the related device stay null.
        mChannelID = channelId;
        mIsActive = isActive;
        mIsOnline = isOnline;
        mIsHidden = isHidden;
        mAlias = alias;
        mIsAlarmPushOnAtHome = isAlarmPushOnAtHome;
        mIsAlarmPushOutDoor = isAlarmPushOutDoor;
        mIsAlarmOnAtHome = isAlarmOnAtHome;
        // The parameter has the same name as the field, so "this." is needed. Without it the
        // assignment would hit the parameter and leave the field false.
        this.mIsAlarmOnOutDoor = mIsAlarmOnOutDoor;
        mIsLenMaskAtHome = isLenMaskAtHome;
        mIsLenMaskOutDoor = isLenMaskOutDoor;
        mIsInGroup = isInGroup;
        mIsInSharePeriod = isInSharePeriod;
        mChannelMessagePushStatus = channelMessagePushStatus;
        mFWNewNotify = fwNewNotify;
        mFirmwareVersion = firmwareVersion;
        mReleaseLog = releaseLog;
        mNewVersion = newVersion;
        mIsSupportLensMask = isSupportLensMask;
        mManufacturers = manufacturers;
        mIsSharing = isSharing;
        mIsShareEnable = isShareEnable;
    }

    /**
     * Fills only one scene's three flags. Scene 1 writes the at-home fields; any other scene
     * writes the outdoor fields from the same arguments. For example, scene 2 with (true, false,
     * true) sets outdoor push true, outdoor alarm false, outdoor mask true, and all at-home flags
     * stay false. Every other field keeps its default.
     */
    public ChannelBean(int channelId, boolean isAlarmPushOnAtHome,
                       boolean isAlarmOnAtHome,
                       boolean isLenMaskAtHome, int scene) {
        mChannelID = channelId;
        // scene 1: at home, otherwise out door
        if (scene == 1) {
            mIsAlarmPushOnAtHome = isAlarmPushOnAtHome;
            mIsAlarmOnAtHome = isAlarmOnAtHome;
            mIsLenMaskAtHome = isLenMaskAtHome;
        } else {
            mIsAlarmPushOutDoor = isAlarmPushOnAtHome;
            mIsAlarmOnOutDoor = isAlarmOnAtHome;
            mIsLenMaskOutDoor = isLenMaskAtHome;
        }
    }

    /**
     * All other fields keep their defaults. needUpgrade is still callable, because mFWNewNotify is
     * 0 and the check stops before the null version strings.
     */
    public ChannelBean(int channelID) {
        mChannelID = channelID;
    }

    //----------------------------------------------------------------------------------------------
    // Methods(Public)
    //----------------------------------------------------------------------------------------------

    /**
     * @return share status of the related device if it is shared by others, else null
     */
    public String getShareStatusString() {
        if ((mDevice != null) && (mDevice.isOthers())) {
            return mDevice.getShareStatusString(true);
        } else {
            return null;
        }
    }

    public String getAlias() {
        return mAlias;
    }

    /**
     * @return true : device online, and channel also online
     */
    public boolean isOnline() {
        // The channel flag alone is not enough: with no device, or an offline one, this is false
        // even when mIsOnline is true.
        return mIsOnline && mDevice != null && mDevice.isOnline();
    }

    public boolean isActive() {
        return mIsActive;
    }

    /**
     * DO NOT handle the incorrect cases, such as unbound device still hidden
     */
    public boolean isHidden() {
        return mIsHidden;
    }

    public boolean isInGroup() {
        return mIsInGroup;
    }

    public DeviceBean getRelatedDevice() {
        return mDevice;
    }

    /**
     * @return -1 if there is no related device
     */
    public long getDeviceId() {
        // With no device it logs the bean and returns -1 as a sentinel, so callers must check for
        // -1 before using it as an id.
        if (mDevice == null) {
            Logger.e(TAG, "do not get valid device " + this);
            return -1;
        }
        return mDevice.getDeviceID();
    }

    public String getDeviceCloudID() {
        if (mDevice == null) {
            return "";
        }
        return mDevice.getCloudDeviceID();
    }

    public boolean isOthers() {
        return (mDevice != null) && (mDevice.isOthers());
    }

    public boolean isSupportCloudStorage() {
        return (mDevice != null) && (mDevice.isSupportCloudStorage());
    }

    public boolean isInSharePeriod() {
        // A device that is present and not owned by others always counts as in its share period.
        // Otherwise, including when there is no device, the stored flag decides.
        return ((mDevice != null) && (!mDevice.isOthers())) || (mIsInSharePeriod);
    }

    public boolean isSupportLensMask() {
        return mIsSupportLensMask;
    }

    //----------------------------------------------------------------------------------------------
    // Methods(Public)-Mutator
    //----------------------------------------------------------------------------------------------

    public void setRelatedDevice(DeviceBean relatedDevice) {
        // No null check, so passing null detaches the device and every device-dependent getter
        // goes back to its default.
        mDevice = relatedDevice;
    }

    //------------------------------------------------------------------------------
    // Methods(Package Methods & Public)
    //------------------------------------------------------------------------------

    public int getChannelID() {
        return mChannelID;
    }

    /**
     * Returns "" after logging when no device is linked. Otherwise the app context resolves the
     * URI from the device id and this channel id.
     */
    public String getCoverUri() {
        if (mDevice == null) {
            Logger.e(TAG, "do not get valid device " + this);
            return "";
        }
        return IPCApplication.instance.getAppContext().devGetCoverUri(mDevice.getDeviceID(),
                mChannelID);
    }

    /**
     * Only scene 1 reads the at-home field, so scene 0 and scene 2 both read the outdoor one. The
     * two methods below follow the same rule.
     */
    public boolean getAlarmConfig(int scene) {
        return scene == 1 ? mIsAlarmOnAtHome : mIsAlarmOnOutDoor;
    }

    public boolean getAlarmPushConfig(int scene) {
        return scene == 1 ? mIsAlarmPushOnAtHome : mIsAlarmPushOutDoor;
    }

    public boolean getLenMaksConfig(int scene) {
        return scene == 1 ? mIsLenMaskAtHome : mIsLenMaskOutDoor;
    }

    /**
     * @return 0: not support; 1: on; 2: off;
     */
    public int getMessagePushStatus() {
        // The && order matters: isOnline only passes when mDevice is non-null, so the device call
        // after it cannot fail on null. For example, active, online and supported with the push
        // flag false gives 2.
        if (isActive() && isOnline()
                && mDevice.isSupportMessagePush()) {
            return mChannelMessagePushStatus ? 1 : 2;
        } else {
            return 0;
        }
    }

    public boolean getChannelMessagePushStatus() {
        return mChannelMessagePushStatus;
    }

    public void setChannelMessagePushStatus(boolean channelMessagePushStatus) {
        mChannelMessagePushStatus = channelMessagePushStatus;
    }

    public PlanBean getChannelMsgPushPlan() {
        return mChannelMsgPushPlan;
    }

    public void setChannelMsgPushPlan(PlanBean msgPushPlan) {
        mChannelMsgPushPlan = msgPushPlan;
    }

    public boolean needUpgrade() {
        // The notice must be 1 and the versions must differ. Notice 1 with new "1.2" and current
        // "1.1" gives true, while equal strings give false. When the notice is 1, mNewVersion must
        // be non-null.
        return mFWNewNotify == 1 && !mNewVersion.equals(mFirmwareVersion);
    }

    public String getReleaseLog() {
        return mReleaseLog;
    }

    public String getNewVersion() {
        return mNewVersion;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public String getManufacturers() {
        return mManufacturers;
    }

    public boolean isSharing() {
        return mIsSharing;
    }

    public boolean isShareEnable() {
        // Same rule as isInSharePeriod: an owned, present device makes this true, and otherwise
        // the stored flag decides.
        return ((mDevice != null) && (!mDevice.isOthers())) || (mIsShareEnable);
    }

    //------------------------------------------------------------------------------
    // Methods(Override)
    //------------------------------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChannelBean that = (ChannelBean) o;

        // Two distinct beans are equal only if both have a device, the devices are equal and the
        // channel ids match. Beans without a device never equal another instance, even with the
        // same channel id.
        if (mDevice != null && that.mDevice != null) {
            if (getChannelID() == that.getChannelID()
                    && mDevice.equals(that.mDevice)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = getChannelID();
        // Combines channel id and device hash with the usual 31 multiplier; a missing device adds
        // 0. For example, channel 2 with device hash 5 gives 2*31+5 = 67.
        result = 31 * result + (mDevice != null ? mDevice.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in exactly this order. Booleans go out as bytes 1 or 0,
        // and mDevice is not written.
        dest.writeInt(mChannelID);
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
        // A null plan is written as a null marker and read back as null.
        dest.writeParcelable(this.mChannelMsgPushPlan, flags);
        dest.writeInt(this.mFWNewNotify);
        dest.writeString(this.mFirmwareVersion);
        dest.writeString(this.mReleaseLog);
        dest.writeString(this.mNewVersion);
        dest.writeByte(this.mIsSupportLensMask ? (byte) 1 : (byte) 0);
        dest.writeString(this.mManufacturers);
        dest.writeByte(this.mIsSharing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsShareEnable ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in the order writeToParcel wrote them and leaves mDevice null.
     */
    protected ChannelBean(Parcel in) {
        mChannelID = in.readInt();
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
        this.mChannelMessagePushStatus = in.readByte()!= 0;
        // PlanBean's class loader lets the parcel build the plan object; a null marker yields
        // null.
        this.mChannelMsgPushPlan = in.readParcelable(PlanBean.class.getClassLoader());
        this.mFWNewNotify = in.readInt();
        this.mFirmwareVersion = in.readString();
        this.mReleaseLog = in.readString();
        this.mNewVersion = in.readString();
        this.mIsSupportLensMask = in.readByte() != 0;
        this.mManufacturers = in.readString();
        this.mIsSharing = in.readByte() != 0;
        this.mIsShareEnable = in.readByte() != 0;
    }

    /**
     * Rebuilds beans through the Parcel constructor, so the received bean needs setRelatedDevice
     * before any device-dependent getter gives real values.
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
}
