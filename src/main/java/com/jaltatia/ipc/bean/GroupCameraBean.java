/*
 * Holds the state of one camera within a group. It covers the cloud device id, channel and group;
 * display data such as the name, cover uri, two cover scaling flags and user icon; online state;
 * support and on/off flags for alarm, alarm push and lens mask; smart light and relay status;
 * sharing details; and a maximum channel count. It crosses Android component boundaries as a
 * Parcelable: the Parcel constructor and writeToParcel handle the same twenty-one fields in one
 * shared order, so the two lists must always be edited together. Three constructors build
 * instances in memory, and the two shorter ones delegate to the full one with the alarm and
 * lens-mask flags set to false.
 */
package com.jaltatia.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupCameraBean implements Parcelable {
    private String mName;

    private String mCloudDeviceID;

    private int mChannelId;

    private String mCoverUri;

    private boolean mIsOnline;

    /**
     * Set only by setGroupId or the Parcel constructor; none of the three in-memory constructors
     * assigns it, so it starts as null.
     */
    private String mGroupId;

    private boolean mSupportAlarmPush;

    private boolean mIsAlarmPush;

    private boolean mSupportAlarm;

    private boolean mIsAlarm;

    private boolean mSupportLenMask;

    private boolean mIsLenMask;

    /**
     * Raw light status as stored; getSmartLightStatus reports it as on only while mIsOnline is
     * also true.
     */
    private boolean mSmartLightStatus;

    private boolean mSmartRelayStatus;

    /**
     * This flag and mIsCoverCenterCrop are independent booleans; nothing in this class keeps them
     * from both being true.
     */
    private boolean mIsCoverFitCenter;

    private int mDeviceSubType;

    private boolean mIsCoverCenterCrop;

    /* 分享相关 */
    private boolean mIsShareCamera;        /* 是否为分享的摄像机 */

    /**
     * Like mGroupId, this is filled only by setShareInfo or the Parcel constructor, and
     * mIsShareCamera likewise only by its setter or a Parcel.
     */
    private String mShareInfo;             /* 对应分享信息*/

    private String mUserIcon;                /* 用户头像地址*/
    /**
     * The maximum number of channels for this camera
     */
    private int mMaxChannelNumber;

    /**
     * Reads in exactly the order writeToParcel writes. Each boolean is one byte, and any nonzero
     * byte means true. If one line is out of place, every later field gets another field's value.
     */
    public GroupCameraBean(Parcel in) {
        mCloudDeviceID = in.readString();
        mChannelId = in.readInt();
        mName = in.readString();
        mCoverUri = in.readString();
        mIsCoverFitCenter = in.readByte() != 0;
        mSupportAlarmPush = in.readByte() != 0;
        mIsAlarmPush = in.readByte() != 0;
        mSupportAlarm = in.readByte() != 0;
        mIsAlarm = in.readByte() != 0;
        mSupportLenMask = in.readByte() != 0;
        mIsLenMask = in.readByte() != 0;
        mIsShareCamera = in.readByte() != 0;
        mShareInfo = in.readString();
        mIsOnline = in.readByte() != 0;
        mGroupId = in.readString();
        mMaxChannelNumber = in.readInt();
        mDeviceSubType = in.readInt();
        mIsCoverCenterCrop = in.readByte() != 0;
        mUserIcon = in.readString();
        mSmartLightStatus = in.readByte() != 0;
        mSmartRelayStatus = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay aligned with GroupCameraBean(Parcel): device id, channel, name,
        // cover, fit-center, the four alarm and alarm-push flags, the two lens-mask flags, share
        // flag, share info, online, group id, max channels, sub type, center-crop, user icon,
        // light, relay.
        dest.writeString(mCloudDeviceID);
        dest.writeInt(mChannelId);
        dest.writeString(mName);
        dest.writeString(mCoverUri);
        dest.writeByte((byte) (mIsCoverFitCenter ? 1 : 0));
        dest.writeByte((byte) (mSupportAlarmPush ? 1 : 0));
        dest.writeByte((byte) (mIsAlarmPush ? 1 : 0));
        dest.writeByte((byte) (mSupportAlarm ? 1 : 0));
        dest.writeByte((byte) (mIsAlarm ? 1 : 0));
        dest.writeByte((byte) (mSupportLenMask ? 1 : 0));
        dest.writeByte((byte) (mIsLenMask ? 1 : 0));
        dest.writeByte((byte) (mIsShareCamera ? 1 : 0));
        dest.writeString(mShareInfo);
        dest.writeByte((byte) (mIsOnline ? 1 : 0));
        dest.writeString(mGroupId);
        dest.writeInt(mMaxChannelNumber);
        dest.writeInt(mDeviceSubType);
        dest.writeByte((byte) (mIsCoverCenterCrop ? 1 : 0));
        dest.writeString(mUserIcon);
        dest.writeByte((byte) (mSmartLightStatus ? 1 : 0));
        dest.writeByte((byte) (mSmartRelayStatus ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupCameraBean> CREATOR = new Creator<GroupCameraBean>() {
        @Override
        public GroupCameraBean createFromParcel(Parcel in) {
            return new GroupCameraBean(in);
        }

        @Override
        public GroupCameraBean[] newArray(int size) {
            return new GroupCameraBean[size];
        }
    };

    /**
     * Sets all alarm, alarm-push and lens-mask flags to false, leaves the user icon null, and
     * turns smart light and relay off.
     */
    public GroupCameraBean(String cloudDeviceID, int channelId, String name, String coverUri, boolean isOnline, boolean isCoverFitCenter, int deviceSubType, boolean isCoverCenterCrop) {
        this(cloudDeviceID, channelId, name, coverUri, isOnline, false, false, false, false, false, false, isCoverFitCenter, deviceSubType, isCoverCenterCrop, null, false, false);
    }

    /**
     * Same defaults as the constructor above, except that the user icon and the smart light and
     * relay states are supplied by the caller.
     */
    public GroupCameraBean(String cloudDeviceID, int channelId, String name, String coverUri, boolean isOnline,
                           boolean isCoverFitCenter, int deviceSubType, boolean isCoverCenterCrop, String userIcon,
                           boolean smartLightStatus, boolean smartRelayStatus) {
        this(cloudDeviceID, channelId, name, coverUri, isOnline, false, false,
                false, false, false, false, isCoverFitCenter, deviceSubType, isCoverCenterCrop, userIcon, smartLightStatus, smartRelayStatus);
    }

    /**
     * Target of both shorter constructors. It leaves group id, share flag, share info and max
     * channel number at their defaults (null, false, null, 0), so callers must use setters to fill
     * them.
     */
    public GroupCameraBean(String cloudDeviceID, int channelId, String name, String coverUri,
                           boolean isOnline, boolean supportAlarmPush, boolean isAlarmPush, boolean isSupportAlarm,
                           boolean isAlarm, boolean supportLenMask, boolean isLenMask, boolean isCoverFitCenter,
                           int deviceSubType, boolean isCoverCenterCrop, String userIcon, boolean smartLightStatus, boolean smartRelayStatus) {
        mCloudDeviceID = cloudDeviceID;
        mChannelId = channelId;
        mName = name;
        mCoverUri = coverUri;
        mIsOnline = isOnline;
        mSupportAlarmPush = supportAlarmPush;
        mIsAlarmPush = isAlarmPush;
        mSupportAlarm = isSupportAlarm;
        mIsAlarm = isAlarm;
        mSupportLenMask = supportLenMask;
        mIsLenMask = isLenMask;
        mIsCoverFitCenter = isCoverFitCenter;
        mDeviceSubType = deviceSubType;
        mIsCoverCenterCrop = isCoverCenterCrop;
        mUserIcon = userIcon;
        mSmartRelayStatus = smartRelayStatus;
        mSmartLightStatus = smartLightStatus;
    }

    public String getCloudDeviceId() {
        return mCloudDeviceID;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public String getName() {
        return mName;
    }

    public String getCoverUri() {
        return mCoverUri;
    }

    public boolean isOnline() {
        return mIsOnline;
    }

    public boolean isSupportAlarmPush() {
        return mSupportAlarmPush;
    }

    public boolean isAlarmPush() {
        return mIsAlarmPush;
    }

    public boolean isSupportAlarm() {
        return mSupportAlarm;
    }

    public boolean isAlarm() {
        return mIsAlarm;
    }

    public boolean isSupportLensMask() {
        return mSupportLenMask;
    }

    public boolean isLenMask() {
        return mIsLenMask;
    }

    public boolean isCoverFitCenter() {
        return mIsCoverFitCenter;
    }

    public int getDeviceSubType() {
        return mDeviceSubType;
    }

    public boolean isCoverCenterCrop() {
        return mIsCoverCenterCrop;
    }

    public String getUserIcon() {
        return mUserIcon;
    }

    public boolean getSmartLightStatus() {
        // Reports the light as on only when the camera is also online. For example, with a stored
        // true and mIsOnline false it returns false; setSmartLightStatus still keeps the raw
        // value.
        return mIsOnline && mSmartLightStatus;
    }

    public boolean getSmartRelayStatus() {
        return mSmartRelayStatus;
    }

    public boolean isShareCamera() {
        return mIsShareCamera;
    }

    public String getShareInfo() {
        return mShareInfo;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public int getMaxChannelNumber() {
        return this.mMaxChannelNumber;
    }

    public void setCloudDeviceId(String cloudDeviceId) {
        mCloudDeviceID = cloudDeviceId;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setCoverUri(String coverUri) {
        mCoverUri = coverUri;
    }

    public void setUserIcon(String userIcon) {
        mUserIcon = userIcon;
    }

    public void setSmartLightStatus(boolean isStatus) {
        mSmartLightStatus = isStatus;
    }

    public void setSmartRelayStatus(boolean isOpen) {
        mSmartRelayStatus = isOpen;
    }

    /**
     * Besides the online state, this flag also gates what getSmartLightStatus returns.
     */
    public void setsOnline(boolean isOnline) {
        mIsOnline = isOnline;
    }

    public void setIsAlarmPush(boolean alarmPush) {
        mIsAlarmPush = alarmPush;
    }

    public void setIsAlarm(boolean alarm) {
        mIsAlarm = alarm;
    }

    public void setisLenMask(boolean isLenMask) {
        mIsLenMask = isLenMask;
    }

    public void setIsCoverFitCenter(boolean isCoverFitCenter) {
        mIsCoverFitCenter = isCoverFitCenter;
    }

    public void setDeviceSubType(int deviceSubType) {
        mDeviceSubType = deviceSubType;
    }

    public void setIsCoverCenterCrop(boolean isCoverCenterCrop) {
        mIsCoverCenterCrop = isCoverCenterCrop;
    }

    public void setIsShareCamera(boolean isShareCamera) {
        mIsShareCamera = isShareCamera;
    }

    public void setShareInfo(String shareInfo) {
        mShareInfo = shareInfo;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    /**
     * Returns this so the call can be chained, unlike the other setters, which return nothing.
     */
    public GroupCameraBean setMaxChannelNumber(int maxChannelNumber) {
        this.mMaxChannelNumber = maxChannelNumber;
        return this;
    }
}
